package solvanix.ahh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standins.AhhApiStandIn;
import standins.SwankPortalStandIn;
import standins.SymptomCheckerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device's launcher would, with the stand-in servers of stubs/ running on this
 * machine, and prints the texts that the screen shows. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Every URL the app uses points to a server started in this JVM, and is set before the
        // activity is built.
        System.setProperty("ahh.api.url", AhhApiStandIn.start().baseUrl());
        String swankUrl = SwankPortalStandIn.start().baseUrl();
        // The live and demo Swank URLs both point to the same local server.
        System.setProperty("ahh.swank.live.url", swankUrl);
        System.setProperty("ahh.swank.demo.url", swankUrl);
        System.setProperty("ahh.symptomchecker.url", SymptomCheckerStandIn.start().baseUrl());

        MainWebActivity activity = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        // Runs only the work already queued on the main thread. Background work that finishes
        // later is not waited for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // INVISIBLE and GONE both hide the whole subtree, so children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so only visible words are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
