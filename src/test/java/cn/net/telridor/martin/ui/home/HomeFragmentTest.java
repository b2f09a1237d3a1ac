/*
 * Tests HomeFragment inside a bare FragmentActivity, with an empty setUp state for each test: the
 * crash loop dropped and Host's server running. The helpers reach into the fragment's ViewPager2
 * to find the first category page and its feed adapter, and each test waits on those views until
 * the server's answers have been applied. The tests cover the header and tabs, the first feed page
 * with ads mixed in, load-more and refresh paging, a failed refresh, and a city change from a
 * device location. That last test uses MainActivity instead of the bare host, because locating is
 * triggered from the main screen's city view.
 */
package cn.net.telridor.martin.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;


import app.config.AppConfigManager;
import cn.briletia.gumpert.advertisment.model.bean.DataType;
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper;
import cn.briletia.gumpert.common.base.BaseViewModel;
import cn.net.telridor.martin.R;
import cn.net.telridor.martin.model.beans.AdAndArticle;
import cn.net.telridor.martin.model.beans.Article;
import cn.net.telridor.martin.model.beans.WeArticleNewsClassify;
import cn.net.telridor.martin.ui.home.adapter.HomeItemAdapter;
import cn.net.telridor.martin.ui.home.adapter.HomeItemPagerAdapter;
import cn.net.telridor.martin.ui.main.MainActivity;
import testsupport.Host;

