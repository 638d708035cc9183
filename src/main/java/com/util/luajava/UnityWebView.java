package com.util.luajava;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityWebView extends WebView {

    /**
     * Schemes accumulate across loadWebViewUrl calls and are never cleared here; duplicates do not
     * change the lookup result.
     */
    private List<String> mJSSchemeList = new ArrayList<>();

    /**
     * Stays null until a JSON string with a "url" field parses, so any callback before that
     * carries a null tag.
     */
    private String webParam = null;

    public UnityWebView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        getSettings().setSupportZoom(false);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Page script reaches JS2AndroidUtil under the name "byxjy".
        addJavascriptInterface(new JS2AndroidUtil(), "byxjy");
        try {
            // Reflection lets this run where removeJavascriptInterface is missing, and any failure
            // is only logged.
            Method removeJavascriptInterfaceMethod = this.getClass().getMethod("removeJavascriptInterface", new Class[]{String.class});
            removeJavascriptInterfaceMethod.invoke(this, "searchBoxJavaBridge_");
        } catch (Exception e) {
            Log.d("UnityWebView", "This API level do not support `removeJavascriptInterface`");
        }
        setWebViewClient(new UnityWebViewClient());

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                onWebViewCallBack("lua://web_game_exit");
            }
        });
    }

    private void onWebViewCallBack(final String url) {
        LuaCallJavaInterface.SendMessage(webParam, url);
    }

    public void loadWebViewUrl(String urlJson) {

        try {
            JSONObject json = new JSONObject(urlJson);
            // getString throws when "url" is absent, and the catch below then drops the whole
            // request, leaving webParam and the scheme list unchanged.
            String url = json.getString("url");
            if (url == null) return;

            webParam = urlJson;

            JSONArray schemeList = json.optJSONArray("SchemeList");
            if (schemeList != null) {
                for (int i = 0; i < schemeList.length(); i++) {
                    String scheme = schemeList.getString(i);
                    mJSSchemeList.add(scheme);
                }
            }
            this.loadUrl(url);
        } catch (JSONException e) {
            return;
        }

    }

    /**
     * Runs the task synchronously on the calling thread.
     */
    public void runOnGLThread(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    class UnityWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String urlString) {

            URI uri = null;

            try {
                uri = URI.create(urlString);
                String scheme = uri.getScheme();
                boolean hasScheme = false;
                // Matching is exact and case-sensitive, so a scheme "Lua" does not match a listed
                // "lua".
                for (int i = 0; i < mJSSchemeList.size(); i++) {
                    if (scheme.equals(mJSSchemeList.get(i))) {
                        hasScheme = true;
                        break;
                    }
                }
                // Returning true stops the WebView from loading a matched URL, while the full URL
                // goes to Unity on the UI thread and the history is cleared.
                if (uri != null && hasScheme) {
                    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onWebViewCallBack(urlString);
                        }
                    });

                    view.clearHistory();
                    return true;
                }
            } catch (Exception e) {
                Log.d("UnityWebViewClient", "Failed to create URI from url");
            }

            // An unmatched URL waits for a task on the UI thread that sets the result to false, so
            // the WebView loads it itself. Activity.runOnUiThread runs the task at once when the
            // caller is already on the UI thread, and the wait then ends immediately. If the wait
            // is interrupted, the result stays true and the load is blocked.
            final boolean[] result = {true};
            final CountDownLatch latch = new CountDownLatch(1);
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    result[0] = false;
                    latch.countDown();
                }
            });

            try {
                latch.await();
            } catch (InterruptedException e) {
                Log.d("UnityWebViewClient", "'shouldOverrideUrlLoading' failed");
            }
            return result[0];
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onWebViewCallBack("lua://onPageFinished");
                }
            });
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onWebViewCallBack("lua://onReceivedError");
                }
            });
        }

    }

    private class JS2AndroidUtil {
        @JavascriptInterface
        public void closeWindow() {
            Log.d("UnityWebViewClient", "JavascriptInterface yuwan.closeWindow() called");
            onWebViewCallBack("lua://web_game_exit");
        }

        @JavascriptInterface
        public void openBrowser(String url) {
            Log.d("UnityWebViewClient", "JavascriptInterface yuwan.openBrowser() called");
            // The url is appended as given, without encoding.
            onWebViewCallBack("lua://openBrowser?url=" + url);
        }
    }

}
