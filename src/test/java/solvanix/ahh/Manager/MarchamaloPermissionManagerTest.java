/*
 * Checks that MarchamaloPermissionManager reports a permission as present only when the
 * application has actually granted it.
 */
package solvanix.ahh.Manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarchamaloPermissionManagerTest {

    @Test
    public void onlyAGrantCountsAsTrue() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only CAMERA is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Contacts get the rationale flag but no grant.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        MarchamaloPermissionManager permissions = MarchamaloPermissionManager.getInstance();
        assertTrue(permissions.checkCameraPermission(activity));
        // Denied once, so the platform would show a rationale: still not granted.
        assertFalse(permissions.checkContactPermissions(activity));
        // Location is neither granted nor flagged, so it is false.
        assertFalse(permissions.checkLocationPermissions(activity));
    }
}
