/*
 * Robolectric tests for PermissionUtil: runtime grant checks, the app-ops path for target SDKs
 * below 23, a status bit mask, permission requests, and the maker-specific permission manager
 * screens with their fallback to app settings. A fresh AppActivity in each test initialises the
 * utility. The shadow package manager lets tests change the package info, the rationale flags and
 * which activities resolve. Started intents are read back from the application shadow one at a
 * time.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.synelia.dda.BuildConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private static final String PACKAGE = BuildConfig.APPLICATION_ID;
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    /**
     * Package of the MIUI security center, which hosts both permission editor activities these
     * tests expect.
     */
    private static final String MIUI = "com.miui.securitycenter";

    private AppActivity activity;
    private ShadowPackageManager packageManager;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        packageManager = shadowOf(activity.getPackageManager());
    }

    /**
     * Takes the next started intent from the application's queue, so each call uses up one start.
     */
    private Intent nextStarted() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /**
     * Checks the generic fallback: the app-details settings action, a package URI for this app,
     * and the NEW_TASK flag.
     */
    private void assertAppSettingsStarted() {
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals(Uri.parse("package:" + PACKAGE), intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void checksRuntimeGrants() {
        assertFalse(PermissionUtil.checkSelfPermission(CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertTrue(PermissionUtil.checkSelfPermission(CAMERA));
        // All listed permissions must be granted, so with AUDIO still missing the check is false.
        assertFalse(PermissionUtil.hasPermissions(new String[] {CAMERA, AUDIO}));
        shadowOf(activity.getApplication()).grantPermissions(AUDIO);
        assertTrue(PermissionUtil.hasPermissions(new String[] {CAMERA, AUDIO}));
    }

    @Test
    public void targetBelow23GoesThroughPermissionChecker() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // The runtime permission is granted, but the camera app-op is set to ignored.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_CAMERA, Process.myUid(), PACKAGE, AppOpsManager.MODE_IGNORED);
        // At the default target SDK only the runtime grant counts, so the ignored app-op has no
        // effect.
        assertTrue(PermissionUtil.checkSelfPermission(CAMERA));
        // Lowering the target below 23 switches to a check that also honours app-ops, which now
        // denies the camera.
        packageManager.getInternalMutablePackageInfo(PACKAGE).applicationInfo.targetSdkVersion = 22;
        assertEquals(22, PermissionUtil.getTargetSdkVersion());
        assertFalse(PermissionUtil.checkSelfPermission(CAMERA));
    }

    @Test
    public void statusFlagsDeniedPermissionsByRationale() {
        String[] both = {CAMERA, AUDIO};
        packageManager.setShouldShowRequestPermissionRationale(CAMERA, true);
        // Bit 1 marks a denied permission that shows a rationale and bit 2 marks one that does
        // not. CAMERA alone gives 1, AUDIO alone gives 2, and both together give 3.
        assertEquals(3, PermissionUtil.getPermissionsStatus(both));
        assertEquals(1, PermissionUtil.getPermissionsStatus(new String[] {CAMERA}));
        assertEquals(2, PermissionUtil.getPermissionsStatus(new String[] {AUDIO}));
        shadowOf(activity.getApplication()).grantPermissions(both);
        // Once every permission is granted, no bit is set.
        assertEquals(0, PermissionUtil.getPermissionsStatus(both));
    }

    @Test
    public void requestsPermissionsUnlessNoneAreGiven() {
        ShadowActivity shadow = shadowOf(activity);
        // An empty array leads to no request, so nothing is recorded.
        PermissionUtil.requestPermissions(new String[0], 7);
        assertNull(shadow.getLastRequestedPermission());
        PermissionUtil.requestPermissions(new String[] {CAMERA}, 7);
        assertArrayEquals(new String[] {CAMERA}, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(7, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void opensEachMakersPermissionManager() {
        // On Huawei the app package is used as the intent action, and the intent targets the
        // system manager's permission screen.
        ShadowBuild.setManufacturer("HUAWEI");
        PermissionUtil.goToPermissionManager();
        Intent huawei = nextStarted();
        assertEquals(PACKAGE, huawei.getAction());
        assertEquals(new ComponentName("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"), huawei.getComponent());

        // On Xiaomi the MIUI permission-editor action is used, and the package name is passed in
        // extra_pkgname.
        ShadowBuild.setManufacturer("Xiaomi");
        PermissionUtil.goToPermissionManager();
        Intent xiaomi = nextStarted();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", xiaomi.getAction());
        assertEquals(new ComponentName(MIUI, "com.miui.permcenter.permissions.PermissionsEditorActivity"),
                xiaomi.getComponent());
        assertEquals(PACKAGE, xiaomi.getStringExtra("extra_pkgname"));

        // Any other maker goes straight to the app-details settings.
        ShadowBuild.setManufacturer("samsung");
        PermissionUtil.goToPermissionManager();
        assertAppSettingsStarted();
    }

    @Test
    public void managerThatCannotStartFallsBack() {
        // From here a start fails unless the intent resolves, so the maker screens, which are not
        // registered, cannot start.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.AppDetails";
        // Only the app-details settings intent for this package is registered as resolvable.
        packageManager.addResolveInfoForIntent(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + PACKAGE)), settings);

        ShadowBuild.setManufacturer("HUAWEI");
        PermissionUtil.goToPermissionManager();
        assertAppSettingsStarted();

        ShadowBuild.setManufacturer("Xiaomi");
        PermissionUtil.goToPermissionManager();
        // Both MIUI editor attempts fail while neither is registered, so the chain ends at app
        // settings.
        assertAppSettingsStarted();

        ComponentName second = new ComponentName(MIUI, "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        // Registering the alternative editor with the MIUI action lets the second attempt succeed,
        // and it still carries the package extra.
        packageManager.addActivityIfNotPresent(second);
        packageManager.addIntentFilterForActivity(second, new IntentFilter("miui.intent.action.APP_PERM_EDITOR"));
        PermissionUtil.goToPermissionManager();
        Intent intent = nextStarted();
        assertEquals(second, intent.getComponent());
        assertEquals(PACKAGE, intent.getStringExtra("extra_pkgname"));
    }
}