/** The home tab, hosted in a plain activity until the main screen hosts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Bare activity that only hosts the fragment, made again in each setUp.
     */
    private FragmentActivity activity;
    private HomeFragment home;

    /**
     * The fragment is added after Host.server() is called so that its first requests can be
     * answered.
     */
    @Before
    public void setUp() {
        Host.dropCrashLoop();
        Host.server();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home = new HomeFragment();
        // commitNow attaches the fragment synchronously, so requireView works as soon as setUp
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
    }

    @After
    public void tearDown() {
        Host.settle();
    }

    private TabLayout tabs() {
        return home.requireView().findViewById(R.id.home_tab_layout);
    }

    /**
     * Returns null while the pager has no pages, which the wait conditions use to keep polling.
     */
    private HomeItemFragment firstCategory() {
        RecyclerView pagerList = (RecyclerView) ((androidx.viewpager2.widget.ViewPager2) home.requireView().findViewById(R.id.home_view_pager)).getChildAt(0);
        if (pagerList.getAdapter().getItemCount() == 0) return null;
        // FragmentStateAdapter tags each page fragment "f" plus its item id, so this tag finds the
        // fragment of page 0.
        return (HomeItemFragment) home.getChildFragmentManager().findFragmentByTag("f" + pagerList.getAdapter().getItemId(0));
    }

    /**
     * Null-safe, so wait conditions can call it before the first page exists.
     */
    private HomeItemAdapter firstFeed() {
        HomeItemFragment first = firstCategory();
        return first == null ? null : first.mAdapter;
    }

    private String text(int id) {
        return ((TextView) home.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void theHeaderShowsTheCityTheRestrictionAndOneTabPerCategory() {
        // The server's category list gives two tabs, and the header texts are only checked once
        // they have arrived.
        Host.waitWithClock(() -> tabs().getTabCount() == 2);
        assertEquals("北京", text(R.id.tv_address));
        assertEquals("限行尾号 3 和 8", text(R.id.tv_traffic_control));
        assertEquals("搜索车型、资讯", text(R.id.tv_search));
        assertEquals("新车", ((TextView) tabs().getTabAt(1).getCustomView().findViewById(R.id.tv_tab_title)).getText().toString());
        // a new category list gives pages of its own categories
        Host.waitWithClock(() -> firstCategory() != null);
        ((HomeItemPagerAdapter) ((androidx.viewpager2.widget.ViewPager2) home.requireView().findViewById(R.id.home_view_pager)).getAdapter())
                .setItems(List.of(new WeArticleNewsClassify(9, "改装", null, null, null)));
        // Waits until setItems has rebuilt page 0 from the new single category, whose theme the
        // new fragment reports.
        Host.waitWithClock(() -> firstCategory() != null && firstCategory().getMGroupInfo().getTheme().equals("改装"));
    }

    @Test
    public void aCategorysFirstPageListsItsArticlesWithTheAdsAtTheirPositions() {
        // The first page holds 12 items, which the refresh test below shows to be 10 articles plus
        // 2 ads.
        Host.waitWithClock(() -> firstFeed() != null && firstFeed().getData().size() == 12);
        List<SatelLinkDataWrapper<AdAndArticle>> items = firstFeed().getData();
        // Ads sit at positions 2 and 6 of the merged list, with articles around them.
        assertEquals(DataType.SATELLINK, items.get(2).getType());
        assertEquals("信息流广告一", items.get(2).getSatelLinkAd().getTitle());
        assertEquals(DataType.SATELLINK, items.get(6).getType());
        assertEquals("用车资讯第1篇", ((Article) items.get(0).getData()).getSummary());

        // The header view's ad container only gets a child once its banner has loaded, hence the
        // wait before checking visibility.
        FrameLayout headerBanner = firstCategory().getMHeaderView().findViewById(R.id.ad_container);
        Host.waitWithClock(() -> headerBanner.getChildCount() > 0);
        assertEquals(View.VISIBLE, headerBanner.getVisibility());
    }

    private long articles() {
        // Counts only article items, leaving out the SATELLINK ad items that are mixed into the
        // list.
        return firstFeed().getData().stream().filter(item -> item.getType() == DataType.DATA).count();
    }

    @Test
    public void loadMoreAppendsTheNextPageAndNothingOnceTheServerHasNoMore() {
        Host.waitWithClock(() -> firstFeed() != null && firstFeed().getData().size() == 12);
        // Assumes the child fragment manager's first fragment is the first category page, whose
        // refresh layout is driven here.
        SmartRefreshLayout refresh = home.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.showcase_refresh_layout);
        refresh.autoLoadMore();
        // The second page adds 5 articles and 1 ad: 10 + 5 = 15 articles and 12 + 6 = 18 items.
        Host.waitWithClock(() -> articles() == 15 && firstFeed().getData().size() == 18);
        // The first load must be over before the second one is asked for.
        Host.waitWithClock(() -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        Host.waitWithClock(() -> refresh.getState() == RefreshState.None);
        // Runs the main looper one more second so that a late result would show up before the
        // count is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The server has no third page, so the article count stays at 15.
        assertEquals(15, articles());
        // a pull to refresh loads the first page again in place of the list
        refresh.autoRefresh();
        // The refresh replaces the list rather than adding to it, giving the first page's 10
        // articles and 12 items again.
        Host.waitWithClock(() -> articles() == 10 && firstFeed().getData().size() == 12);
    }

    @Test
    public void aFailedRefreshEndsTheSpinnerAndKeepsTheFeed() {
        Host.waitWithClock(() -> firstFeed() != null && firstFeed().getData().size() == 12);
        HomeItemFragment first = (HomeItemFragment) home.getChildFragmentManager().getFragments().get(0);
        SmartRefreshLayout refresh = first.requireView().findViewById(R.id.showcase_refresh_layout);
        // With the server stopped the refresh must fail; the finally block starts it again for the
        // tests that follow.
        Host.stopServer();
        try {
            refresh.autoRefresh();
            // Both the view model's state and the layout's spinner are waited on, since the layout
            // reaches None only after the failure has been handled.
            Host.waitWithClock(() -> first.mViewModel.getRefreshState().getValue() == BaseViewModel.RefreshState.REFRESH_FAILED);
            Host.waitWithClock(() -> refresh.getState() == RefreshState.None);
            // The failure leaves the 12 items already shown in place.
            assertEquals(12, firstFeed().getData().size());
        } finally {
            Host.server();
        }
    }

    /**
     * True when any recorded request to base/launch_config carried the given city_id.
     */
    private static boolean homeInfoAskedFor(String cityId) {
        return Host.server().requests().stream().anyMatch(r -> r.get("path").getAsString().endsWith("base/launch_config")
                && r.has("city_id") && r.get("city_id").getAsString().equals(cityId));
    }

    @Test
    public void tappingTheCityLocatesTheDeviceAndTheHomeFollowsTheCityFound() {
        // Both location permissions are granted so the tap on the city can locate the device
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The config is fetched and its tab list waited for first, so MainActivity builds its
        // tabs, and with them the home fragment, from it.
        AppConfigManager.INSTANCE.fetchConfig();
        Host.waitWithClock(() -> !AppConfigManager.INSTANCE.getTabList().isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The city view belongs to the home fragment, which appears only after MainActivity has
        // added it.
        Host.waitWithClock(() -> main.findViewById(R.id.tv_address) != null);
        TextView city = main.findViewById(R.id.tv_address);
        assertEquals("北京", city.getText().toString());

        // These coordinates lie in the city whose name the tap must show; the server answers that
        // city with id 2.
        Location shanghai = new Location(LocationManager.GPS_PROVIDER);
        shanghai.setLatitude(31.22);
        shanghai.setLongitude(121.46);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(shanghai);
        city.performClick();
        Host.waitWithClock(() -> "上海".equals(city.getText().toString()));
        // The home info must be asked for again with the new city's id, not just the label
        // changed.
        Host.waitWithClock(() -> homeInfoAskedFor("2"));
    }
}
