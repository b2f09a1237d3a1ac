/*
 * Robolectric tests that drive the banner, interstitial, splash, reward and feed ad helpers
 * against a local StubServer, checking both the views the helpers add and the reports they send
 * back. Each test builds a fresh Activity whose content is a FrameLayout container, so a helper's
 * ad view ends up as the container's child 0. The listener fields append tagged strings such as
 * "loaded:nebula" to the shared events list, or collect ads into feedAds. Tests then either poll
 * with waitFor or advance the main looper with ShadowLooper so that timers and countdowns fire.
 * Reports are checked by scanning the JSON bodies the server recorded for a given path and field.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Host.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.ad.AdConfigStore;
import app.ad.DefaultAdHandler;
import app.config.ads.SatelLinkConfig;
import cn.briletia.core.listener.BannerListener;
import cn.briletia.core.listener.InterListener;
import cn.briletia.core.listener.NativeExpressListener;
import cn.briletia.core.listener.RewardListener;
import cn.briletia.core.listener.SplashListener;
import cn.briletia.core.manager.NebulaeManager;
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd;
import cn.briletia.core.view.video.player.VideoView;
import cn.briletia.gumpert.advertisment.SatelLinkManager;
import cn.net.telridor.martin.consts.satellink.SatelLinkPositions;
import kotlin.Pair;
import kotlin.Unit;
import stubserver.StubServer;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {
    /**
     * Obtained fresh in setUp; its requests() list is what reported and reportedEvent scan.
     */
    private StubServer server;
    private Activity activity;
    private FrameLayout container;
    /**
     * Shared by every listener field below. JUnit 4 makes a new test object for each test method,
     * so the list starts empty in each test.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // Runs after every test, before the next setUp.
        Host.settle();
    }

    @Before
    public void setUp() {
        Host.dropCrashLoop();
        server = Host.server();
        // setup() takes the activity through create, start and resume, so helpers can attach views
        // and show dialogs on it right away.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // The container is the whole content view, so its child count is exactly the number of ad
        // views a helper has added.
        activity.setContentView(container);
    }

    /**
     * Records each callback as "loaded:<provider>" or "error:<message>", the exact strings the
     * banner tests compare against.
     */
    private final BannerListener bannerListener = new BannerListener() {
        @Override
        public void onAdLoaded(String providerType) {
            events.add("loaded:" + providerType);
        }

        @Override
        public void onError(String msg) {
            events.add("error:" + msg);
        }
    };

    /**
     * Handles two banner shapes: the banner is itself a TextView, or it is a ViewGroup whose first
     * child is a TextView. Any other shape, or an empty container, throws and so fails the test.
     */
    private String shownText() {
        View banner = container.getChildAt(0);
        if (banner instanceof TextView) return ((TextView) banner).getText().toString();
        return ((TextView) ((ViewGroup) banner).getChildAt(0)).getText().toString();
    }

    /**
     * Returns true if any recorded request has the given path and a field equal to the value. A
     * request without the field is skipped through has(), but every request is assumed to carry a
     * path.
     */
    private boolean reported(String path, String field, String value) {
        for (JsonObject r : server.requests()) {
            if (r.get("path").getAsString().equals(path) && r.has(field) && r.get(field).getAsString().equals(value)) return true;
        }
        return false;
    }

    /**
     * Fixed to the event path. Unlike reported, it reads event and position without a has() check,
     * so a request at this path must carry both.
     */
    private boolean reportedEvent(String event, String position) {
        for (JsonObject r : server.requests()) {
            if (r.get("path").getAsString().equals("sdk/event/nb_app_001") && r.get("event").getAsString().equals(event)
                    && r.get("position").getAsString().equals(position)) return true;
        }
        return false;
    }

    @Test
    public void bannerShowsThePreferredProviderAndReportsIt() {
        BannerAdHelper helper = new BannerAdHelper();
        // loadBanner takes the default space, whose preferred provider is expected to be nebula
        // and to be the first and only event so far.
        helper.loadBanner(activity, container, bannerListener);
        waitFor(() -> !events.isEmpty());
        assertEquals("loaded:nebula", events.get(0));
        assertEquals("星云横幅广告", shownText());
        // a later provider error shows no second banner
        View shown = container.getChildAt(0);
        ((BannerListener) helper.getListener()).onError("later");
        assertSame(shown, container.getChildAt(0));
        // Reports go out asynchronously, so both are polled rather than asserted at once.
        waitFor(() -> reported("sdk/event/nb_app_001", "event", "show"));
        waitFor(() -> reported("sdk/result/nb_app_001", "sdk", "nebula"));
    }

    @Test
    public void aFailingPreferredBannerFallsBackToAnotherProvider() {
        // On the banner_fallback space the preferred provider fails and ks supplies the banner.
        // The test waits for that specific event rather than the first one.
        new BannerAdHelper().loadBannerByAdId(activity, container, "banner_fallback", bannerListener);
        waitFor(() -> events.contains("loaded:ks"));
        assertEquals("快手广告 ks_banner", shownText());
        // a tap keeps the banner, closing it takes it away
        container.getChildAt(0).performClick();
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performLongClick();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noConfigOrNoAdReachesTheErrorPath() {
        // An unknown space id ends in an error that carries the server's message text.
        new BannerAdHelper().loadBannerByAdId(activity, container, "no_such_space", bannerListener);
        waitFor(() -> !events.isEmpty());
        assertEquals("error:请求失败:  广告位不存在", events.get(0));
        // Cleared so that index 0 below refers to the second load only.
        events.clear();
        // banner_none has a config but no ad: the listener gets the no-ad error and nothing is
        // added to the container.
        new BannerAdHelper().loadBannerByAdId(activity, container, "banner_none", bannerListener);
        waitFor(() -> !events.isEmpty());
        assertEquals("error:没有广告", events.get(0));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aConfigThatDoesNotComeInTimeTimesOut() {
        BannerAdHelper helper = new BannerAdHelper();
        helper.loadBanner(activity, container, bannerListener);
        // 3100 ms of looper time is past the helper's timeout before any config is handled, so the
        // timeout error is the only event, and the result report carries result "0".
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertEquals(List.of("error:请求超时"), events);
        waitFor(() -> reported("sdk/result/nb_app_001", "result", "0"));
        // the late config is dropped
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, container.getChildCount());
        // the next load by id is timed on its own: its config is not dropped, and its timer runs
        Host.settle();
        // The same helper is reused: this load by id succeeds with ks, so the earlier timeout does
        // not block later loads.
        helper.loadBannerByAdId(activity, container, "banner_fallback", bannerListener);
        waitFor(() -> events.contains("loaded:ks"));
        // A second load starts its own timer, and after 3100 ms the newest event is again the
        // timeout error.
        helper.loadBannerByAdId(activity, container, "banner_fallback", bannerListener);
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertEquals("error:请求超时", events.get(events.size() - 1));
    }

    @Test
    public void interstitialLoadsThenShows() {
        List<String> inter = new ArrayList<>();
        // Loading fires onLoaded but shows nothing; no dialog exists until showInterstitial is
        // called.
        InterstitialAdManager.INSTANCE.loadInterstitial(activity, new InterListener() {
            @Override
            public void onLoaded(String providerType) {
                inter.add("loaded:" + providerType);
            }

            @Override
            public void onShown(String providerType) {
                inter.add("shown:" + providerType);
            }
        });
        waitFor(() -> inter.contains("loaded:nebula"));
        assertNull(ShadowDialog.getLatestDialog());
        // The dialog and the onShown callback are both checked right after the call with no
        // waiting, so showing happens synchronously.
        InterstitialAdManager.INSTANCE.showInterstitial(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(inter.contains("shown:nebula"));
    }

    /**
     * Records splash start, close and error as "start:", "closed:" and "error:" entries in events.
     */
    private final SplashListener splashListener = new SplashListener() {
        @Override
        public void onSplashStart(String providerType) {
            events.add("start:" + providerType);
        }

        @Override
        public void onSplashClosed(String providerType) {
            events.add("closed:" + providerType);
        }

        @Override
        public void onError(String msg) {
            events.add("error:" + msg);
        }
    };

    @Test
    public void splashShowsTheAdThenClosesWhenItsCountdownEnds() {
        SplashAdHelper.INSTANCE.loadSplash(activity, container, splashListener);
        waitFor(() -> events.contains("start:nebula"));
        View ad = container.getChildAt(0);
        // The splash view is found by its core-library view id inside the first child that
        // loadSplash added to the container.
        assertEquals("点击跳转详情页", ((TextView) ad.findViewById(cn.briletia.core.R.id.tv_jump_to_ad_target)).getText().toString());
        // Five seconds of looper time runs the splash countdown to its end. The event list must
        // then be exactly start followed by close, with no error.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of("start:nebula", "closed:nebula"), events);
        waitFor(() -> reported("sdk/event/nb_app_001", "event", "show"));
    }

    @Test
    public void aSplashWithNoConfigReachesTheErrorPath() {
        // An unknown alias produces exactly one error event with no other callbacks.
        SplashAdHelper.INSTANCE.loadSplashByAlias(activity, "no_such_space", container, splashListener);
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("error:请求失败"), events);
    }

    private final RewardListener rewardListener = new RewardListener() {
        @Override
        public void onLoadSuccess(String providerType, String msg) {
            events.add("failed:" + providerType);
        }

        @Override
        public void onRewardClicked(String providerType) {
            events.add("ready:" + providerType);
        }

        @Override
        public void onVideoStart(String providerType) {
            events.add("start:" + providerType);
        }

        @Override
        public void onRewardFinished(String providerType) {
            events.add("reward:" + providerType);
        }

        @Override
        public void onClosed(String providerType) {
            events.add("closed:" + providerType);
        }
    };

    @Test
    public void aRewardVideoLoadsFromThePreferredProviderShowsOnResumeAndReportsItsEvents() {
        RewardAdHelper.INSTANCE.loadRewardAd(activity, rewardListener);
        // Loading only reports readiness; the video dialog stays absent until onActivityResume,
        // and the looper is idled so the posted show runs.
        waitFor(() -> events.contains("ready:csj"));
        assertNull(ShadowDialog.getLatestDialog());
        RewardAdHelper.INSTANCE.onActivityResume(activity);
        ShadowLooper.idleMainLooper();
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        assertTrue(events.contains("start:csj"));
        // Three seconds of playback time is enough for the reward callback to fire.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(events.contains("reward:csj"));
        // Dismissing the dialog must leave the close callback as the newest event.
        video.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("closed:csj", events.get(events.size() - 1));
        // Each of the four tracking events must be reported under position csj_reward; they are
        // awaited one after another.
        for (String event : List.of("request", "exposure", "video_start", "finish")) {
            waitFor(() -> reportedEvent(event, "csj_reward"));
        }
        waitFor(() -> reported("sdk/result/nb_app_001", "sdk", "csj"));
    }

    @Test
    public void aFailingPreferredRewardFallsBackAndShowsAtOnce() {
        // On reward_fallback, gdt fails first (the first recorded event), then csj loads. This V2
        // helper shows the dialog without any resume call.
        RewardAdHelperV2.INSTANCE.loadRewardAdById(activity, "reward_fallback", rewardListener);
        waitFor(() -> events.contains("ready:csj"));
        assertEquals("failed:gdt", events.get(0));
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // The video dialog's content root holds a TextView naming the provider and its slot id.
        ViewGroup content = video.findViewById(android.R.id.content);
        assertEquals("穿山甲激励视频 csj_reward", ((TextView) content.getChildAt(0)).getText().toString());
    }

    /**
     * Filled by onAdLoaded; the feed tests read its size and render entries from it.
     */
    private final List<NebulaeNativeAd> feedAds = new ArrayList<>();
    private final NativeExpressListener feedListener = new NativeExpressListener() {
        @Override
        public void onAdLoaded(String providerType, List<NebulaeNativeAd> ads) {
            feedAds.addAll(ads);
        }

        @Override
        public void onAdClosed(String providerType, NebulaeNativeAd ad) {
            events.add("closed:" + providerType);
        }

        @Override
        public void onVideoProgressReached(String providerType, NebulaeNativeAd ad) {
            events.add("video end:" + providerType);
        }
    };

    @Test
    public void feedAdsLoadTheConfiguredCountRenderAndAreReleased() {
        NativeExpressHelper helper = new NativeExpressHelper(activity);
        // The default feed space is configured for two ads, and both arrive in a single onAdLoaded
        // batch.
        helper.loadDefaultAds(feedListener);
        waitFor(() -> !feedAds.isEmpty());
        assertEquals(2, feedAds.size());
        // showAd renders one ad into the given parent; the title view is looked up by its
        // core-library id.
        NativeExpressHelper.NativeAdUtils.showAd(feedAds.get(0), container);
        View item = container.getChildAt(0);
        assertEquals("星云信息流广告一", ((TextView) item.findViewById(cn.briletia.core.R.id.tv_right_title)).getText().toString());
        // Rendering the ad is what triggers the exposure report, which is sent under position
        // nb_feed.
        waitFor(() -> reportedEvent("exposure", "nb_feed"));
        // Tapping the close icon fires onAdClosed exactly once for nebula.
        item.findViewById(cn.briletia.core.R.id.iv_close).performClick();
        assertEquals(List.of("closed:nebula"), events);
        // getAdList is a static accessor taking the helper, used here to confirm that clearAds
        // empties the helper's list.
        helper.clearAds();
        assertTrue(NativeExpressHelper.getAdList(helper).isEmpty());
    }

    @Test
    public void aFailingPreferredFeedFallsBackToAnotherSdksExpressAds() {
        // On native_fallback the preferred provider fails and gdt supplies two express ads, the
        // first of which renders its own text.
        new NativeExpressHelper(activity).loadAds("native_fallback", feedListener);
        waitFor(() -> !feedAds.isEmpty());
        assertEquals(2, feedAds.size());
        assertEquals("gdt", feedAds.get(0).getAdProviderType());
        NativeExpressHelper.NativeAdUtils.showAd(feedAds.get(0), container);
        assertEquals("优量汇信息流广告 gdt_feed 1", shownText());
    }

    @Test
    public void aPageFeedAdShowsItsPageAndATappedLinkOpensThePageScreenAndClosesTheAd() {
        new NativeExpressHelper(activity).loadAds("native_page", feedListener);
        waitFor(() -> !feedAds.isEmpty());
        // The ad is rendered into its own FrameLayout inside the container, so the later child
        // count of 0 shows that closing removes that item from the container.
        FrameLayout item = new FrameLayout(activity);
        container.addView(item);
        NativeExpressHelper.NativeAdUtils.showAd(feedAds.get(0), item);
        // A page ad renders as a WebView that loads the page URL from the local server.
        WebView page = (WebView) item.getChildAt(0);
        assertEquals("http://127.0.0.1:18080/pages/service.html", shadowOf(page).getLastLoadedUrl());
        // The WebViewClient claims the tapped link by returning true. It also removes the ad item
        // and starts the app's WebViewActivity for that link.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:18080/pages/discover.html"));
        assertEquals(0, container.getChildCount());
        assertEquals("cn.net.telridor.martin.ui.web.WebViewActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFeedVideoPlaysAndReportsItsEnd() {
        // Registers the video URL with ShadowMediaPlayer: 2000 ms long, with no preparation delay,
        // so the feed player can prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18080/pages/ad.mp4"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        new NativeExpressHelper(activity).loadAds("native_video", feedListener);
        waitFor(() -> !feedAds.isEmpty());
        NativeExpressHelper.NativeAdUtils.showAd(feedAds.get(0), container);
        ShadowLooper.idleMainLooper();
        VideoView player = container.findViewById(cn.briletia.core.R.id.player);
        assertTrue(player.isPlaying());
        // Three seconds is past the 2000 ms length, so playback reaches its end and the video-end
        // callback fires exactly once.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(List.of("video end:nebula"), events);
    }
}
