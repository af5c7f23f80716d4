/*
 * Keeps the signed-in user's state in shared preferences through AppSharedPreferences. The saved
 * registration object and its user name mark a login, an optional salted PBKDF2 hash of the
 * password backs a remember-me check, and a separate flag records whether login should resume.
 * saveUser is what makes isUserLogged true, rememberUser must run before isMe can match, and
 * logOut clears the user name and the hash.
 */
package solvanix.ahh.Manager;

import android.content.Context;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import solvanix.ahh.Model.ApiResponseModel.UserRegistrationRequest;
import solvanix.ahh.app.AppSharedPreferences;

/**used to manage user profile data and Login.*/

public class AccountManager {

    private final String USER_NAME_KEY = "userName";
    private final String PASSWORD_KEY = "password";
    private final String USER_KEY = "user";
    private final String RESUME_LOGIN = "RESUME_LOGIN";

    private static AccountManager accountManager = null;

    private Context context;

    private AccountManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one shared instance. The Context given on the first call is kept, and
     * contexts passed on later calls are ignored.
     */
    public static AccountManager getInstance(Context context) {
        if (accountManager == null) {
            accountManager = new AccountManager(context);
        }
        return accountManager;
    }

    /* save my password: only a salted hash of it is kept, as "salt:hash" */

    public void rememberUser(String password) throws Exception {
        // A fresh 16-byte random salt on each call means the same password stores a different
        // value each time.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        AppSharedPreferences.getInstance(context).saveString(PASSWORD_KEY,
                Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + hashPassword(password, salt));
    }

    public boolean isUserLogged() throws Exception {
        return !AppSharedPreferences.getInstance(context).getString(USER_NAME_KEY).equals("");
    }

    public boolean isUserRemembered() throws Exception {
        return !AppSharedPreferences.getInstance(context).getString(PASSWORD_KEY).equals("");
    }

    public boolean isMe(String passWord) throws Exception {
        // Base64 output never contains ':', so a value written by rememberUser splits into exactly
        // salt and hash. Any other stored value fails the length check and returns false.
        String[] saved = AppSharedPreferences.getInstance(context).getString(PASSWORD_KEY).split(":");
        return saved.length == 2 && saved[1].equals(hashPassword(passWord, Base64.decode(saved[0], Base64.NO_WRAP)));
    }

    private String hashPassword(String password, byte[] salt) throws Exception {
        // 10000 PBKDF2 iterations with a 256-bit output; isMe recomputes with the same parameters,
        // so changing them makes every saved hash stop matching.
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec).getEncoded();
        return Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    /* dont save my password */

    public void dontRememberMe() throws Exception {
        AppSharedPreferences.getInstance(context).removeSharedPreferences(PASSWORD_KEY);
    }

    /* LogOut Application */

    public void logOut() throws Exception {
        // Logging out clears the user name and the password hash but leaves the saved registration
        // object and the resume-login flag in place.
        AppSharedPreferences.getInstance(context).removeSharedPreferences(USER_NAME_KEY);
        dontRememberMe();
    }

    /*Save user registration Data*/

    public void saveUser(UserRegistrationRequest userRegistrationRequest) throws Exception {
        AppSharedPreferences.getInstance(context).saveObject(USER_KEY, userRegistrationRequest);
        AppSharedPreferences.getInstance(context).saveString(USER_NAME_KEY, userRegistrationRequest.getUser().getUsername());

    }

    /*Returns logged in user information */
    public UserRegistrationRequest getSavedUser() throws Exception {
        return AppSharedPreferences.getInstance(context).getObject(USER_KEY, UserRegistrationRequest.class);
    }

    public Boolean isResumeLogin() throws Exception {
        return AppSharedPreferences.getInstance(context).getBoolean(RESUME_LOGIN);
    }

    public void setResumeLogin(Boolean resumeLogin) throws Exception {
        AppSharedPreferences.getInstance(context).saveBoolean(RESUME_LOGIN, resumeLogin);
    }
}
