package com.quicksdk.notifier;

/** Stand-in for the QuickSDK login and payment service: told how an exit ended. */
public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
