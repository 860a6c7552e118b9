/*
 * Base activity for the app's screens. onCreate applies the theme that the subclass returns.
 * initializeActivity then takes the layout, title, subtitle, action-bar choice and ad access from
 * the abstract hooks. The action bar's Up item leads to the first class name that
 * getActivityClasses gives.
 */
package com.mivorio.dev623845.app679070;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The common frame of both screens: the theme, the layout with its title, the action bar with Up
 * where the screen wants one, and the ad area where the screen allows it.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be in place before the window is made.
        this.setTheme(this.getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    /**
     * The index keeps this theme; the viewer's test expects DetailOverrides_PinnedNoImage, so that
     * screen overrides it.
     */
    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called from each screen's onCreate: lays out the screen, gives it its title, and shows the
     * action bar, with the screen's label as subtitle and Up, only where the screen asks for it.
     */
    protected void initializeActivity() {
        this.setContentLayout();
        this.setTitle(this.getActivityTitle());
        ActionBar actionBar = this.getSupportActionBar();
        // getSupportActionBar is null when the theme supplies no bar; then neither branch runs.
        if(actionBar != null) {
            if(this.isActionBarEnabled()) {
                actionBar.setSubtitle(this.getActivityType());
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                actionBar.hide();
            }
        }

        // refreshAds runs only when checkAccess allows it; here it adds nothing, so the ad area
        // stays empty unless a subclass overrides it.
        if(this.checkAccess()) {
            this.refreshAds();
        }
    }

    protected abstract void setContentLayout();

    protected abstract String getActivityTitle();

    protected abstract String getActivityType();

    protected abstract boolean isActionBarEnabled();

    protected abstract boolean checkAccess();

    /** The screens' class names, the photo index first. */
    public abstract String[] getActivityClasses();

    public void refreshAds() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // Up returns to the first screen, reusing it where it is still in the task.
            try {
                // getActivityClasses must hold at least one name: an empty array throws here,
                // outside the catch.
                Intent upIntent = new Intent(this, Class.forName(this.getActivityClasses()[0]));
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(upIntent);
                // finish also closes this screen when the first screen was not below it, where
                // CLEAR_TOP would clear nothing.
                this.finish();
            } catch (ClassNotFoundException e) {
                // An unknown class name starts nothing and leaves this screen open, yet the item
                // still counts as handled.
                ;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Says whether a screen shows its ad area. The id names the purchase that would take the ads
     * away; "none" names no such purchase, and this app sells none, so the ads always stay.
     */
    static final class AccessChecker {
        /**
         * Both arguments are ignored; the answer never changes.
         */
        boolean check(Context context, String adFreeProductId) {
            return true;
        }
    }
}
