// Stand-in for the youth Banner's tap listener (not served): told the index of the tapped page.
package com.youth.banner;

public interface OnBannerListener {
    void onBannerClick(int position);
}
