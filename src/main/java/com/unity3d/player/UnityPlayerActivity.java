package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.norvonor.Patch;
import com.util.luajava.UnityWebView;

/**
 * The app's Unity activity: sets up the patch library, then shows the Unity player.
 */
public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before Unity's libraries load, so that a patch in place is used.
        Patch.InitNorvoNor(this);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    /**
     * Shows a web view over the Unity player and hands it the request JSON (url and SchemeList).
     */
    public static void loadWebViewUrl(final String json) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView webView = new UnityWebView(activity);
                activity.addContentView(webView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                webView.loadWebViewUrl(json);
            }
        });
    }
}
