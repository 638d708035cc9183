/*
 * Checks that launching the app builds a ThirdActivity showing the Unity player, with the patch
 * library's files path set and QuickSDK told of create, start and resume in that order.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.cocos2dx.lua.thirdsdk.ThirdActivity;
import org.junit.Test;

public class StartTest extends AppCase {

    @Test
    public void launchShowsUnityPlayerWithPatchLibraryReady() {
        assertTrue(activity instanceof ThirdActivity);
        assertEquals(activity, UnityPlayer.currentActivity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // InitNorvoNor ran, and its native init did not throw before the player was made.
        assertEquals(activity.getFilesDir().getPath(), com.norvonor.Utils.FilesPath);
        assertEquals("[onCreate, onStart, onResume]", logs("QuickSDK").toString());
    }
}
