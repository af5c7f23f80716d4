/* Stand-in for the Android support library class of this name, which no reachable registry serves: called members only, handing on to the platform. */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
