/*
 * Keeps one integer count in memory and mirrors it as text in the file "info", inside the CXX_DIR
 * folder under the external storage root. When the class loads, a background task reads that file
 * and parses it into count, unless writeRegisterCount has already set a value. writeRegisterCount
 * updates memory at once and writes the file on a new thread. readFile and writeFile build the
 * same path, so a later load finds what was written. readRegisterCount returns the starting 0
 * until the load finishes or a write happens.
 */
package org.cocos2dx.lua.account;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileSdcard
{
    /**
     * Shared by the loader, readRegisterCount and writeRegisterCount.
     */
    private static int count = 0;
    /**
     * Set only by writeRegisterCount, and never cleared, so once set, a late load of the file
     * cannot replace the newer in-memory value.
     */
    private static boolean countWritten = false;
    private static final String CXX_DIR = "/com.byxjy/";
    private static final String ACCOUNT_COUNT_FILE = "info";

    static {
        // Started from the static initializer, so the first use of the class starts the load.
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String info = null;
                try {
                    // readFile already returns "" when storage is not mounted, the file is missing
                    // or reading fails, so the catch only adds another path to "".
                    info = readFile(ACCOUNT_COUNT_FILE);
                } catch (IOException e) {
                    info = "";
                    e.printStackTrace();
                }

                return info;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // An empty result leaves count unchanged, which covers storage not mounted, a
                // missing file and read errors, and so does a count written before the read ended.
                // Text that is not a number is logged and ignored.
                // trim drops the newline that readFile adds, so "5\n" gives 5.
                if (!TextUtils.isEmpty(s) && !countWritten) {
                    try {
                        count = Integer.parseInt(s.trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        asyncTask.execute();
    }

    /**
     * Builds the external storage root plus CXX_DIR plus fileName, creating the folder and file if
     * needed, then replaces the whole file with fileContent. Nothing happens when storage is not
     * mounted, and errors inside the try are logged, not thrown.
     */
    public static void writeFile(String fileContent, String fileName) throws IOException
    {
        // 获取SDCard状态
        String state = Environment.getExternalStorageState();
        // 判断SDCard是否存在并且是可用的
        if(!state.equals(Environment.MEDIA_MOUNTED)){
            Log.i("TestFile", "SD card is not avaiable/writeable right now.");
            return;
        }
        try{
            String pathName=Environment.getExternalStorageDirectory().getPath()+CXX_DIR;
            String fileNameAll=pathName+fileName;
            File dirPath = new File(pathName);
            File file = new File(fileNameAll);
            if (!dirPath.exists()) {
                Log.i("cxx", "Create the path:" + pathName);
                dirPath.mkdirs();
            }
            if (!file.exists()) {
                Log.i("cxx", "Create the file:" + fileName);
                file.createNewFile();
            }
            // Null or empty content writes nothing, so an existing file keeps its old text and a
            // new one stays empty.
            if (fileContent!=null&&fileContent.length()>0) {
                FileOutputStream stream = new FileOutputStream(file);
                // getBytes uses the platform default charset, which is enough for a decimal count.
                byte[] buf = fileContent.getBytes();
                stream.write(buf);
                stream.close();
            }
        }catch(Exception e){
            Log.e("TestFile", "Error on writeFilToSD.");
            e.printStackTrace();
        }
    }
    /**
     * Returns the file's lines, each followed by "\n", so a file holding 5 gives "5\n". Returns ""
     * when storage is not mounted, the file is missing or an exception occurs.
     */
    public static String readFile(String fileName) throws IOException
    {
        String res="";
        String state = Environment.getExternalStorageState();
        // 判断SDCard是否存在并且是可用的
        if(!state.equals(Environment.MEDIA_MOUNTED)){
            Log.d("TestFile", "SD card is not avaiable/writeable right now.");
            return res;
        }
        String pathName=Environment.getExternalStorageDirectory().getPath()+CXX_DIR;
        File file = new File(pathName, fileName);
        if (!file.exists()) {// 如果文件不存在
            Log.i("cxx", "file error---------");
            return res;
        }

        try{
            InputStream in = new FileInputStream(file);

            InputStreamReader reader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(reader);

            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                res += line + "\n";
            }
            Log.i("cxx", "----------------cxx" + res);
            in.close();
            return res;
        }catch(Exception e){
            return "";
        }
    }

    public static int readRegisterCount(){
        return count;
    }

    /**
     * The parameter hides the field, hence FileSdcard.count. Memory and the flag are set before
     * the thread starts, so readRegisterCount sees the new value at once.
     */
    public static void writeRegisterCount(final int count){
        FileSdcard.count = count;
        countWritten = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    writeFile(String.valueOf(count), ACCOUNT_COUNT_FILE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
