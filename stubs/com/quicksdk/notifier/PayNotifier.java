package com.quicksdk.notifier;

/** Stand-in for the QuickSDK login and payment service: told how a payment ended. */
public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extraParam);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String code, String message);
}
