// Stand-in for the Banner 1.4 library's com.youth.banner.listener.OnBannerListener (not served by any registry we reach).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
