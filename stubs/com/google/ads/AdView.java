// Stand-in for the ad service's banner view: a plain empty view group of the banner's height.
// It loads nothing and makes no network call.
package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        setMinimumHeight((int)(size.height * activity.getResources().getDisplayMetrics().density + 0.5f));
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
