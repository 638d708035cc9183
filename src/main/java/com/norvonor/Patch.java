/*
 * Applies a zipped patch in steps: it unpacks the zip into a fresh PatchNew folder under the app
 * files directory, then unpacks the nested archive named for the device ABI, hands the folder to
 * native code, and finally removes leftovers and the source zip. InitNorvoNor must run first,
 * because it fills both storage paths and loads the native libraries that the other native calls
 * need.
 */
package com.norvonor;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Patch {

    private static native String getarchabi();

    private static native void init(String packageName, String filesPath);

    private static native String usedata(String dst);

    private static String sdcardPath = "";

    public static void InitNorvoNor(Context ctx) {
        Utils.FilesPath = ctx.getFilesDir().getPath();
        sdcardPath = ctx.getExternalFilesDir(null).getPath();
        // The three libraries load in this order before init is called, so the native methods are
        // bound when init runs.
        System.loadLibrary("main");
        System.loadLibrary("unity");
        System.loadLibrary("norvonor");
        init(ctx.getPackageName(), Utils.FilesPath);
    }

    //return null is success
    public static String patch(String patchzip) {
        // Holds one fixed entry, the il2cpp folder under external files storage, which is removed
        // only after a successful patch.
        ArrayList<String> todel = new ArrayList<>();
        todel.add(sdcardPath + "/il2cpp");

        File f = new File(patchzip);
        if (!f.exists()) {
            return "zip file:" + patchzip + " can't find!";
        }
        {
            String basepath = Utils.FilesPath;
            String p = basepath + "/PatchNew";
            File f2 = new File(p);
            // Clearing an earlier PatchNew keeps files from an older patch from mixing with this
            // one.
            if (f2.exists()) {
                Utils.deleteFile(f2);
            }

            try {
                Utils.unZipFile(patchzip, p);
            } catch (IOException e) {
                return "unzip error 1:" + e.getMessage();
            }
            // If getarchabi gives "arm64-v8a", this is PatchNew/lib_arm64-v8a_libil2cpp.so.zip
            // under the files directory.
            String libzippath = p + "/lib_" + getarchabi() + "_libil2cpp.so.zip";

            if (!new File(libzippath).exists()) {
                return "file not found:" + libzippath;
            }

            try {
                Utils.unZipFile(libzippath, p);
            } catch (IOException e) {
                return "unzip error 2:" + e.getMessage();
            }

          // Any non-null result from usedata counts as a failure, and the early return then leaves
          // PatchNew and the source zip in place.
          String ret =usedata(p);
            if (ret != null) {
                return "usedata error:" + ret;
            }

            // Both ABI archives are removed whichever one was used, so only extracted content
            // stays.
            Utils.deleteFile(new File(p + "/lib_arm64-v8a_libil2cpp.so.zip"));
            Utils.deleteFile(new File(p + "/lib_armeabi-v7a_libil2cpp.so.zip"));

        }

        if (todel.size() > 0) {
            for (String del : todel) {
                Utils.deleteFile(new File(del));
            }
        }
        //del
        Utils.deleteFile(f);
        System.out.println("patch ok!!!!");
        return null;
    }
}
