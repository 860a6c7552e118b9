/*
 * Starts a screen through the given activity, with no state of its own.
 */
package com.mivorio.dev623845.app679070;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
final class ActivityStarter {
    private ActivityStarter() {
    }

    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
