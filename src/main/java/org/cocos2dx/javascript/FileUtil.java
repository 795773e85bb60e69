/*
 * Helpers that pick a download directory and work with files there: checking that a file exists,
 * deleting it, and joining several files into one. getDownloadPath chooses by checking external
 * storage state and free space, and mergeFile uses isFileIsExists and deleteFile to reset its
 * target before it writes.
 */
package org.cocos2dx.javascript;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;

public final class FileUtil {
    public static boolean isExistSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SDCard的剩余空间
     */
    public static long getSDCardFreeSize() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        // Size is multiplied first and then truncated to whole megabytes; e.g. 1,000,000 available
        // blocks of 4096 bytes give 4,096,000,000 bytes, and /1024/1024 turns that into 3906.
        long blockSize = sf.getBlockSize();
        //空闲的数据块的数量
        long availableBlocks = sf.getAvailableBlocks();
        //返回SD卡空闲大小
        return (availableBlocks * blockSize) / 1024 / 1024;//单位MB
    }

    public static String getDownloadPath() {
        // External storage is used only when it is mounted and has more than 50 MB free; exactly
        // 50 MB falls back to the writable path.
        return isExistSDCard() && getSDCardFreeSize() > 50 ? Cocos2dxHelper.getActivity().getExternalFilesDir(null).getAbsolutePath() : Cocos2dxHelper.getWritablePath();
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Directories and missing paths return false without trying to delete.
        return (file.isFile() && file.exists()) ? file.delete() : false;
    }

    public static boolean mergeFile(ArrayList<String> paths, String toFile) {
        // An existing target is deleted and the result of that delete is ignored; otherwise the
        // parent directories are created, and if that fails the method returns false.
        if (isFileIsExists(toFile)) {
            deleteFile(toFile);
        } else {
            File file = new File(toFile);
            File parentDir = file.getParentFile();
            if (!parentDir.isDirectory()) {
                if (!parentDir.mkdirs()) {
                    return false;
                }
            }
        }

        try (OutputStream output = new BufferedOutputStream(new FileOutputStream(toFile))) {
            byte[] buffer = new byte[4 * 1024];

            for (String path : paths) {
                if (!isFileIsExists(path)) {
                    // A missing input ends the merge: inputs already written stay in the target
                    // and the method still returns true.
                    break;
                }

                try (InputStream input = new FileInputStream(new File(path));
                     BufferedInputStream bufferedInputStream = new BufferedInputStream(input)) {
                    int read;
                    // One 4 KB buffer serves every input, and only the bytes just read are
                    // written.
                    while ((read = bufferedInputStream.read(buffer)) > 0) {
                        output.write(buffer, 0, read);
                    }
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean isFileIsExists(String path) {
        // A null path makes the File constructor throw, which is caught and returned as false.
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
