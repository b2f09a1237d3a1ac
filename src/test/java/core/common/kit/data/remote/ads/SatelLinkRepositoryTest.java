/*
 * Robolectric tests of the ad repository against the stub server. Each test sets up the ad manager
 * with the configured media id and key, a secret, a URL opener that records into opened, and a
 * fixed location, then runs the repository's suspend calls to their end through Host.await. setUp
 * first drops the application's looper-reentering message, then takes the shared server and
 * initialises with the real secret. Event and download checks read the server's recorded requests
 * and notifications while waitFor drives the main looper.
 */
package core.common.kit.data.remote.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Host.await;
import static testsupport.Host.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.config.ads.SatelLinkConfig;
import app.net.sign.DeviceParamsInterceptor;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import cn.briletia.gumpert.advertisment.SatelLinkManager;
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd;
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdGroup;
import cn.briletia.gumpert.advertisment.util.download.DownloadApkUtil;
import cn.briletia.gumpert.common.model.APIResult;
import cn.net.telridor.martin.consts.satellink.SatelLinkPositions;
import kotlin.Pair;
import kotlin.Unit;
import lib.core.base.ad.track.AdTracker;
import lib.sdk.advert.app.notification.helper.NotificationHelper;
import stubserver.StubServer;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class SatelLinkRepositoryTest {
    private StubServer server;
    /**
     * URLs the manager asked to open, in order; the click test expects exactly one, the clicked
     * ad's target.
     */
    private final List<String> opened = new ArrayList<>();

    /**
     * Calling this again replaces the setup done in setUp; the secret is the only value that
     * varies, which is how the signing test gets a bad signature.
     */
    private void init(String secret) {
        Application app = RuntimeEnvironment.getApplication();
        SatelLinkConfig config = SatelLinkConfig.INSTANCE;
        SatelLinkManager.INSTANCE.init(app, config.getSatelLinkMediaId(), config.getSatelLinkKey(), secret, true, "martin-test",
                (url, thirdParty) -> {
                    opened.add(url);
                    return Unit.INSTANCE;
                }, () -> new Pair<>(39.9, 116.4));
    }

    @Before
    public void setUp() {
        Host.dropCrashLoop();
        server = Host.server();
        init(SatelLinkConfig.INSTANCE.getSatelLinkSecret());
    }

    /**
     * The cast throws ClassCastException on an error result, so a failed fetch fails the test here
     * rather than at a later assertion.
     */
    private SatelLinkAdGroup ads(APIResult<SatelLinkAdGroup> result) {
        return ((APIResult.Success<SatelLinkAdGroup>) result).getData();
    }

    @Test
    public void aPositionsAdsComeBackInTheShapeTheScreensRead() {
        String key = SatelLinkConfig.INSTANCE.getPositionKey(SatelLinkPositions.MINE_SERVICES);
        SatelLinkAdGroup group = ads(await(c -> SatelLinkRepository.INSTANCE.fetchAds(key, c)));
        assertEquals(1, group.size());
        assertEquals("车主服务", group.get(0).getTitle());
        assertEquals(4, group.get(0).getAd_style());
        assertTrue(group.get(0).getImageUrl().endsWith("cover.png"));
    }

    @Test
    public void feedAdsComePagedAndAPositionWithoutAdsIsEmpty() {
        SatelLinkAdGroup page1 = ads(await(c -> SatelLinkRepository.INSTANCE.loadFeedAd("home_feed", "1", c)));
        // Page 1 of home_feed holds two ads at feed positions 3 and 7, in that order, while page 3
        // comes back empty rather than as an error.
        assertEquals(List.of(3, 7), List.of(page1.get(0).getFeed_position(), page1.get(1).getFeed_position()));
        assertTrue(ads(await(c -> SatelLinkRepository.INSTANCE.loadFeedAd("home_feed", "3", c))).isEmpty());
        assertTrue(ads(await(c -> SatelLinkRepository.INSTANCE.getAdGroup("pos_nothing", c))).isEmpty());
    }

    /**
     * Matches a recorded request on the event path, its event name and its ad id; requests with no
     * event field are skipped before it is read.
     */
    private boolean reported(String event, int adId) {
        for (JsonObject r : server.requests()) {
            if (r.get("path").getAsString().equals("satellink/event/martin_media") && r.has("event")
                    && r.get("event").getAsString().equals(event) && r.get("ad_id").getAsInt() == adId) return true;
        }
        return false;
    }

    @Test
    public void anExposureAndAClickAreReported() {
        SatelLinkAd ad = ads(await(c -> SatelLinkRepository.INSTANCE.loadBannerAd("home_banner", c))).get(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        // Binding comes before the view is attached to the activity, and the exposure is then
        // awaited while the main looper runs.
        AdTracker.INSTANCE.bindAd(view, ad);
        activity.setContentView(view);
        waitFor(() -> reported("exposure", ad.getId()));
        AdTracker.INSTANCE.handleClick(view);
        waitFor(() -> reported("click", ad.getId()));
        // The click opened the ad's target through the opener passed to init, once and nothing
        // else.
        assertEquals(List.of(ad.getTarget_url()), opened);
    }

    @Test
    public void requestsAreSignedWithTheKeyAndSecret() {
        init("not-the-secret");
        APIResult<SatelLinkAdGroup> result = await(c -> SatelLinkRepository.INSTANCE.fetchAds("pos_splash", c));
        // A wrong secret yields an Error result carrying the server's signature-error message; a
        // Success here would fail the cast.
        assertEquals("签名错误", ((APIResult.Error) result).getException().getMsg());
    }

    @Test
    public void aCallersFormValuesReachTheServerAsGiven() throws Exception {
        // This client calls the stub server directly, outside the repository, to check that the
        // interceptor leaves a form value with a plus, a space and a percent escape unchanged
        // while adding app_package.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new DeviceParamsInterceptor()).build();
        client.newCall(new Request.Builder().url("http://127.0.0.1:18080/satellink/event/martin_media")
                .post(new FormBody.Builder().add("note", "1+1 %41").build()).build()).execute().close();
        // execute is synchronous, so the last recorded request is this call's.
        JsonObject sent = server.requests().get(server.requests().size() - 1);
        assertEquals("1+1 %41", sent.get("note").getAsString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.get("app_package").getAsString());
    }

    @Test
    public void anAppAdsApkDownloadsThenOffersItsInstall() {
        Application app = RuntimeEnvironment.getApplication();
        // Installs are allowed so that the finished download can offer its install.
        Shadows.shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        List<String> calls = new ArrayList<>();
        DownloadApkUtil.INSTANCE.download("http://127.0.0.1:18080/pages/app.apk", new DownloadApkUtil.DownloadCallBack() {
            public void onDownloadStart() {
                calls.add("start");
            }

            public void onDownloadFinish() {
                calls.add("finish");
            }

            public void onNotificationClick() {
            }

            public void onInstalled() {
            }
        });
        waitFor(() -> calls.contains("finish"));
        // The callback saw the start before the finish, and each only once.
        assertEquals(List.of("start", "finish"), calls);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished download's notification under the helper's id carries a content intent,
        // which offers the install.
        Notification done = Shadows.shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID);
        assertTrue(done.contentIntent != null);
        // a download that fails takes its progress notification away
        DownloadApkUtil.INSTANCE.download("http://127.0.0.1:18080/pages/missing.apk", null);
        // With a null callback, the wait ends only once the server has seen the missing file's
        // request and no notification is left.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.get("path").getAsString().equals("pages/missing.apk"))
                && Shadows.shadowOf(manager).getAllNotifications().isEmpty());
    }
}
