/*
 * Imitates the service's entry points: init fails on an empty product code or app id and succeeds
 * otherwise, exit calls onSuccess, and lifecycle calls only log their names.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/** Stand-in for the QuickSDK login and payment service: init, exit and the activity's life. */
public class Sdk {
    private static final Sdk instance = new Sdk();
    private static final String TAG = "QuickSDK";

    public static Sdk getInstance() {
        return instance;
    }

    /** Fails where the product code or the app id is empty. */
    public void init(Activity activity, String productCode, String appId) {
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(appId)) {
            QuickSDK.getInstance().initNotifier.onFailed("-1", "product code or app id is empty");
        } else {
            QuickSDK.getInstance().initNotifier.onSuccess();
        }
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
