/*
 * Runtime-permission helpers bound to one AppActivity stored by init. init must run before any
 * other method, because every check, request and settings jump goes through that activity.
 * checkSelfPermission decides for each permission from the device API level and the app's target
 * SDK, and hasPermissions and getPermissionsStatus use it to sum up a whole list.
 * goToPermissionManager opens a vendor permission screen on Huawei and Xiaomi devices and the app
 * settings page on all others. It also falls back to that page when a vendor screen cannot be
 * started.
 */
package org.cocos2dx.javascript;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class PermissionUtil {
    private static String TAG = "PermissionUtil";

    private static AppActivity sActivity;

    public static void init(AppActivity activity) {
        sActivity = activity;
    }

    public static boolean checkSelfPermission(String permission) {

        // Before Android 6.0 permissions are granted at install time, so every permission is
        // reported as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Apps that target 6.0 or later get the plain runtime check; older targets go through
        // PermissionChecker. PermissionChecker is also used when getTargetSdkVersion fails its
        // package lookup and returns 0.
        if (getTargetSdkVersion() >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(sActivity, permission) ==
                    PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(sActivity, permission) ==
                    PackageManager.PERMISSION_GRANTED;
        }
    }

    public static int getTargetSdkVersion() {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = sActivity.getPackageManager().getPackageInfo(
                    sActivity.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    public static boolean hasPermissions(String[] permissions) {
        // Stops at the first denied permission; an empty array returns true.
        for (String item : permissions) {
            if (!checkSelfPermission(item)) {
                return false;
            }
        }
        return true;
    }

    public static int getPermissionsStatus(String[] permissions) {
        int SHOW_REQUEST = 1;
        int NO_SHOW_REQUEST = SHOW_REQUEST << 1;
        // Bit 1 marks a denied permission whose rationale should be shown and bit 2 a denied one
        // without a rationale; e.g. one of each gives 3, and all granted gives 0.
        int status = 0;
        int len = permissions.length;
        for (int i = 0; i < len; i++) {
            String item = permissions[i];
            if (!checkSelfPermission(item)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(sActivity, item)) {
                    status |= SHOW_REQUEST;
                } else {
                    status |= NO_SHOW_REQUEST;
                }
            }
        }
        return status;
    }

    public static void requestPermissions(String[] permissions, int requestCode) {
        // Nothing is requested below 6.0 or for an empty array; otherwise the result comes back
        // through the activity's onRequestPermissionsResult with requestCode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (permissions.length == 0) {
            return;
        }
        ActivityCompat.requestPermissions(sActivity, permissions, requestCode);
    }

    public static void goToPermissionManager() {

        // Manufacturer names are matched exactly and are case-sensitive.
        switch (Build.MANUFACTURER) {
            case "HUAWEI":
                goToHuaWeiPermissionManager();
                break;
            case "Xiaomi":
                goToXiaoMiManager();
                break;
            default:
                Util.goToAppSetting();
                break;
        }
    }

    private static void goToHuaWeiPermissionManager() {
        try { //华为权限管理
            // If the Huawei screen cannot be started, for example because that activity does not
            // exist, the app settings page opens instead.
            Intent intent = new Intent(sActivity.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            sActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Util.goToAppSetting();
        }
    }

    private static void goToXiaoMiManager() {
        String packageName = sActivity.getPackageName();
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", packageName);
            sActivity.startActivity(localIntent);
        } catch (Exception e) {
            // If the first MIUI editor cannot be started, the second one is tried with the same
            // package extra before the app settings page.
            try {
                // Fallback editor activity on other MIUI versions
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", packageName);
                sActivity.startActivity(localIntent);
            } catch (Exception e1) {
                e1.printStackTrace();
                Util.goToAppSetting();
            }
        }
    }
}
