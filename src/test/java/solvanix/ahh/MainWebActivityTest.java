/*
 * Drives MainWebActivity's home screen. Each button should put its fragment into
 * fragment_container and hide home_layout, and back should show home again. Both Swank URL
 * properties point at one local SwankPortalStandIn, set before the activity is built.
 */
package solvanix.ahh;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solvanix.ahh.fragments.EntertainmentFragment;
import standins.SwankPortalStandIn;
import solvanix.ahh.fragments.SearchFragment;
import solvanix.ahh.fragments.SymptomsCheckerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainWebActivityTest {

    @Test
    public void homeOpensEachEntryAndBackReturnsHome() throws Exception {
        SwankPortalStandIn swankPortal = SwankPortalStandIn.start();
        System.setProperty("ahh.swank.live.url", swankPortal.baseUrl());
        System.setProperty("ahh.swank.demo.url", swankPortal.baseUrl());
        MainWebActivity activity = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        // buttons and screens are parallel arrays: index i pairs a button with the fragment class
        // it must show, so an entry must be added to both.
        int[] buttons = {R.id.entertainment_button, R.id.symptoms_checker_button, R.id.pharmacies_button};
        Class<?>[] screens = {EntertainmentFragment.class, SymptomsCheckerFragment.class, SearchFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Fragment transactions are committed later, so the main looper is run until idle
            // before the container is checked.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
            assertTrue(screens[i].isInstance(shown));
            assertEquals(View.GONE, activity.findViewById(R.id.home_layout).getVisibility());
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.home_layout).getVisibility());
        }
        // The server is stopped and the properties cleared so that later tests do not see these
        // URLs.
        swankPortal.stop();
        System.clearProperty("ahh.swank.live.url");
        System.clearProperty("ahh.swank.demo.url");
    }
}
