/*
 * Runs once per process before any activity starts. It sets up the image loader with default
 * settings and sets debug mode. It also records whether the screen is large or bigger, so isTablet
 * can answer later without a Context.
 */
package solvanix.ahh.app;

import android.app.Application;
import android.content.res.Configuration;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AHHApplication extends Application {

    private static boolean tablet;

    @Override
    public void onCreate() {
        super.onCreate();
        // Posters are shown through the ImageLoader, which must be set up once per process.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Utilities.setDebugMode(this);
        // The mask keeps only the size bits, so LARGE and XLARGE count as tablet while SMALL and
        // NORMAL do not.
        tablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet() {
        return tablet;
    }
}
