/*
 * Drives the app's start flow from its launcher intent through SplashActivity, the agreement
 * dialog, GuideActivity and MainActivity under Robolectric. Each test starts with the server
 * restarted through Host and location permissions denied. The helpers find the agreement dialog
 * among Robolectric's shown dialogs, walk the guide to its last page, and wait until the main
 * screen has its three tabs and a non-empty news feed. The cases are a first start, a second start
 * after the guide, a splash with no ad, and a main screen that fails and then retries.
 */
package cn.net.telridor.martin.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.config.AppConfigManager;
import app.splash.agreement.AgreementDialog;
import cn.net.telridor.martin.R;
import cn.net.telridor.martin.ui.guide.GuideActivity;
import cn.net.telridor.martin.ui.main.MainActivity;
import cn.net.telridor.martin.ui.splash.SplashActivity;
import testsupport.Host;

/** The app from its launcher: privacy dialog, splash, guide, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Lets pending work finish after each test so it cannot spill into the next one.
     */
    @After
    public void tearDown() {
        Host.settle();
    }

    @Before
    public void setUp() {
        Host.dropCrashLoop();
        // Stopping before starting means each test begins with a freshly started server.
        Host.stopServer();
        Host.server();
        // Tests that need location grant it themselves.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
    }

    /**
     * Both permissions are denied or granted together.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Throws NoSuchElementException when no AgreementDialog has been shown.
     */
    private static Dialog agreementDialog() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AgreementDialog).findFirst().orElseThrow();
    }

    /**
     * The shown-dialog list holds every dialog shown during the test, so this counts over all
     * starts made in it.
     */
    private static long agreementDialogsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AgreementDialog).count();
    }

    /**
     * The intent the launcher would use, so the splash starts the way a user's tap starts it.
     */
    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Goes to the guide's last page and taps its button. */
    private static MainActivity throughTheGuide(GuideActivity guide) {
        ((ViewPager2) guide.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        // The button on the last page may not be bound yet right after the jump, so the test waits
        // until it exists and is visible.
        Host.waitWithClock(() -> guide.findViewById(R.id.view_click_span) != null
                && guide.findViewById(R.id.view_click_span).getVisibility() == View.VISIBLE);
        guide.findViewById(R.id.view_click_span).performClick();
        return Host.nextScreen(guide, MainActivity.class);
    }

    /**
     * A working main screen has three tabs, a hidden error view, and a news list whose adapter
     * holds at least one item.
     */
    private static void assertMainShowsTheTabsAndArticles(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        Host.waitWithClock(() -> tabs.getTabCount() == 3);
        assertEquals(View.GONE, main.findViewById(R.id.error_container).getVisibility());
        Host.waitWithClock(() -> {
            RecyclerView feed = main.findViewById(R.id.rv_home_news);
            return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void aFirstStartShowsThePrivacyDialogThenTheGuideThenTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        Dialog dialog = agreementDialog();
        assertTrue(dialog.isShowing());
        // Agreeing is what lets the splash go on to the guide.
        dialog.findViewById(R.id.tv_agree).performClick();

        assertMainShowsTheTabsAndArticles(throughTheGuide(Host.nextScreen(splash, GuideActivity.class)));
    }

    @Test
    public void aSecondStartGoesStraightToTheMainScreen() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        agreementDialog().findViewById(R.id.tv_agree).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        throughTheGuide(Host.nextScreen(first, GuideActivity.class)).finish();

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // The second start shows no new agreement dialog, so one remains from the first start.
        assertEquals(1, agreementDialogsShown());
        assertMainShowsTheTabsAndArticles(Host.nextScreen(second, MainActivity.class));
    }

    @Test
    public void whenNoSplashAdComesTheSplashMovesOnBeforeItsCountdownEnds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Storing a seen guide version of 102 makes the splash go straight to MainActivity, as the
        // last assertion checks.
        RuntimeEnvironment.getApplication().getSharedPreferences("martin_prefs", 0).edit()
                .putInt(GuideActivity.lastGuideVersionKey, 102).commit();
        // With the server down no splash ad can arrive.
        Host.stopServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        Host.waitWithClock(splash::isFinishing);
        // The skip label still shows 1, 2 or 3 seconds left, so the splash finished before its
        // countdown ran out.
        assertTrue(((TextView) splash.findViewById(R.id.jump_out)).getText().toString().matches("[123] 跳过"));
        assertEquals(View.GONE, splash.findViewById(R.id.fl_ad).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheServerDownTheMainScreenShowsItsErrorViewAndRetryLoadsTheTabs() {
        Host.stopServer();
        // Clearing the cached config forces MainActivity to fetch it, which fails with the server
        // down.
        ReflectionHelpers.setField(AppConfigManager.INSTANCE, "config", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = main.findViewById(R.id.error_container);
        assertEquals(View.VISIBLE, error.getVisibility());

        // The server is up again before the tap, so the retry's fetch succeeds.
        Host.server();
        main.findViewById(R.id.tv_retry).performClick();
        assertMainShowsTheTabsAndArticles(main);
    }
}
