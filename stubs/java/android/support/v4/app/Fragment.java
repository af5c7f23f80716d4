/* Stand-in for the Android support library class of this name, which no reachable registry serves: called members only, handing on to the platform. */
package android.support.v4.app;

/**
 * This extends the platform Fragment, unlike the support library's Fragment, which does not.
 */
public class Fragment extends android.app.Fragment {
}
