/*
 * Checks the calls that Lua and Unity scripts make into the app's Java helpers: network type,
 * phone info, broadcasts, orientation, opening a URL and the web view. Calls that answer Unity are
 * checked through answer, which takes the last UnitySendMessage log for the request string. The
 * web view tests go through openWebView, which runs the main looper so that the view, added on the
 * UI thread, is the newest child of the content view.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.util.luajava.LuaCallJavaInterface;
import com.util.luajava.UnityWebView;
import com.util.luajava.Utils;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class LuaJavaTest extends AppCase {

    @Test
    public void networkTypeIsActiveNetworkOrNone() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The name that a phone's NetworkInfo carries; Robolectric's leaves it null.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setActiveNetworkInfo(wifi);
        // The answer is the active network's type name; with no active network it is NONE.
        LuaCallJavaInterface.GetNewWorkType("net");
        assertEquals("WIFI", answer("net"));
        shadowOf(manager).setActiveNetworkInfo(null);
        LuaCallJavaInterface.GetNewWorkType("net");
        assertEquals("NONE", answer("net"));
    }

    @Test
    public void phoneInfoHasModelBrandAndVersion() throws Exception {
        LuaCallJavaInterface.GetPhoneInfo("phone");
        // The answer is a JSON object whose model, brand and version match the Build values of the
        // running device.
        JSONObject info = new JSONObject(answer("phone"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.VERSION.RELEASE, info.getString("version"));
    }

    @Test
    public void notifyToCocosBroadcastsParam() {
        Utils.NotifyToCocos("lobby");
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Checks only the newest broadcast, which carries the argument in its param extra.
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("com.cxx.u3d.call.cocos", broadcast.getAction());
        assertEquals("lobby", broadcast.getStringExtra("param"));
    }

    @Test
    public void orientationFromLaunchingIntentOnly() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Utils.UpdateActivityOrientation(activity);
        // Without a targetori extra in the activity's intent, the orientation set before is left
        // as it was.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        activity.setIntent(new Intent().putExtra("targetori", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        Utils.UpdateActivityOrientation(activity);
        // With the extra, the requested orientation becomes its value.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void openUrlStartsViewAndExitCallSetsFlag() {
        // openURL answers succ and starts an ACTION_VIEW activity whose data is the URL.
        assertEquals("succ", Utils.openURL("https://example.org/a"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());
        // Even an empty argument sets the static Exiting flag.
        Utils.ExitCall("");
        assertTrue(Utils.Exiting);
    }

    private UnityWebView openWebView(String request) {
        Utils.openWebView(request);
        // The view is added on the UI thread, so the looper must run before the view exists; it is
        // then the last child of the content view.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (UnityWebView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void webViewLoadsRequestUrl() {
        // The url field of the request JSON is loaded, and SchemeList may be left out, as the
        // second request shows.
        UnityWebView web = openWebView("{\"url\":\"https://example.org/game\",\"SchemeList\":[\"lua\"]}");
        assertEquals("https://example.org/game", shadowOf(web).getLastLoadedUrl());
        // Pages from files may not read other files.
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        web = openWebView("{\"url\":\"https://example.org/plain\"}");
        assertEquals("https://example.org/plain", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webViewClientAnswersListedSchemesAndPageEvents() {
        String request = "{\"url\":\"https://example.org/\",\"SchemeList\":[\"lua\",\"game\"]}";
        UnityWebView web = openWebView(request);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A URL whose scheme is in SchemeList is kept from loading and sent to Unity as the answer
        // to the whole request string.
        assertTrue(client.shouldOverrideUrlLoading(web, "game://pay?id=1"));
        assertEquals("game://pay?id=1", answer(request));
        // Any other URL loads normally and sends nothing, so the last answer stays the same.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.org/next"));
        assertEquals("game://pay?id=1", answer(request));
        client.onPageFinished(web, "https://example.org/");
        assertEquals("lua://onPageFinished", answer(request));
        client.onReceivedError(web, -2, "failed", "https://example.org/");
        assertEquals("lua://onReceivedError", answer(request));
    }

    @Test
    public void webViewScriptInterfaceClosesAndOpensBrowser() throws Exception {
        String request = "{\"url\":\"https://example.org/\",\"SchemeList\":[]}";
        Object byxjy = shadowOf(openWebView(request)).getJavascriptInterface("byxjy");
        Method close = byxjy.getClass().getMethod("closeWindow");
        close.setAccessible(true);
        close.invoke(byxjy);
        assertEquals("lua://web_game_exit", answer(request));
        Method open = byxjy.getClass().getMethod("openBrowser", String.class);
        open.setAccessible(true);
        open.invoke(byxjy, "https://example.org/shop");
        // openBrowser passes its URL in a url query part.
        assertEquals("lua://openBrowser?url=https://example.org/shop", answer(request));
    }
}
