/*
 * Restyles a TabLayout tab's custom view when the selection changes. A selected tab shows its
 * subtitle icon, gets an 18sp title and receives TabTextStyler's selected style. An unselected tab
 * hides the icon, drops to a 13sp title and receives the unselected style. Each step fetches the
 * custom view and its children anew, and reselecting a tab changes nothing.
 */
package app.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.telridor.martin.R;

import com.google.android.material.tabs.TabLayout;

import app.ui.tab.TabTextStyler;
import app.ui.visibility.ViewVisibility;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TabStyleListener implements TabLayout.OnTabSelectedListener {

    // Tab selected: show the subtitle icon and enlarge the title
    @Override
    public void onTabSelected(@NotNull TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        View customView = tab.getCustomView();
        if (customView != null) {
            ImageView subtitle = (ImageView) customView.findViewById(R.id.iv_tab_subtitle);
            if (subtitle != null) {
                ViewVisibility.show(subtitle);
            }
        }
        View titleView = tab.getCustomView();
        TextView tv_tab_title = titleView != null ? titleView.findViewById(R.id.tv_tab_title) : null;
        if (tv_tab_title != null) {
            // setTextSize(float) takes scaled pixels, so both the 18 here and the 13 used when
            // unselected follow the user's font scale.
            tv_tab_title.setTextSize(18f);
        }
        View styledView = tab.getCustomView();
        TextView styledTitle = styledView != null ? styledView.findViewById(R.id.tv_tab_title) : null;
        // Unlike the null-tolerant steps above, this throws when the tab has no custom view or no
        // tv_tab_title, after the icon and size changes have already run.
        Intrinsics.checkNotNull(styledTitle);
        TabTextStyler.INSTANCE.applySelectedStyle(styledTitle);
    }

    // Tab unselected: hide the subtitle icon and shrink the title
    @Override
    public void onTabUnselected(@NotNull TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        View customView = tab.getCustomView();
        if (customView != null) {
            ImageView subtitle = (ImageView) customView.findViewById(R.id.iv_tab_subtitle);
            if (subtitle != null) {
                ViewVisibility.hide(subtitle);
            }
        }
        View titleView = tab.getCustomView();
        TextView tv_tab_title = titleView != null ? titleView.findViewById(R.id.tv_tab_title) : null;
        if (tv_tab_title != null) {
            tv_tab_title.setTextSize(13f);
        }
        View styledView = tab.getCustomView();
        TextView styledTitle = styledView != null ? styledView.findViewById(R.id.tv_tab_title) : null;
        // Same requirement as on selection: a tab lacking tv_tab_title throws here, after its icon
        // and size have changed.
        Intrinsics.checkNotNull(styledTitle);
        TabTextStyler.INSTANCE.applyUnselectedStyle(styledTitle);
    }

    @Override
    public void onTabReselected(@NotNull TabLayout.Tab tab) {
        // Reselecting keeps the current style.
        Intrinsics.checkNotNullParameter(tab, "tab");
    }
}
