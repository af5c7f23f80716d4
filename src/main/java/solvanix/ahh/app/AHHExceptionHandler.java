package solvanix.ahh.app;

import android.util.Log;

/** The one place where the app reports exceptions that it catches. */
public class AHHExceptionHandler {

    /**
     * Only logs under the tag "AHH"; the caller carries on after it returns.
     */
    public static void handleException(Exception e) {
        Log.e("AHH", "Handled exception", e);
    }
}
