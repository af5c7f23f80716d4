/*
 * Wraps one private SharedPreferences file behind a single shared instance. It offers typed save
 * and get pairs, and uses Gson to store whole objects as JSON strings. Every save and remove calls
 * commit, which writes to disk before returning.
 */
package solvanix.ahh.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** The app's saved settings and values; a missing value reads as "", 0 or false. */
public class AppSharedPreferences {

    private static final String PREFERENCES_NAME = "AHHPreferences";
    private static AppSharedPreferences instance;
    private final Context context;
    private final SharedPreferences sharedPreferences;

    private AppSharedPreferences(Context context) {
        // Keeps the application context, not the caller's, so an activity passed in is never held
        // past its life.
        this.context = context.getApplicationContext();
        sharedPreferences = this.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppSharedPreferences getInstance(Context context) {
        // Rebuilds the instance only when the caller's application context differs from the stored
        // one. Within a single app process it is built once.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppSharedPreferences(context);
        }
        return instance;
    }

    public void saveString(String key, String value) {
        // commit blocks the calling thread until the file is written.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void saveLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).commit();
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public void saveBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void saveObject(String key, Object value) {
        // Stores the object as its JSON text under the key, so getString on the same key returns
        // that JSON.
        saveString(key, new Gson().toJson(value));
    }

    public <T> T getObject(String key, Class<T> classType) {
        // Reads back the JSON that saveObject wrote, so classType must match the shape that was
        // stored.
        return new Gson().fromJson(getString(key), classType);
    }

    public void removeSharedPreferences(String key) {
        sharedPreferences.edit().remove(key).commit();
    }
}
