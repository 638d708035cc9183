package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.util.luajava.LuaCallJavaInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class LuaJavaTest extends AppCase {

    @Test
    public void networkTypeIsActiveNetworkOrNone() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The name that a phone's NetworkInfo carries; Robolectric's leaves it null.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setActiveNetworkInfo(wifi);
        LuaCallJavaInterface.GetNewWorkType("net");
        assertEquals("WIFI", answer("net"));
        shadowOf(manager).setActiveNetworkInfo(null);
        LuaCallJavaInterface.GetNewWorkType("net");
        assertEquals("NONE", answer("net"));
    }

    @Test
    public void phoneInfoHasModelBrandAndVersion() throws Exception {
        LuaCallJavaInterface.GetPhoneInfo("phone");
        JSONObject info = new JSONObject(answer("phone"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.VERSION.RELEASE, info.getString("version"));
    }
}
