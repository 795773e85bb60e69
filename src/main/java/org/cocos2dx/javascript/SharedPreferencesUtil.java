/*
 * Static wrapper around one private SharedPreferences file that reads and writes typed values by
 * key. init must be called first, because every method uses the preferences object it creates.
 * Every write goes through SharedPreferencesCompat, which applies the edit in the background when
 * Editor.apply exists and commits it synchronously otherwise.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPreferencesUtil {

    private static Context sContext;
    private static SharedPreferences sSP;
    /**
     * Name of the single preferences file that every method reads and writes.
     */
    private static String PREFERENCE_NAME = "dadaa_share_data";

    /**
     * Key constant offered to callers; nothing in this class treats it specially.
     */
    public static String PRIVACY_PASS = "privacyPass";

    public static void init(Context context){
        sContext = context;
        sSP = sContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void removeValue(String key){
        // Each put or remove opens its own editor, so separate calls are saved as separate edits,
        // not one batch.
        SharedPreferences.Editor editor = sSP.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean contains(String key){
        return sSP.contains(key);
    }

    /**
     * Removes every key in the file, not only keys set through this class.
     */
    public static void clearALL(){
        SharedPreferences.Editor editor = sSP.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean getBoolean(String key, Boolean defValue){
        return sSP.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value){
        SharedPreferences.Editor editor = sSP.edit();
        editor.putBoolean(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static String getString(String key, String defValue){
        return sSP.getString(key, defValue);
    }

    public static void putString(String key, String value){
        SharedPreferences.Editor editor = sSP.edit();
        editor.putString(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static int getInt(String key, int defValue){
        return sSP.getInt(key, defValue);
    }

    public static void putInt(String key, int value){
        SharedPreferences.Editor editor = sSP.edit();
        editor.putInt(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static float getFloat(String key, float defValue){
        return sSP.getFloat(key, defValue);
    }

    public static void putFloat(String key, float value){
        SharedPreferences.Editor editor = sSP.edit();
        editor.putFloat(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static long getLong(String key, long defValue){
        return sSP.getLong(key, defValue);
    }

    public static void putLong(String key, long value){
        SharedPreferences.Editor editor = sSP.edit();
        editor.putLong(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    // Uses Editor.apply() via reflection when available, otherwise falls back to commit()
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class is first used, so every later write reuses the same
         * Method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            // A null result here makes every apply call use commit instead.
            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // apply updates the in-memory values at once, writes to disk in the background
                    // and returns no result.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
            } catch (IllegalAccessException unused) {
            } catch (InvocationTargetException unused) {
            }
            // Reached when apply is unavailable or the reflective call throws; commit writes
            // synchronously, and its success flag is ignored.
            editor.commit();
        }
    }
}
