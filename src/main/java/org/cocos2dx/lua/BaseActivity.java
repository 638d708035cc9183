package org.cocos2dx.lua;

import android.os.Bundle;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayerActivity;

import org.cocos2dx.lua.account.FileSdcard;

/**
 * The game's activity on top of Unity's: starts the crash reporter and the saved account info.
 */
public class BaseActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads BUGLY_APPID from the manifest.
        CrashReport.initCrashReport(getApplicationContext());
    }

    /**
     * Loads the saved account info. FileSdcard reads the register count in the background when
     * it loads, so the count is ready only some time after this call.
     */
    public static void initLoginInfo() {
        Log.i("BaseActivity", "register count: " + FileSdcard.readRegisterCount());
    }
}
