/*
 * Static helpers for the Unity side: they broadcast a parameter, apply an orientation taken from
 * the launching intent, open a URL in another app, forward web view requests and raise an exit
 * flag.
 */
package com.util.luajava;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

// Tools
public class Utils {
	public static boolean Exiting = false;
    public static void NotifyToCocos(String param)
	{
		// Receivers registered for this action read the value from the "param" extra.
		Intent native2u3d = new Intent("com.cxx.u3d.call.cocos");
		native2u3d.putExtra("param", param);
		UnityPlayer.currentActivity.sendBroadcast(native2u3d);
	}

    public static void UpdateActivityOrientation(Activity act)
    {
		Intent intent = act.getIntent();
		int ori = intent.getIntExtra("targetori", -1);
		// -1 marks a missing "targetori" extra, and an orientation equal to the current one is
		// also skipped.
		if (ori == -1)
		{
			return;
		}
		if (act.getRequestedOrientation() == ori)
		{
			return;
		}
		act.setRequestedOrientation(ori);
    }

	public static String openURL(String url)
	{
		// Returns "succ" once startActivity returns, and "fail" when any exception occurs, for
		// example when no installed app handles the URL.
		String result = "fail";
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));

			UnityPlayer.currentActivity.startActivity(intent);
			result = "succ";
		}
		catch (Exception e)
		{

		}
		return result;
	}

	public static void openWebView(String param)
	{
		UnityPlayerActivity.loadWebViewUrl(param);
	}

	public static  void ExitCall(String param)
	{
		// The param is ignored; only the static flag changes.
		Exiting = true;
	}
}
