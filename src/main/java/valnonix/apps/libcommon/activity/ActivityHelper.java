/*
 * Sets an AppCompat screen's content, either as a fragment that replaces the window's content view
 * or as a layout, and turns on the action bar's up arrow first in both cases. onHomeSelected then
 * closes the activity when that arrow is pressed and reports whether it handled the item.
 */
package valnonix.apps.libcommon.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Sets up a screen: its content and the up button of its action bar.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void setContentFragment(AppCompatActivity activity, Fragment fragment) {
        showUpButton(activity);
        // replace swaps out any fragment already in android.R.id.content, and commit only
        // schedules the change, so the fragment is attached after this method returns.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commit();
    }

    public static void setContentLayout(AppCompatActivity activity, int layoutResId) {
        showUpButton(activity);
        activity.setContentView(layoutResId);
    }

    /**
     * The home (up) button closes the screen.
     */
    public static boolean onHomeSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        // Any other item is reported as not handled, so the activity's own menu code can take it.
        return false;
    }

    private static void showUpButton(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        // A screen whose theme has no action bar gets null here and is left without an up button.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
