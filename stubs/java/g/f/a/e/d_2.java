// Stand-in for the ShanYan authorisation page's look (the SDK is not served; the code names it by
// its obfuscated name): the builder keeps what it is given, and nothing draws it here.
package g.f.a.e;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public final class d_2 {
    private final Map<String, Object> settings;

    private d_2(Map<String, Object> settings) {
        this.settings = settings;
    }

    public Object get(String key) {
        return settings.get(key);
    }

    /** ShanYanUIConfig.Builder, its setters under the code's names. */
    public static final class a_2 {
        private final Map<String, Object> settings = new HashMap<>();

        private a_2 set(String key, Object value) {
            settings.put(key, value);
            return this;
        }

        public a_2 a(Drawable v) { return set("background", v); }
        public a_2 b(Drawable v) { return set("checkedImage", v); }
        public a_2 c(Drawable v) { return set("loginButtonBackground", v); }
        public a_2 d(Drawable v) { return set("logo", v); }
        public a_2 e(Drawable v) { return set("navigationReturn", v); }
        public a_2 g(Drawable v) { return set("uncheckedImage", v); }
        public a_2 a(int v) { return set("a" + settings.size(), v); }
        public a_2 d(int v) { return set("d", v); }
        public a_2 e(int v) { return set("e", v); }
        public a_2 l(int v) { return set("l", v); }
        public a_2 n(int v) { return set("n", v); }
        public a_2 p(int v) { return set("p", v); }
        public a_2 q(int v) { return set("q", v); }
        public a_2 r(int v) { return set("r", v); }
        public a_2 x(int v) { return set("x", v); }
        public a_2 z(int v) { return set("z", v); }
        public a_2 W(int v) { return set("W", v); }
        public a_2 A(boolean v) { return set("A", v); }
        public a_2 w(boolean v) { return set("w", v); }
        public a_2 e(String v) { return set("privacyToast", v); }
        public a_2 b(String name, String url) { return set("agreement:" + name, url); }
        public a_2 d(String name, String url) { return set("privacy:" + name, url); }
        public a_2 a(int base, int link) { return set("privacyColors", new int[] {base, link}); }

        /** build */
        public d_2 a() {
            return new d_2(new HashMap<>(settings));
        }
    }
}
