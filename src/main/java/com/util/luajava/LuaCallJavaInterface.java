package com.util.luajava;

import com.unity3d.player.UnityPlayer;

public class LuaCallJavaInterface {

    public static void SendMessage(String tag, String message) {
        UnityPlayer.UnitySendMessage("Application", "JavaCallCSharp", tag + "a1B58553E49770843b" + message);
    }

    public static void GetNewWorkType(String tag) {
    }

    public static void GetPhoneInfo(String tag) {
    }

}
