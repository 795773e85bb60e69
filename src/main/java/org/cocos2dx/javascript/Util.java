/*
 * Holds a helper that opens the running app's page in the system settings.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Util {
    /**
     * Opens this app's page in the system settings.
     */
    public static void goToAppSetting() {
        // This is null until a Cocos2dxActivity has run onCreate, because that is where the helper
        // is given the activity.
        Activity activity = Cocos2dxHelper.getActivity();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Gives the URI package:<name>, which picks this app on the details screen.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
