package cn.net.telridor.martin.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.net.telridor.martin.R;
import cn.net.telridor.martin.ui.main.MainActivity;
import cn.net.telridor.martin.utils.ClipBoardUtil;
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
        // The clipboard holds a ¥-wrapped token before the main screen starts, so the startup
        // check finds it.
        clipboard.setPrimaryClip(ClipData.newPlainText("token", "快来看 ¥MARTIN8888¥"));
        FragmentManager fm = Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager();
        // Either popup can come first, because each waits on its own answer.
        Host.waitWithClock(() -> fm.findFragmentByTag("EVENT_DIALOG") != null || fm.findFragmentByTag("token_dialog") != null);
        Host.settle();
        // Both answers are in: the first to come shows its popup, the other waits until it is closed.
        boolean eventFirst = fm.findFragmentByTag("EVENT_DIALOG") != null;
        String second = eventFirst ? "token_dialog" : "EVENT_DIALOG";
        // Only one popup shows at a time. The second must be absent while the first is open.
        assertNull(fm.findFragmentByTag(second));
        View first = fm.findFragmentByTag(eventFirst ? "EVENT_DIALOG" : "token_dialog").requireView();
        // the event popup is closed with its close button, the token popup with the back key
        if (eventFirst) first.findViewById(R.id.close).performClick();
        else ((DialogFragment) fm.findFragmentByTag("token_dialog")).requireDialog().onBackPressed();
        Host.waitWithClock(() -> fm.findFragmentByTag(second) != null);
        // When the token popup came second it is fetched now. Otherwise it was the one already
        // open.
        View popup = eventFirst ? fm.findFragmentByTag("token_dialog").requireView() : first;
        assertEquals("示例商品", ((TextView) popup.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("立即查看", ((TextView) popup.findViewById(R.id.tv_button)).getText().toString());
        // Only when the token popup came second is it still open to close here.
        if (eventFirst) ((DialogFragment) fm.findFragmentByTag("token_dialog")).requireDialog().onBackPressed();
        Host.waitWithClock(() -> fm.findFragmentByTag("token_dialog") == null);
        // once its popup is closed, the copied token is not read again
        assertNull(ClipBoardUtil.INSTANCE.readClipboard(RuntimeEnvironment.getApplication()));
    }
}
