package tour;


import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.telridor.martin.R;
import cn.net.telridor.martin.ui.guide.GuideActivity;
import cn.net.telridor.martin.ui.main.MainActivity;
import cn.net.telridor.martin.ui.mine.MineFragment;
import testsupport.Host;

/**
 * The app's start as a new user walks it, under Robolectric with its native graphics: each screen's
 * visible texts are printed and a PNG of it is saved under target/tour/. Run by stubs/run-app.sh.
 * The screen is 1080 x 1920 px, so that the app lays itself out at the picture's size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppTour {
    private final File out = new File("target/tour");
    private int shot;

    @Test
    public void walkTheStart() throws IOException {
        // Must come before the splash drives the main looper.
        Host.dropCrashLoop();
        // Started before the splash, so the app's first requests have something to answer them.
        Host.server();
        out.mkdirs();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(cn.net.telridor.martin.ui.splash.SplashActivity.class, launcher).setup().get();
        // The privacy dialog is the latest dialog at this point; holding it lets the later waits
        // tell a new dialog from it.
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("splash", splash.getWindow().getDecorView());
        show("privacy-dialog", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.tv_agree).performClick();

        GuideActivity guide = Host.nextScreen(splash, GuideActivity.class);
        ViewPager2 pages = guide.findViewById(R.id.view_pager);
        for (int page = 0; page < 4; page++) {
            // Without smooth scrolling the page is in place at once for its shot.
            pages.setCurrentItem(page, false);
            show("guide-" + (page + 1), guide.getWindow().getDecorView());
        }
        // The button may still be hidden or not laid out on the last page, so it is waited for.
        Host.waitWithClock(() -> guide.findViewById(R.id.view_click_span) != null
                && guide.findViewById(R.id.view_click_span).getVisibility() == View.VISIBLE);
        guide.findViewById(R.id.view_click_span).performClick();

        MainActivity main = Host.nextScreen(guide, MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        Host.waitWithClock(() -> tabs.getTabCount() > 0);
        // The feed's count holds its header from the start: the page has loaded once the server's
        // articles are in and its pull-to-refresh has closed.
        Host.waitWithClock(() -> {
            RecyclerView feed = main.findViewById(R.id.rv_home_news);
            return feed != null && feed.getAdapter() != null
                    && !((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().isEmpty()
                    && ((SmartRefreshLayout) main.findViewById(R.id.showcase_refresh_layout)).getState() == RefreshState.None;
        });
        // A dialog other than the privacy one must have appeared; it may have closed again, hence
        // the isShowing check below.
        Host.waitWithClock(() -> ShadowDialog.getLatestDialog() != privacy);
        show("main-home", main.getWindow().getDecorView());
        Dialog startupDialog = ShadowDialog.getLatestDialog();
        if (startupDialog != privacy && startupDialog.isShowing()) {
            show("main-startup-dialog", startupDialog.getWindow().getDecorView());
            startupDialog.dismiss();
        }
        // Tab 0 was shot as main-home, so the loop starts at 1.
        for (int tab = 1; tab < tabs.getTabCount(); tab++) {
            tabs.getTabAt(tab).select();
            // "f" plus the item id is the tag ViewPager2's FragmentStateAdapter gives its
            // fragments.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("f"
                    + ((androidx.viewpager2.widget.ViewPager2) main.findViewById(R.id.view_pager)).getAdapter().getItemId(tab));
            // The mine page asks the server for its config once it is resumed, behind its opening
            // pull-to-refresh; the looper's clock moves the header while the answer and the service
            // icons come in real time.
            if (page instanceof MineFragment) {
                SmartRefreshLayout refresh = page.requireView().findViewById(R.id.refresh_layout);
                RecyclerView services = page.requireView().findViewById(R.id.rv_mine_service);
                Host.waitWithClock(() -> {
                    // Every service icon must have its drawable before the shot.
                    if (!services.isShown() || services.getChildCount() == 0) return false;
                    for (int i = 0; i < services.getChildCount(); i++) {
                        if (((ImageView) services.getChildAt(i).findViewById(R.id.iv_service)).getDrawable() == null) return false;
                    }
                    return refresh.getState() == RefreshState.None;
                });
            }
            show("main-tab-" + (tab + 1), main.getWindow().getDecorView());
        }
        // Stopped, so whoever uses the server next starts it with its data fresh.
        Host.stopServer();
    }

    /** Prints the screen's texts that are on screen and saves its picture at the size it is laid out. */
    private void show(String name, View root) throws IOException {
        // The looper's clock moves 500 ms first, so pending layout and animations have run before
        // the texts are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + name + " ==");
        for (String text : texts) System.out.println("  " + text);
        // At w360dp-h640dp and xxhdpi (3 px per dp) the decor view is 360 x 3 = 1080 by 640 x 3 =
        // 1920 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // An image's cross-fade starts at its first drawing: the looper's clock then completes it.
        root.draw(new Canvas(bitmap));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Cleared, so pixels from the first drawing do not show through translucent parts of the
        // second.
        bitmap.eraseColor(android.graphics.Color.TRANSPARENT);
        root.draw(new Canvas(bitmap));
        // ++shot numbers the files in the order the shots were taken, e.g. 01-splash.png,
        // 02-privacy-dialog.png.
        File file = new File(out, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  -> " + file.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A pager's pages off screen are laid out beside the shown one: only what lies on screen counts.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Each text is printed as one line, its line breaks turned to spaces; empty texts are
            // left out.
            if (text != null && text.length() > 0) texts.add(text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
