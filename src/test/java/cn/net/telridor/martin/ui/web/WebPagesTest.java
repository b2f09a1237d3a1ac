/*
 * Tests WebViewActivity and WebTabFragment against pages served from a local address, reaching the
 * platform WebView inside each one's container and driving it through ShadowWebView. Page events
 * are fired by calling the shadow's WebViewClient and WebChromeClient directly, and page-side
 * calls go through the WebBridge registered under WebViewDelegate.JS_OBJECT_NAME. The tests check
 * title, progress, history, errors, link handling, delegate pooling, and the bridge's location,
 * picture, share and calendar calls. Every activity opened with openPage is recorded and destroyed
 * after its test, so that no page is still listening for the next test's events.
 */
package cn.net.telridor.martin.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import app.location.LocationProvider;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import app.web.bridge.WebBridge;
import app.web.bridge.WebViewDelegate;
import app.web.bridge.WebViewPool;
import cn.briletia.gumpert.locaiton.event.RequestLocationEvent;
import cn.net.telridor.martin.R;
import testsupport.Host;

/** The app's web page and web tab on pages of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Every test loads this page, and several assertions compare it against the URL last loaded.
     */
    private static final String PAGE = "http://127.0.0.1:18080/pages/about.html";

    @Before
    public void setUp() {
        Host.dropCrashLoop();
    }

    /**
     * The container's first child is the SDK WebView, and its getView gives the platform WebView
     * that shadowOf can wrap.
     */
    private static WebView webViewIn(View root) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) ((ViewGroup) root.findViewById(R.id.webview_container)).getChildAt(0)).getView();
    }

    /**
     * A minimal main-frame GET request that onReceivedError accepts as a failed page load.
     */
    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Pairs the given code with a fixed description; only the code varies between calls.
     */
    private static WebResourceError error(int code) {
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };
    }

    /** The pages opened by a test, closed after it so that none hears the next test's events. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closePages() {
        // Takes each opened page through pause, stop and destroy so its observers and web view are
        // released.
        for (ActivityController<?> page : opened) page.pause().stop().destroy();
    }

    /**
     * Registers the controller before returning so the page is closed after the test.
     */
    private WebViewActivity openPage() {
        Intent intent = new Intent().putExtra(WebViewActivity.EXTRA_URL, PAGE);
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        opened.add(page);
        return page.get();
    }

    /**
     * The host activity is not tracked in opened, so only the fragment's own lifecycle applies to
     * it.
     */
    private WebTabFragment openTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebTabFragment tab = new WebTabFragment();
        tab.setUrl(PAGE);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void thePageLoadsAndTheTitleAndProgressFollowIt() {
        WebViewActivity activity = openPage();
        WebView view = webViewIn(activity.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(view);
        assertEquals(PAGE, shadow.getLastLoadedUrl());

        ProgressBar progress = activity.findViewById(R.id.progress_bar);
        // Robolectric does not run pages, so the page-start and progress callbacks are invoked by
        // hand.
        shadow.getWebViewClient().onPageStarted(view, PAGE, null);
        shadow.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadow.getWebChromeClient().onReceivedTitle(view, "关于我们");
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // a page shows its title bar, a full-screen one does not
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_container).getVisibility());
        // The need_full_screen=1 parameter on a started URL hides the title bar.
        shadow.getWebViewClient().onPageStarted(view, PAGE + "?need_full_screen=1", null);
        assertEquals(View.GONE, activity.findViewById(R.id.title_container).getVisibility());
        // Progress reaching 100 hides the bar again.
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void aBridgeCallReturnsItsResultToThePageAndPostsItsEvent() throws Exception {
        WebViewActivity activity = openPage();
        ShadowWebView shadow = shadowOf(webViewIn(activity.getWindow().getDecorView()));
        List<RequestLocationEvent> asked = new ArrayList<>();
        // Collects every RequestLocationEvent posted while the test runs.
        LiveEventBus.get(RequestLocationEvent.class).observeForever(asked::add);

        LocationProvider.INSTANCE.openCityPicker(activity);
        // Choosing item 1 of the picker sets the city that getCityInfo then reports.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);

        WebBridge bridge = (WebBridge) shadow.getJavascriptInterface(WebViewDelegate.JS_OBJECT_NAME);
        JSONObject city = new JSONObject(bridge.getCityInfo());
        // Running the main looper delivers the event posted by getCityInfo before asked is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals("上海", city.getString("city_name"));
        assertEquals(2, city.getInt("city_id"));
        assertEquals(1, asked.size());
        // The event carries the page tag of the bridge that asked, which lets listeners tell pages
        // apart.
        assertEquals(bridge.getPageTag(), asked.get(0).getPageTag());

        // The share data is a JSON string, just as a page would pass it.
        bridge.showShareIcon("{\"title\":\"关于\",\"url\":\"" + PAGE + "\"}", false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_share).getVisibility());
    }

    @Test
    public void picturesAskedForByThePageGoBackToIt() throws Exception {
        WebViewActivity activity = openPage();
        ShadowWebView shadow = shadowOf(webViewIn(activity.getWindow().getDecorView()));
        ((WebBridge) shadow.getJavascriptInterface(WebViewDelegate.JS_OBJECT_NAME)).getUploadedImages(2);
        // A one-element array lets the lambda store the intent it finds while polling.
        Intent[] started = new Intent[1];
        Host.waitWithClock(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PictureSelectorActivity.class.getName(), started[0].getComponent().getClassName());

        // A real 300 by 200 PNG on disk, so a thumbnail can be made from it.
        File picture = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(picture.getPath());
        // Calling the picker's static result listener stands for a user picking that one file.
        PictureSelectionConfig.listener.onResult(new ArrayList<>(List.of(picked)));
        String js = shadow.getLastEvaluatedJavascript();
        assertTrue(js, js.contains(WebViewActivity.UPLOADED_IMAGES_CALLBACK + "("));
        // The path may appear with JSON-escaped slashes or as it is.
        assertTrue(js, js.contains(picture.getPath().replace("/", "\\/")) || js.contains(picture.getPath()));
        // The base64Thumbnail key must be followed by at least 20 base64 characters, proving a
        // thumbnail was encoded.
        assertTrue(js, js.matches("(?s).*base64Thumbnail[^:]*:[^,}]*[A-Za-z0-9+/]{20}.*"));
    }

    @Test
    public void backGoesBackInHistoryBeforeItCloses() {
        WebViewActivity activity = openPage();
        ShadowWebView shadow = shadowOf(webViewIn(activity.getWindow().getDecorView()));
        // Two history entries give the first back press a page to go back to.
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory("http://127.0.0.1:18080/pages/license.html");

        activity.onBackPressed();
        // The first press goes back in history, so the activity stays open.
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Moves the clock 600 ms ahead of the second press.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        // After one step back no history is left, so this press closes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWebTabWhoseViewIsMadeAgainTakesADelegateOfItsOwn() {
        WebTabFragment tab = openTab();
        // Detaching destroys the tab's view and attaching makes it again, so an unchanged in-use
        // count means the old delegate was given back when the new one was taken.
        int inUse = WebViewPool.inUseDelegates.size();
        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getParentFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(inUse, WebViewPool.inUseDelegates.size());
        // The new view loads the tab's URL again.
        assertEquals(PAGE, shadowOf(webViewIn(tab.requireView())).getLastLoadedUrl());
    }

    @Test
    public void aFailedLoadInTheWebTabShowsTheErrorViewAndRetryReloads() {
        WebTabFragment tab = openTab();
        WebView view = webViewIn(tab.requireView());
        ShadowWebView shadow = shadowOf(view);
        assertEquals(PAGE, shadow.getLastLoadedUrl());

        // -6 is WebViewClient.ERROR_CONNECT, a failed connection on the main frame.
        shadow.getWebViewClient().onReceivedError(view, mainFrame(PAGE), error(-6));
        View error = tab.requireView().findViewById(R.id.error_container);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Loading another URL first means the next assertion can only pass if the retry loads the
        // page again.
        view.loadUrl("about:blank");
        error.performClick();
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, error.getVisibility());
        // Retry swaps the error view for the loading view.
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.loading_container).getVisibility());
    }

    @Test
    public void aLinkFollowedInTheWebTabOpensItsPage() {
        WebTabFragment tab = openTab();
        WebView view = webViewIn(tab.requireView());
        ShadowWebView shadow = shadowOf(view);
        // Marks the hit target as an anchor to the link, as a tap on a link would.
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1:18080/pages/license.html"));

        String link = "http://127.0.0.1:18080/pages/license.html";
        // True means the tab handles the link itself, here by opening a new WebViewActivity
        // instead of navigating in place.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, link));
        Intent started = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    /**
     * Picks, from every insert made through the app's content resolver, the rows inserted into the
     * given table.
     */
    private static List<ContentValues> inserted(Uri table) {
        List<ContentValues> rows = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            if (insert.getUri().equals(table)) rows.add(insert.getContentValues());
        }
        return rows;
    }

    @Test
    public void aPagesCalendarReminderIsAddedWithItsAlertAndAnotherPagesIsNot() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // A single calendar row with id 3, which the added event must use.
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(List.of(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][] {{3L}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        WebViewActivity activity = openPage();
        WebBridge bridge = (WebBridge) shadowOf(webViewIn(activity.getWindow().getDecorView())).getJavascriptInterface(WebViewDelegate.JS_OBJECT_NAME);
        // One day ahead in milliseconds: 24 × 3,600,000 = 86,400,000.
        long tomorrow = System.currentTimeMillis() + 24 * 3600_000L;

        // A bridge made with a fresh UUID belongs to no open page, so its call must insert
        // nothing.
        new WebBridge(UUID.randomUUID()).addCalenderRemindEvent(8, "别的页面", "不该添加", PAGE, tomorrow, tomorrow + 3600_000L);
        ShadowLooper.idleMainLooper();
        assertTrue(inserted(CalendarContract.Events.CONTENT_URI).isEmpty());

        // This bridge belongs to the open page, so its event is inserted.
        bridge.addCalenderRemindEvent(7, "车展提醒", "车展开幕", PAGE, tomorrow, tomorrow + 3600_000L);
        ShadowLooper.idleMainLooper();
        List<ContentValues> events = inserted(CalendarContract.Events.CONTENT_URI);
        assertEquals(1, events.size());
        assertEquals(3L, (long) events.get(0).getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("车展提醒", events.get(0).getAsString(CalendarContract.Events.TITLE));
        // The event's description includes the page URL.
        assertTrue(events.get(0).getAsString(CalendarContract.Events.DESCRIPTION).contains(PAGE));
        assertEquals(tomorrow, (long) events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(tomorrow + 3600_000L, (long) events.get(0).getAsLong(CalendarContract.Events.DTEND));
        // One reminder row is inserted along with the event.
        assertEquals(1, inserted(CalendarContract.Reminders.CONTENT_URI).size());
    }

    @Test
    public void aPagesLocationRequestAsksForTheLocationPermission() {
        WebViewActivity activity = openPage();
        WebBridge bridge = (WebBridge) shadowOf(webViewIn(activity.getWindow().getDecorView())).getJavascriptInterface(WebViewDelegate.JS_OBJECT_NAME);
        // No location permission has been granted in this test, so the call makes the activity ask
        // for it.
        bridge.getLocation();
        ShadowLooper.idleMainLooper();
        assertTrue(List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION));
    }
}
