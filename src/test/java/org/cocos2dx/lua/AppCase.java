package org.cocos2dx.lua;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app before each test, and reads what Unity and the stand-ins were told. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected Activity activity;

    @Before
    public void startApp() throws Exception {
        activity = UnityExample.start();
    }

    /** The messages of one log tag, in order. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The last answer that Unity received for the request string, or null. */
    protected static String answer(String request) {
        String prefix = "Application.JavaCallCSharp: " + request + "a1B58553E49770843b";
        String found = null;
        for (String message : logs("UnitySendMessage")) {
            if (message.startsWith(prefix)) {
                found = message.substring(prefix.length());
            }
        }
        return found;
    }
}
