/*
 * Robolectric tests that SharedPreferencesUtil stores typed values in the private
 * "dadaa_share_data" file, with PRIVACY_PASS saved under the key "privacyPass". They also check
 * that values survive a second activity start, which runs init again, and that values can be
 * removed one key at a time or all at once.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {
    private AppActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void keepsSettingsInThePrivateFileAcrossANewStart() {
        // Keys not yet stored return the default that is passed in.
        assertTrue(SharedPreferencesUtil.getBoolean(SharedPreferencesUtil.PRIVACY_PASS, true));
        assertEquals("none", SharedPreferencesUtil.getString("name", "none"));
        SharedPreferencesUtil.putBoolean(SharedPreferencesUtil.PRIVACY_PASS, false);
        SharedPreferencesUtil.putString("name", "dada");
        SharedPreferencesUtil.putInt("level", 7);
        SharedPreferencesUtil.putFloat("volume", 0.5f);
        SharedPreferencesUtil.putLong("time", 1L << 40);

        // Reading the file directly shows the write went to that file name and key.
        assertFalse(activity.getSharedPreferences("dadaa_share_data", Context.MODE_PRIVATE)
                .getBoolean("privacyPass", true));
        // A second activity runs init again, and the values written earlier must still be read
        // back.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertFalse(SharedPreferencesUtil.getBoolean(SharedPreferencesUtil.PRIVACY_PASS, true));
        assertEquals("dada", SharedPreferencesUtil.getString("name", null));
        assertEquals(7, SharedPreferencesUtil.getInt("level", 0));
        // A zero delta works because 0.5 is exact in a float.
        assertEquals(0.5f, SharedPreferencesUtil.getFloat("volume", 0f), 0f);
        // 1L << 40 does not fit in an int, so this checks that longs are stored at full width.
        assertEquals(1L << 40, SharedPreferencesUtil.getLong("time", 0L));
    }

    @Test
    public void removesOneKeyOrAll() {
        SharedPreferencesUtil.putInt("a", 1);
        SharedPreferencesUtil.putInt("b", 2);
        // Removing one key leaves the others in place, and clearALL then empties the file.
        SharedPreferencesUtil.removeValue("a");
        assertFalse(SharedPreferencesUtil.contains("a"));
        assertTrue(SharedPreferencesUtil.contains("b"));
        SharedPreferencesUtil.clearALL();
        assertFalse(SharedPreferencesUtil.contains("b"));
    }
}
