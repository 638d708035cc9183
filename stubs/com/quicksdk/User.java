package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/** Stand-in for the QuickSDK login and payment service: signs in a guest, takes role info. */
public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        // Succeeds at once with a random guest; QuickSDK shows its login screen first.
        UserInfo guest = new UserInfo("guest-" + UUID.randomUUID(), UUID.randomUUID().toString());
        QuickSDK.getInstance().loginNotifier.onSuccess(guest);
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreateRole) {
        Log.i("QuickSDK", "setGameRoleInfo " + role + " " + isCreateRole);
    }
}
