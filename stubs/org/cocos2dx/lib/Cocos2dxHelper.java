// Stand-in for the Cocos2d-x engine's helper; the engine itself is not part of this project.
// It keeps the activity that Cocos2dxActivity hands in and the engine's writable path.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static String getWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath();
    }
}
