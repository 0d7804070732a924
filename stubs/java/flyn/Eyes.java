/*
 * Stand-in for the flyn.Eyes status-bar helper, a plain replacement written for this project:
 * it colours the status bar through the platform Window API.
 */
package flyn;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class Eyes {

    private Eyes() {
    }

    /**
     * Paints the status bar in the given ARGB colour (Android 5.0 and later; older systems keep
     * their own bar).
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
    }
}
