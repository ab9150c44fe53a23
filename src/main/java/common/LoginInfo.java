package common;

import entity.User;

/**
 * The user logged in to the program; the start sets it.
 */
public class LoginInfo {

    private static User user;

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        LoginInfo.user = user;
    }
}
