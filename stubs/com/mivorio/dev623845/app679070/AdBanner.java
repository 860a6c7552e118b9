/*
 * Stand-in for the ad network's banner, which this project does not have: no ad network is
 * reached here, so the ad area is left plainly empty.
 */
package com.mivorio.dev623845.app679070;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {
    private AdBanner() {
    }

    public static void setup(Activity activity, LinearLayout adLayout, AdSize.Placement placement) {
        if(adLayout != null) {
            adLayout.removeAllViews();
        }
    }
}
