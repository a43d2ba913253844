/*
 * Runs SdkInitializer.initSdk on a fresh activity with no jar asset and checks that the default
 * constants, utils and auth API stay in place, that the activity is recorded, and that no DExt.jar
 * is written under the files directory.
 */
package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obratix.android.api.LocalAuthApi;
import com.obratix.android.utils.SdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    @Test
    public void initSdkWithoutJarAssetKeepsDefaults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkInitializer.initSdk(activity);
        assertTrue(SdkInitializer.constants instanceof DefaultSdkConstant);
        assertEquals("3.4.0", SdkInitializer.constants.getSDK_Version());
        assertTrue(SdkInitializer.utils instanceof SdkUtils);
        assertTrue(SdkInitializer.authApi instanceof LocalAuthApi);
        assertSame(activity, SdkInitializer.activityHelper.getActivity());
        // With no asset to copy, no jar file exists at the per-package path.
        assertFalse(new File(activity.getFilesDir(), "jars/" + activity.getPackageName() + "/DExt.jar").exists());
    }
}
