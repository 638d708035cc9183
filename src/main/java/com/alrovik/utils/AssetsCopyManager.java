/*
 * Copies files packaged under the app's "src" asset folder onto the device under a caller-given
 * root directory, and reports each written file to the Unity object "Application" through
 * ReceiveStreamingCopyCallback. setActivity must run first, because both copy paths read assets
 * through the stored activity and build target paths from the stored root.
 * copyAllAssets2PersistentPath walks the whole tree on a new thread by recursing through
 * copyAssetsDir2Phone. The array overload of copyAssetsFile2Phone copies named files one after
 * another on its own new thread.
 */
package com.alrovik.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsCopyManager {

	private static final String TAG = "Unity";
	private Context context;
	private String rootpath;
	private Activity activity ;

	public void setActivity(Activity ac,String path) {
		Log.d(TAG, "--------------SetActivity");
		this.activity = ac;
		rootpath = path;
	}


	/**
	 * Returns at once because the copy runs on a background thread, so callers learn of progress
	 * only through the Unity callbacks and the timing line in the log.
	 */
	public void copyAllAssets2PersistentPath() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "begin copy");
				long startTime = System.currentTimeMillis();
				copyAssetsDir2Phone("src");
				Log.d(TAG, "copy finish " + (System.currentTimeMillis() - startTime));
			}
		}).start();
	}

	/**
	 * 将assets整个文件夹中的内容拷贝目标路径文件夹中
	 */
	public void copyAssetsDir2Phone(String path) {

		try {
			// AssetManager.list gives an empty array for a plain file, so a zero length selects
			// the copy branch below.
			String[] list = activity.getAssets().list(path);
			if (list.length > 0) {// 如果是目录
				File file = new File(rootpath + File.separator + path);
				file.mkdirs();
				for (String item : list) {
					// The child name is appended to the shared path, and the substring after the
					// recursive call cuts it off again so the next sibling starts from the parent;
					// for "src" with items "a" and "b" the calls see "src/a" and then "src/b".
					path = path + File.separator + item;
					copyAssetsDir2Phone(path);
					path = path.substring(0, path.lastIndexOf(File.separator));

				}
			} else {// 如果是文件
				InputStream is = activity.getAssets().open(path);
				File file = new File(rootpath+File.separator + path);
				if (file.exists()){
					file.delete();
				}
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int byteCount = 0;
				while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取buffer字节
					fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
				}
				fos.flush();// 刷新缓冲区
				is.close();
				fos.close();
				// The directory walk reports the full target path, while the single-file copy
				// reports only the relative name.
				UnityPlayer.UnitySendMessage("Application", "ReceiveStreamingCopyCallback", file.getPath());


			}

		} catch (IOException e) {
			e.printStackTrace();


		}

	}



	public void copyAssetsFile2Phone(final String[] paths){
		new Thread(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();

				for (int i = 0; i < paths.length; i++) {
					copyAssetsFile2Phone(paths[i]);
				}
				Log.d(TAG, "copy finish " + (System.currentTimeMillis() - startTime) + "ms");
			}
		}).start();

	}
	/**
	 * Reads from "src/" plus filename and writes to the root plus the same filename; a failure is
	 * printed and logged and stops only this file.
	 */
	public void copyAssetsFile2Phone(String filename) {
		try {
			InputStream is = activity.getAssets().open("src/" +filename);
			File file = new File(rootpath + File.separator + filename);
			// creates the parent directories; the target path itself is removed again below
			file.mkdirs();
			if (file.exists()){
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int byteCount = 0;
			while ((byteCount = is.read(buffer)) != -1) {
				fos.write(buffer, 0, byteCount);
			}
			fos.flush();
			is.close();
			fos.close();
			Log.i(TAG, "copy  " + file.getPath());
			UnityPlayer.UnitySendMessage("Application", "ReceiveStreamingCopyCallback", filename);


		} catch (IOException e) {
			e.printStackTrace();
			Log.i(TAG, "error  " + e.getMessage());

		}
	}
}
