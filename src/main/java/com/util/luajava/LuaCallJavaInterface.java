/*
 * Static entry points answer queries by sending the reply to Unity's "Application" object through
 * JavaCallCSharp. The caller's tag and the payload are joined by a fixed separator string so the
 * receiver can route the reply.
 */
package com.util.luajava;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class LuaCallJavaInterface {

    public static void SendMessage(String tag, String message) {
        UnityPlayer.UnitySendMessage("Application", "JavaCallCSharp", tag + "a1B58553E49770843b" + message);
    }

    public static void GetNewWorkType(String tag) {
        ConnectivityManager manager = (ConnectivityManager) UnityPlayer.currentActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Reports the active network's type name, such as "WIFI" or "MOBILE", or "NONE" when no
        // connected network exists.
        SendMessage(tag, info != null && info.isConnected() ? info.getTypeName() : "NONE");
    }

    public static void GetPhoneInfo(String tag) {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException leaves the object partly filled, and whatever was put is still sent.
        SendMessage(tag, json.toString());
    }

}
