// Stand-in for the ShanYan authorisation page's look (the SDK is not served): the builder keeps what
// it is given, and nothing draws it here. The number and flag setters keep the one-letter names the
// code calls, as their use does not show which setting each is.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public final class ShanYanUIConfig {
    private final Map<String, Object> settings;

    private ShanYanUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    public Object get(String key) {
        return settings.get(key);
    }

    public static final class Builder {
        private final Map<String, Object> settings = new HashMap<>();

        private Builder set(String key, Object value) {
            settings.put(key, value);
            return this;
        }

        public Builder setAuthBGImgPath(Drawable v) { return set("background", v); }
        public Builder setCheckedImgPath(Drawable v) { return set("checkedImage", v); }
        public Builder setLogBtnImgPath(Drawable v) { return set("loginButtonBackground", v); }
        public Builder setLogoImgPath(Drawable v) { return set("logo", v); }
        public Builder setNavReturnImgPath(Drawable v) { return set("navigationReturn", v); }
        public Builder setUncheckedImgPath(Drawable v) { return set("uncheckedImage", v); }
        public Builder a(int v) { return set("a" + settings.size(), v); }
        public Builder d(int v) { return set("d", v); }
        public Builder e(int v) { return set("e", v); }
        public Builder l(int v) { return set("l", v); }
        public Builder n(int v) { return set("n", v); }
        public Builder p(int v) { return set("p", v); }
        public Builder q(int v) { return set("q", v); }
        public Builder r(int v) { return set("r", v); }
        public Builder x(int v) { return set("x", v); }
        public Builder z(int v) { return set("z", v); }
        public Builder W(int v) { return set("W", v); }
        public Builder A(boolean v) { return set("A", v); }
        public Builder w(boolean v) { return set("w", v); }
        public Builder setPrivacyCustomToastText(String v) { return set("privacyToast", v); }
        public Builder setAppPrivacyOne(String name, String url) { return set("agreement:" + name, url); }
        public Builder setAppPrivacyTwo(String name, String url) { return set("privacy:" + name, url); }
        public Builder setAppPrivacyColor(int base, int link) { return set("privacyColors", new int[] {base, link}); }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(new HashMap<>(settings));
        }
    }
}
