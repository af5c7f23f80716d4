/*
 * Holds a registering user's username, password, email and admin flag as plain fields, with no
 * checks on any value. The admin flag reads false until it is set.
 */
package solvanix.ahh.Model;

/**
 * The account of a registering user.
 */
public class User {

    private String username;

    private String password;

    private String email;

    private boolean admin;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
