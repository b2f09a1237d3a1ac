package cn.net.telridor.martin.ui.start;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.net.telridor.martin.R;
import cn.net.telridor.martin.ui.main.MainActivity;
import testsupport.Host;

/** The main screen's startup popups, in a JVM of their own: the popup queue lives as long as the app. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPopupsTest {
    @Before
    public void setUp() {
        Host.dropCrashLoop();
        Host.server();
    }

    @Test
    public void theMainScreensPopupsShowOneAfterAnotherAndACopiedTokenGetsItsOwn() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("token", "快来看 ¥MARTIN8888¥"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitWithClock(() -> main.getSupportFragmentManager().findFragmentByTag("EVENT_DIALOG") != null);
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("token_dialog"));
        main.getSupportFragmentManager().findFragmentByTag("EVENT_DIALOG").requireView().findViewById(R.id.close).performClick();
        Host.waitWithClock(() -> main.getSupportFragmentManager().findFragmentByTag("token_dialog") != null);
        View popup = main.getSupportFragmentManager().findFragmentByTag("token_dialog").requireView();
        assertEquals("示例商品", ((TextView) popup.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("立即查看", ((TextView) popup.findViewById(R.id.tv_button)).getText().toString());
    }
}
