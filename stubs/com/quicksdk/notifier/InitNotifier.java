package com.quicksdk.notifier;

/** Stand-in for the QuickSDK login and payment service: told how init ended. */
public interface InitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
