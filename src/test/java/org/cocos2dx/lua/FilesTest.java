/*
 * Checks the file work that Unity's scripts start: copying assets into a persistent folder,
 * keeping the register count on external storage, and unpacking a patch zip into the app's
 * PatchNew folder. Each test runs on the activity that AppCase launches fresh. Copies go through
 * callFromUnity, so that background work they start has finished before files and Unity messages
 * are read. The patch tests build their zips with zip and name the library entry after this
 * machine's ABI, taken from abi.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.alrovik.utils.AssetsCopyManager;
import com.norvonor.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lua.account.FileSdcard;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class FilesTest extends AppCase {

    /**
     * Reads the whole file as text in the default charset, so that assertions compare exact
     * contents, trailing newline included.
     */
    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** Calls from Unity's own thread, leaves the UI thread free, and waits for the work it starts. */
    private static void callFromUnity(Runnable call) throws InterruptedException {
        // Threads alive now are the baseline, so settle waits only for threads that the call
        // starts.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Thread unity = new Thread(call);
        unity.start();
        unity.join();
        // Fails if the call left work queued on the UI thread; the looper is run only afterwards,
        // by settle.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        UnityExample.settle(before);
    }

    @Test
    public void copyAllAssetsOfSrcFolder() throws Exception {
        File root = new File(activity.getFilesDir(), "persistent");
        AssetsCopyManager copier = new AssetsCopyManager();
        copier.setActivity(activity, root.getPath());
        // Both assets keep their src/ prefix under root, and the two copied files give exactly two
        // messages to Unity.
        callFromUnity(copier::copyAllAssets2PersistentPath);
        assertEquals("first asset\n", read(new File(root, "src/a.txt")));
        assertEquals("second asset\n", read(new File(root, "src/b.txt")));
        assertEquals(2, logs("UnitySendMessage").size());
    }

    @Test
    public void copyNamedAssetsGoesOnPastMissingOne() throws Exception {
        File root = new File(activity.getFilesDir(), "persistent");
        AssetsCopyManager copier = new AssetsCopyManager();
        copier.setActivity(activity, root.getPath());
        // The missing name is logged as an error under the "Unity" tag and skipped, and the copy
        // goes on. Only the files that exist get a ReceiveStreamingCopyCallback, in the order
        // given.
        callFromUnity(() -> copier.copyAssetsFile2Phone(new String[] {"a.txt", "missing.txt", "b.txt"}));
        assertEquals("first asset\n", read(new File(root, "a.txt")));
        assertEquals("second asset\n", read(new File(root, "b.txt")));
        assertFalse(new File(root, "missing.txt").exists());
        assertEquals("[Application.ReceiveStreamingCopyCallback: a.txt, Application.ReceiveStreamingCopyCallback: b.txt]",
                logs("UnitySendMessage").toString());
        assertTrue(logs("Unity").toString().contains("error"));
    }

    @Test
    public void registerCountKeptOnExternalStorage() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The count is written and read back on this thread; settle then waits for any thread that
        // FileSdcard started before the file on disk is checked.
        FileSdcard.writeRegisterCount(5);
        assertEquals(5, FileSdcard.readRegisterCount());
        UnityExample.settle(before);
        File info = new File(Environment.getExternalStorageDirectory(), "com.byxjy/info");
        // The stored file holds the bare digits, while readFile hands them back with a trailing
        // newline.
        assertEquals("5", read(info));
        assertEquals("5\n", FileSdcard.readFile("info"));
    }

    @Test
    public void nothingReadOrWrittenWithoutExternalStorage() throws Exception {
        FileSdcard.writeFile("4", "info");
        // Once storage reads as unmounted, readFile gives an empty string even for the file
        // written above, and writeFile creates nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("", FileSdcard.readFile("info"));
        FileSdcard.writeFile("4", "other");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "com.byxjy/other").exists());
    }

    private static String abi() {
        // Maps this machine's architecture to the ABI name that the library entry carries: aarch64
        // gives arm64-v8a, anything else gives x86_64.
        return System.getProperty("os.arch").equals("aarch64") ? "arm64-v8a" : "x86_64";
    }

    /** A zip of the given entries, each a name then its text or bytes. */
    private File zip(String name, Object... entries) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries come in name and data pairs; an odd count runs past the end of the array.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                Object data = entries[i + 1];
                // A byte[] is written as is, which lets one zip be nested inside another; a String
                // is written in the default charset.
                out.write(data instanceof byte[] ? (byte[]) data : ((String) data).getBytes());
            }
        }
        return file;
    }

    @Test
    public void patchUnzipsThisAbiLibraryAndCleansUp() throws Exception {
        File lib = zip("lib.zip", "libil2cpp.so", "code");
        // The patch holds lib_<abi>_libil2cpp.so.zip for this machine's ABI, with the library
        // inside it, next to a plain data file.
        File patch = zip("patch.zip", "lib_" + abi() + "_libil2cpp.so.zip", Files.readAllBytes(lib.toPath()),
                "data/a.txt", "data");
        File oldCache = new File(activity.getExternalFilesDir(null), "il2cpp");
        // The il2cpp folder under external files is given some content, and it must be gone after
        // the patch.
        assertTrue(new File(oldCache, "old").mkdirs());
        // A null result means success; failures come back as message text, as patchErrors shows.
        assertNull(Patch.patch(patch.getPath()));
        File patched = new File(activity.getFilesDir(), "PatchNew");
        assertEquals("code", read(new File(patched, "libil2cpp.so")));
        assertEquals("data", read(new File(patched, "data/a.txt")));
        // The patch zip itself is deleted once it has been unpacked.
        assertFalse(patch.exists());
        assertFalse(oldCache.exists());
    }

    @Test
    public void patchErrors() throws Exception {
        String missing = new File(activity.getCacheDir(), "none.zip").getPath();
        // A path with no file behind it is answered with a message that names the path.
        assertEquals("zip file:" + missing + " can't find!", Patch.patch(missing));
        String patched = new File(activity.getFilesDir(), "PatchNew").getPath();
        // An entry for another ABI does not count, and the message names where this ABI's entry
        // was looked for inside PatchNew.
        assertEquals("file not found:" + patched + "/lib_" + abi() + "_libil2cpp.so.zip",
                Patch.patch(zip("other.zip", "lib_mips_libil2cpp.so.zip", "x").getPath()));
        // An entry whose name climbs out with ../ is refused with this text, and nothing is
        // written beside PatchNew.
        assertEquals("unzip error 1:entry outside target directory: ../evil.txt",
                Patch.patch(zip("evil.zip", "../evil.txt", "x").getPath()));
        assertFalse(new File(activity.getFilesDir(), "evil.txt").exists());
    }
}
