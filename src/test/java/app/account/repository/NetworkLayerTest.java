/*
 * Tests the account, config, mine-page and city-picking code through the app's network layer
 * against StubServer. Host.await turns each callback-style repository call into its returned
 * APIResult, and LiveEventBus observers, registered before the action, capture posted events. The
 * login helper requests an SMS code, reads the code the server recorded, and logs in with it.
 * Tests cover the stored token, status codes carried by errors, clearing the session on a token
 * the server rejects, and the picked city id going out with the config request.
 */
package app.account.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Host.await;
import static testsupport.Host.waitFor;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import com.jeremyliao.liveeventbus.LiveEventBus;

import app.config.AppConfigManager;
import app.location.LocationProvider;
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent;
import app.config.UserManager;
import cn.briletia.gumpert.common.model.APIResult;
import cn.net.telridor.martin.event.AppConfigReadyEvent;
import cn.net.telridor.martin.event.UserLoginEvent;
import cn.net.telridor.martin.event.UserLogoutEvent;
import cn.net.telridor.martin.model.beans.LoginResponse;
import cn.net.telridor.martin.model.beans.MinePageConfig;
import stubserver.StubServer;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private StubServer server;

    @Before
    public void setUp() {
        Host.dropCrashLoop();
        // Each test logs in with its own phone number.
        server = Host.server();
    }

    private LoginResponse login(String mobile) {
        // The SMS request must succeed; the code then comes from server.sentSmsCode, so this
        // helper always logs in with the right code. The cast to Success means a failed login
        // throws here.
        assertTrue(await(c -> AccountRepository.INSTANCE.sendSmsCode(mobile, 1, "", "", c)) instanceof APIResult.Success);
        APIResult<LoginResponse> r = await(c -> AccountRepository.INSTANCE.loginByPhone(0, mobile, server.sentSmsCode(mobile), c));
        return ((APIResult.Success<LoginResponse>) r).getData();
    }

    @Test
    public void configFetchGivesTheTabsAndPostsReady() {
        List<AppConfigReadyEvent> ready = new ArrayList<>();
        // The observer is registered before fetchConfig so that the event posted when the fetch
        // completes is captured.
        LiveEventBus.get(AppConfigReadyEvent.class).observeForever(ready::add);
        AppConfigManager.INSTANCE.fetchConfig();
        waitFor(() -> !ready.isEmpty());
        // The fetched config holds three tabs; the second tab's title is checked.
        assertEquals(3, AppConfigManager.INSTANCE.getTabList().size());
        assertEquals("发现", AppConfigManager.INSTANCE.getTabList().get(1).getTitle());
    }

    @Test
    public void smsThenLoginStoresTheTokenAndPostsLogin() {
        List<UserLoginEvent> logins = new ArrayList<>();
        LiveEventBus.get(UserLoginEvent.class).observeForever(logins::add);
        LoginResponse response = login("13800000001");
        assertEquals(response.getToken(), UserManager.INSTANCE.getAccessToken());
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        waitFor(() -> !logins.isEmpty());
        // The nickname the server gives ends in the phone's last four digits: 13800000001 gives a
        // name ending in 0001.
        assertEquals("用户0001", logins.get(0).getUser().getNickname());
        // the token now goes out with each request: the mine page sees the user
        APIResult<MinePageConfig> my = await(c -> MinePageConfigRepository.INSTANCE.loadMinePageConfig(c));
        assertEquals("用户0001", ((APIResult.Success<MinePageConfig>) my).getData().getUser_info().getNickname());
    }

    @Test
    public void wrongCodeGivesTheClientsStatusAndKeepsTheSession() {
        await(c -> AccountRepository.INSTANCE.sendSmsCode("13800000002", 1, "", "", c));
        // A wrong code (000000x) comes back as an Error whose exception carries the server status
        // 1915, and no session is stored.
        APIResult<LoginResponse> r = await(c -> AccountRepository.INSTANCE.loginByPhone(0, "13800000002", "000000x", c));
        assertEquals(1915, ((APIResult.Error) r).getException().getStatus());
        assertFalse(UserManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void staleTokenLogsTheUserOut() {
        LoginResponse response = login("13800000003");
        List<UserLogoutEvent> logouts = new ArrayList<>();
        LiveEventBus.get(UserLogoutEvent.class).observeForever(logouts::add);
        // a token the server no longer knows
        UserManager.INSTANCE.saveLoginResponse(new LoginResponse("0123456789abcdef", 0, response.getUser_info()));
        // Status 1004 makes the client drop the session: logged out, the stored token reset to "",
        // and a logout event posted.
        APIResult<?> r = await(c -> AccountRepository.INSTANCE.getUserInfo(c));
        assertEquals(1004, ((APIResult.Error) r).getException().getStatus());
        assertFalse(UserManager.INSTANCE.isLoggedIn());
        assertEquals("", UserManager.INSTANCE.getAccessToken());
        waitFor(() -> !logouts.isEmpty());
    }

    @Test
    public void aPickedCityIsAnnouncedAndGoesWithTheRequests() {
        List<SelectedCityChangedEvent> picked = new ArrayList<>();
        LiveEventBus.get(SelectedCityChangedEvent.class).observeForever(picked::add);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationProvider.INSTANCE.openCityPicker(activity);
        // Picking list item 1 selects the second city, and the config request then carries city_id
        // "2".
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> !picked.isEmpty());
        assertEquals("上海", picked.get(0).getCity().getCity());
        AppConfigManager.INSTANCE.fetchConfig();
        waitFor(() -> server.requests().stream().anyMatch(r ->
                r.get("path").getAsString().equals("api/auto/config/init") && r.get("city_id").getAsString().equals("2")));
    }
}
