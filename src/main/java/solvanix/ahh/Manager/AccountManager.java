package solvanix.ahh.Manager;

import android.content.Context;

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

    public static AccountManager getInstance(Context context) {
        if (accountManager == null) {
            accountManager = new AccountManager(context);
        }
        return accountManager;
    }

    /* save my password */

    public void rememberUser(String password) throws Exception {
        AppSharedPreferences.getInstance(context).saveString(PASSWORD_KEY, password);
    }

    public boolean isUserLogged() throws Exception {
        return !AppSharedPreferences.getInstance(context).getString(USER_NAME_KEY).equals("");
    }

    public boolean isUserRemembered() throws Exception {
        return !AppSharedPreferences.getInstance(context).getString(PASSWORD_KEY).equals("");
    }

    public boolean isMe(String passWord) throws Exception {
        return AppSharedPreferences.getInstance(context).getString(PASSWORD_KEY).equals(passWord);
    }

    /* dont save my password */

    public void dontRememberMe() throws Exception {
        AppSharedPreferences.getInstance(context).removeSharedPreferences(PASSWORD_KEY);
    }

    /* LogOut Application */

    public void logOut() throws Exception {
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
