package com.quicksdk.notifier;

/** Stand-in for the QuickSDK login and payment service: told how a logout ended. */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
