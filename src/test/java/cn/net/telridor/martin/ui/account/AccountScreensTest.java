/*
 * UI tests of SMS login, the weixin bind flow, one-key login, the mine tab, the paged message list
 * and the settings screen, each driven through Robolectric activities and a MineFragment hosted in
 * a FragmentActivity. setUp stops the server before fetching it, so each test begins with the
 * server in its starting state. loginWith fills in the SMS form, reads the code the server sent,
 * types either that code or a different one, and taps login; logIn runs this until the login
 * screen finishes. Each test then waits on the screen's state or the server's records with
 * Host.waitWithClock.
 */
package cn.net.telridor.martin.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import app.ad.AdConfigStore;
import app.config.UserManager;
import cn.net.telridor.martin.R;
import cn.net.telridor.martin.ui.account.login.LoginActivity;
import cn.net.telridor.martin.ui.account.message.MessageActivity;
import cn.net.telridor.martin.ui.account.setting.SettingsActivity;
import cn.net.telridor.martin.ui.mine.MineFragment;
import cn.net.telridor.martin.ui.web.WebViewActivity;
import testsupport.Host;

/** Login, the mine tab, messages and settings against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Every test logs in with this number, so the expected nickname ends in its last four digits,
     * 8000.
     */
    private static final String PHONE = "13800138000";

    @After
    public void tearDown() {
        Host.settle();
    }

    @Before
    public void setUp() {
        Host.dropCrashLoop();
        // Stopping first and then fetching the server gives each test a server without users or
        // sessions from earlier tests.
        Host.stopServer();
        Host.server();
    }

    private MineFragment mineTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        // commitNow attaches the fragment synchronously, so requireView works as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        return mine;
    }

    private static String mineName(MineFragment mine) {
        // Shows a login hint while logged out and the user's nickname once logged in.
        return ((TextView) mine.requireView().findViewById(R.id.tv_name)).getText().toString();
    }

    /** Sends the SMS code from the login screen, then logs in with the given code. */
    private static LoginActivity loginWith(LoginActivity login, boolean rightCode) {
        ((EditText) login.findViewById(R.id.sms_phone)).setText(PHONE);
        ((CheckBox) login.findViewById(R.id.tv_agreement)).setChecked(true);
        // The agreement box is checked before the SMS button is tapped, as on every login path in
        // these tests.
        login.findViewById(R.id.btn_sms_captcha).performClick();
        // Waits for the success toast before reading the code, so the server has recorded it by
        // then.
        Host.waitWithClock(() -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = Host.server().sentSmsCode(PHONE);
        // A wrong code is picked to differ from the real one: a sent code of 123456 gives 000000,
        // and a sent code of 000000 gives 111111.
        String typed = rightCode ? code : (code.equals("000000") ? "111111" : "000000");
        ((EditText) login.findViewById(R.id.edit_msg_verification_code)).setText(typed);
        login.findViewById(R.id.sms_login).performClick();
        return login;
    }

    private static void logIn() {
        LoginActivity login = loginWith(Robolectric.buildActivity(LoginActivity.class).setup().get(), true);
        // The login screen finishes only after a successful login, so this wait marks the session
        // as stored.
        Host.waitWithClock(login::isFinishing);
    }

    @Test
    public void smsLoginStoresTheUserAndTheMineTabShowsTheNickname() {
        MineFragment mine = mineTab();
        // The tab first shows the logged-out hint, then switches to the nickname after login
        // without being rebuilt.
        Host.waitWithClock(() -> mineName(mine).equals("点击登录"));

        LoginActivity login = loginWith(Robolectric.buildActivity(LoginActivity.class).setup().get(), true);
        Host.waitWithClock(login::isFinishing);
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Host.waitWithClock(() -> mineName(mine).equals("用户8000"));
    }

    private static long bannerRequests() {
        // Counts the requests for the ad space that has no ad.
        return Host.server().requests().stream().filter(r -> r.get("path").getAsString().endsWith("/banner_none")).count();
    }

    @Test
    public void aFailedMineBannerIsHiddenAndNotAskedForAgain() {
        // Points the mine tab's banner at the space that has a config but no ad.
        AdConfigStore.INSTANCE.set(java.util.Map.of("ad_banner", "banner_none"));
        MineFragment mine = mineTab();
        View banner = mine.requireView().findViewById(R.id.fl_banner);
        Host.waitWithClock(() -> Host.server().requests().stream().anyMatch(r -> r.get("path").getAsString().endsWith("/banner_none")));
        Host.waitWithClock(() -> banner.getVisibility() == View.GONE);
        // The count is taken once the banner is hidden; after ten more seconds of looper time it
        // is still hidden and the count is unchanged, so no retry was made.
        long asked = bannerRequests();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(asked, bannerRequests());
    }

    @Test
    public void aNewWechatAccountBindsAPhoneThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.tv_agreement)).setChecked(true);
        // For a new account, the weixin button leads to a bind step: the login button's label
        // changes to the bind text and nobody is logged in yet.
        login.findViewById(R.id.btn_login_weixin).performClick();
        Host.waitWithClock(() -> ((TextView) login.findViewById(R.id.sms_login)).getText().toString().equals("绑定"));
        assertFalse(UserManager.INSTANCE.isLoggedIn());

        // The same SMS flow, run on the bind screen, completes the bind and logs in, leaving
        // bind_wechat set to 1.
        loginWith(login, true);
        Host.waitWithClock(login::isFinishing);
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertEquals(1, UserManager.INSTANCE.getUserInfo().getBind_wechat());
    }

    @Test
    public void oneKeyLoginLogsInWithTheDevicesNumber() {
        // The device number carries a +86 prefix, but the server records the user under the bare
        // number.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("+86" + PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Just creating the login screen is enough to log in when a device number is available.
        Host.waitWithClock(() -> UserManager.INSTANCE.isLoggedIn());
        assertTrue(Host.server().hasUser(PHONE));
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_one_key_login).getVisibility());
    }

    @Test
    public void aWrongCodeShowsTheClientsMessage() {
        LoginActivity login = loginWith(Robolectric.buildActivity(LoginActivity.class).setup().get(), false);
        // The toast shows the client's wrong-code message, and the screen stays open without a
        // session.
        Host.waitWithClock(() -> "短信验证码错误，请检查后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void theMessageListPagesAndATapOpensTheTarget() {
        logIn();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        // The first page holds ten messages; one more second of looper time lets the list finish
        // its first load.
        Host.waitWithClock(() -> list.getAdapter().getItemCount() == 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        SmartRefreshLayout refresh = messages.findViewById(R.id.refresh_layout);
        List<Boolean> loads = new ArrayList<>();
        // Records the success flag of each load-more that finishes.
        refresh.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {
                loads.add(success);
            }
        });
        // a failed page is asked for again
        Host.stopServer();
        refresh.autoLoadMore();
        Host.waitWithClock(() -> loads.equals(List.of(false)));
        // Restarting the server loses the session, so the user logs out and logs in again before
        // asking for the page once more. The list then holds 12 items.
        Host.server();
        UserManager.INSTANCE.logout();
        logIn();
        refresh.autoLoadMore();
        Host.waitWithClock(() -> list.getAdapter().getItemCount() == 12);
        // an empty last page still ends the load
        Host.waitWithClock(() -> refresh.getState() == RefreshState.None);
        // The following page is empty but the load still finishes with success, giving false,
        // true, true.
        refresh.autoLoadMore();
        Host.waitWithClock(() -> loads.equals(List.of(false, true, true)));

        // Measuring and laying out the list makes it create view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first message opens WebViewActivity with that message's page URL as the
        // extra.
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/pages/message.html?id=1", opened.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    @Test
    public void logoutFromSettingsClearsTheUserAndTheMineTabShowsTheHint() {
        logIn();
        MineFragment mine = mineTab();
        Host.waitWithClock(() -> mineName(mine).equals("用户8000"));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitWithClock(() -> mineName(mine).equals("点击登录"));
        assertFalse(UserManager.INSTANCE.isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void deletingTheAccountRemovesTheUserOnTheServer() {
        logIn();
        assertTrue(Host.server().hasUser(PHONE));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.user_unregister_container).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitWithClock(() -> !UserManager.INSTANCE.isLoggedIn());
        assertFalse(Host.server().hasUser(PHONE));
        assertNotNull(ShadowToast.getLatestToast());
    }
}
