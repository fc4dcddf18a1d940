/*
 * Checks under Robolectric that the application object has the expected class and which activity
 * answers a launcher intent.
 */
package com.brilevex.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.brilevex.common.BrilevexApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAsBrilevexAppAndLauncherResolves() {
        // Robolectric creates the application from the class the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BrilevexApp);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Limiting the intent to the app's own package keeps launcher activities from other
        // packages out of the match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.brilevex.play");
        ResolveInfo info = pm.resolveActivity(main, 0);
        assertEquals("com.brilevex.play.activity.WelcomeActivity", info.activityInfo.name);
    }
}
