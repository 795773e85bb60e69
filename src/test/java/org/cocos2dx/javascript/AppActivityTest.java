/*
 * Robolectric test that finds the launcher activity through the package manager instead of naming
 * AppActivity, then runs it through the full lifecycle. It checks that the launched class is
 * AppActivity and that the engine helper holds that same instance. It also checks that onCreate
 * initialised the permission and preference utilities.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.synelia.dda.BuildConfig;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does: the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void launcherStartsAppActivityAndSetsUpTheUtilities() throws Exception {
        // This resolves the launch intent the same way the system does, from the manifest entry
        // for this application id.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // The class is loaded by name, so the test fails if the manifest declares a different
        // launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(AppActivity.class, activity.getClass());
        // Cocos2dxActivity.onCreate hands the activity to the helper, so the helper must return
        // this exact object.
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertEquals(BuildConfig.APPLICATION_ID, activity.getPackageName());
        // The target SDK is read through PermissionUtil, which only works once init has run.
        assertEquals(34, PermissionUtil.getTargetSdkVersion());
        // A fresh start has nothing stored yet, so the privacy flag must be absent.
        assertFalse(SharedPreferencesUtil.contains(SharedPreferencesUtil.PRIVACY_PASS));
        System.out.println("Started " + activity.getClass().getName() + " as " + activity.getPackageName()
                + ", target SDK " + PermissionUtil.getTargetSdkVersion()
                + ", writable path " + Cocos2dxHelper.getWritablePath());
    }
}
