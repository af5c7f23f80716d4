/*
 * Walks one AccountManager through save, remember, forget, resume-login and log-out. Each step
 * asserts the state the step before it left. UserRegistrationRequestTest.request builds the user.
 */
package solvanix.ahh.Manager;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solvanix.ahh.Model.ApiResponseModel.UserRegistrationRequest;
import solvanix.ahh.Model.ApiResponseModel.UserRegistrationRequestTest;
import solvanix.ahh.app.AppSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void keepsTheAccountUntilLogOut() throws Exception {
        AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        UserRegistrationRequest user = UserRegistrationRequestTest.request("Q");
        account.saveUser(user);
        // The round trip must survive: the restored user has to serialize to the same JSON text as
        // the one that was saved.
        assertEquals(user.toJSON().toString(), account.getSavedUser().toJSON().toString());
        assertTrue(account.isUserLogged());

        account.rememberUser("secret");
        assertTrue(account.isUserRemembered());
        assertTrue(account.isMe("secret"));
        assertFalse(account.isMe("other"));
        // Only a salted hash is kept, never the password itself.
        assertFalse(AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getString("password").contains("secret"));
        // After dontRememberMe, even the right password no longer matches.
        account.dontRememberMe();
        assertFalse(account.isUserRemembered());
        assertFalse(account.isMe("secret"));

        account.setResumeLogin(true);
        assertTrue(account.isResumeLogin());
        account.setResumeLogin(false);
        assertFalse(account.isResumeLogin());

        // Remembering again before logOut shows that logOut clears both the login and the
        // remembered state.
        account.rememberUser("secret");
        account.logOut();
        assertFalse(account.isUserLogged());
        assertFalse(account.isUserRemembered());
    }
}
