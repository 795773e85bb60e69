/*
 * Robolectric tests for FileUtil: whether external storage is present, how much is free, which
 * download folder is chosen, deleting single files and merging part files. Each test starts a
 * fresh AppActivity so the utilities are set up, and it keeps scratch files in the activity's
 * cache directory. Free space is faked by registering StatFs figures for the external storage
 * directory.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    private AppActivity activity;
    private File dir;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        dir = activity.getCacheDir();
    }

    /**
     * Marks external storage as mounted and uses the count for total, free and available blocks.
     * With 4096-byte blocks, 12800 blocks is exactly 50 MB.
     */
    private static void freeBlocks(int blocks) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    private File write(String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void checksExternalStorage() {
        freeBlocks(25600 + 255); // 4096-byte blocks: 100 MB and a part of one
        assertTrue(FileUtil.isExistSDCard());
        // 25855 blocks × 4096 = 105,902,080 bytes, which is about 100.996 MB, so the expected 100
        // shows the size is truncated to whole megabytes.
        assertEquals(100, FileUtil.getSDCardFreeSize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(FileUtil.isExistSDCard());
    }

    @Test
    public void downloadsToExternalFilesWhenMountedWithMoreThan50Mb() {
        // 13056 blocks × 4096 = 53,477,376 bytes, which is 51 MB and just above the 50 MB limit.
        freeBlocks(12800 + 256);
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), FileUtil.getDownloadPath());
    }

    @Test
    public void downloadsToWritablePathOtherwise() {
        // The writable path is the activity's files directory, because that is what
        // Cocos2dxHelper.getWritablePath returns.
        String writable = activity.getFilesDir().getAbsolutePath();
        freeBlocks(12800); // mounted with 50 MB free
        // Exactly 50 MB is not enough, so external storage needs strictly more than 50 MB.
        assertEquals(writable, FileUtil.getDownloadPath());
        freeBlocks(25600);
        // Even with 100 MB free, unmounted storage falls back to the writable path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(writable, FileUtil.getDownloadPath());
    }

    @Test
    public void deletesOnlyFiles() throws Exception {
        File file = write("a.txt", "a");
        assertTrue(FileUtil.isFileIsExists(file.getPath()));
        assertTrue(FileUtil.deleteFile(file.getPath()));
        assertFalse(FileUtil.isFileIsExists(file.getPath()));
        // Deleting a file that no longer exists reports false.
        assertFalse(FileUtil.deleteFile(file.getPath()));
        // A directory is refused and left in place, as the next assertion checks.
        assertFalse(FileUtil.deleteFile(dir.getPath()));
        assertTrue(dir.isDirectory());
    }

    @Test
    public void mergesPartsInOrderReplacingAnOldTarget() throws Exception {
        // The old target is longer than the merged result, so reading back exactly "one-two" shows
        // it was overwritten, not appended to or partly kept.
        File target = write("game.zip", "an old and longer target");
        ArrayList<String> parts = new ArrayList<>(Arrays.asList(
                write("p1", "one-").getPath(), write("p2", "two").getPath()));
        assertTrue(FileUtil.mergeFile(parts, target.getPath()));
        assertEquals("one-two", read(target));
    }

    @Test
    public void mergeMakesMissingFoldersAndStopsAtAMissingPart() throws Exception {
        // Neither "new" nor "new/sub" exists yet, so the merge must create both folders.
        File target = new File(dir, "new/sub/game.zip");
        ArrayList<String> parts = new ArrayList<>(Arrays.asList(write("p1", "one").getPath(),
                new File(dir, "missing").getPath(), write("p3", "three").getPath()));
        // The merge still reports success with a missing middle part. It stops at that part, so p3
        // is never appended.
        assertTrue(FileUtil.mergeFile(parts, target.getPath()));
        assertEquals("one", read(target));
    }
}
