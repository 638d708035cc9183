/*
 * Provides two file helpers for the patch flow: recursive deletion, and zip extraction that
 * refuses any entry resolving outside the target folder. unZipFile checks each entry with
 * isInsideDir before it writes anything for that entry.
 */
package com.norvonor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class Utils {
    public static String FilesPath = "";

    /**
     * Deletes depth first, emptying a directory before removing it; a missing path only prints a
     * message.
     */
    public static void deleteFile(File file) {

        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (File file1 : files) { // 遍历目录下所有的文件
                    deleteFile(file1); // 把每个文件用这个方法进行迭代
                }
                file.delete(); // 删除文件夹
            }
        } else {
            System.out.println("删除文件失败--文件不存在:" + file.getPath());

        }
    }

    public static void unZipFile(String fileString, String outpathString) throws IOException, FileNotFoundException, ZipException {
        // The ZipFile is closed on normal completion and also before the path-check throw; entries
        // are extracted in archive order.
        ZipFile zipFile = new ZipFile(fileString);
        File baseDir = new File(outpathString + "/");
        Enumeration<? extends ZipEntry> e = zipFile.entries();
        while (e.hasMoreElements()) {
            ZipEntry zipEnt = e.nextElement();
            String szName = zipEnt.getName();
            String filep = outpathString + "/" + szName;
            // An entry such as "../x" resolves outside the target folder, so extraction stops with
            // a ZipException; entries already written stay on disk.
            if (!isInsideDir(baseDir, new File(filep))) {
                zipFile.close();
                throw new ZipException("entry outside target directory: " + szName);
            }
            if (zipEnt.isDirectory()) {
                File f = new File(filep);
                if (!f.exists()) {
                    f.mkdirs();
                }
            } else {
                // Parent directories are created for file entries because an archive may list a
                // file without a separate entry for its folder; "a/b/c.so" needs "a/b".
                String dir = filep.substring(0, filep.lastIndexOf("/"));
                File f = new File(dir);
                if (!f.exists()) {
                    f.mkdirs();
                }
                // 获取entry对应的流
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outpathString + "/" + szName));

                BufferedInputStream io = new BufferedInputStream(zipFile.getInputStream(zipEnt));
                int len;
                // Copies through a 1024-byte buffer until read returns -1.
                byte[] bt = new byte[1024];
                while ((len = io.read(bt)) != -1) {
                    bos.write(bt, 0, len);
                }
                bos.close();
                io.close();
            }
        }
        zipFile.close();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // The trailing separator stops a sibling folder that shares a prefix from matching: base
        // "/x/out/" rejects "/x/outer/f", which a plain prefix test on "/x/out" would accept.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        // The second test accepts the target folder itself, whose canonical path lacks the
        // trailing separator.
        return path.startsWith(base) || (path + File.separator).equals(base);
    }

}
