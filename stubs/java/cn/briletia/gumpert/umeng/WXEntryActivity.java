// Stand-in for the Umeng WeChat callback entry (WeChat is not served): nothing calls back here, so
// it closes at once.
package cn.briletia.gumpert.umeng;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
