/*
 * Answers whether the app currently holds camera, contacts or fine-location permission for a given
 * Activity, through a lazily created shared instance. Each check compares
 * ContextCompat.checkSelfPermission against PERMISSION_GRANTED and never requests anything itself.
 * The public request codes are for callers that request these permissions and match the results.
 */
package solvanix.ahh.Manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class MarchamaloPermissionManager {
    /**
     * The three codes are distinct so a permission-result callback can tell which request it is
     * answering.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 79;
    public static final int CONTACTS_PERMISSION_REQUEST_CODE = 80;
    public static final int LOCATION_REQUEST_CODE = 81;
    private static MarchamaloPermissionManager instance = null;

    public static MarchamaloPermissionManager getInstance() throws Exception {
        if(instance==null) {
            instance = new MarchamaloPermissionManager();
        }
        return instance;
    }

    private MarchamaloPermissionManager() {

    }

    /**
     * Returns true only when camera permission is granted; a denial, even one for which the
     * platform would show a rationale, returns false.
     */
    public boolean checkCameraPermission(Activity context) throws Exception {
        return (
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
        );
    }

    /**
     * Same rule as the camera check, applied to READ_CONTACTS.
     */
    public boolean checkContactPermissions(Activity context) throws Exception {
        return (
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED
        );
    }

    /**
     * Checks only ACCESS_FINE_LOCATION; an app granted coarse location alone gets false.
     */
    public boolean checkLocationPermissions(Activity context) throws Exception {
        return (
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
        );
    }
}
