/*
 * Sets up the SDK's shared static services for an activity, then tries to swap three of them for
 * implementations loaded from a jar shipped in the app's assets. Built-in defaults are assigned
 * first, so the statics are usable even if the jar cannot be copied or its classes cannot be
 * loaded. The jar is copied into app-private files storage and a DexClassLoader is created over it
 * with the activity's class loader as parent; the classes it loads replace constants, utils and
 * authApi.
 */
package com.obratix.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetManager;

import com.obratix.android.api.ApiManager;
import com.obratix.android.api.AuthApi;
import com.obratix.android.api.LocalAuthApi;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.dynamic.IUtils;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.helper.HelperManager;
import com.obratix.android.utils.SdkUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SdkInitializer {

    public static IConstant constants;
    public static IUtils utils;
    public static AuthApi authApi;
    public static HelperManager helper;
    public static ActivityHelper activityHelper;
    public static ApiManager apiManager;

    @SuppressLint("NewApi")
    public static void initSdk(Activity activity) {
        String jarName = "DExt.jar";
        constants = new DefaultSdkConstant();//默认实现，用于获取SDK Version、BiliSDK、Type、PlatForm
        utils = new SdkUtils();
        authApi = new LocalAuthApi();//默认实现
        // The helpers and ApiManager are set up before the jar copy, so they are in place even
        // when the copy fails and the method returns early.
        activityHelper = ActivityHelper.getInstance().init(activity);
        helper = HelperManager.getInstance().init(activity);
        apiManager = ApiManager.getInstance();
        apiManager.attach(activity);
        apiManager.prepare(activity);

        File file = null;
        InputStream is = null;
        FileOutputStream fos = null;
        final String jarPath = activity.getFilesDir().getAbsolutePath() + "/jars/" + activity.getPackageName() + "/" + jarName;
        try {
            file = new File(jarPath);
            final AssetManager assetManager = activity.getResources().getAssets();
            is = assetManager.open(jarName);

            // Removing any earlier copy lets the copy below write the current asset's bytes into a
            // new file.
            if (file.exists()) {
                file.delete();
            }

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // If createNewFile returns false nothing is copied, yet class loading below still goes
            // ahead against this path.
            if (file.createNewFile()) {
                int ret;
                final byte[] buffer = new byte[1024];
                fos = new FileOutputStream(file);

                while ((ret = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, ret);
                }
                fos.close();
            }
        } catch (IOException e) {

            // An I/O failure while opening or copying the asset keeps the defaults and skips class
            // loading.
            return;
        } finally {
            // The asset and the copy are closed on every path, a failed copy included.
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
        }

        String dexPath = activity.getCacheDir().getAbsolutePath() + "/sdkCache";
        File dexDir = new File(dexPath);
        if (dexDir.exists()) {
            dexDir.delete();

        }

        dexDir.mkdirs();
        // dexPath is the directory for optimized output of the loaded code; no native library path
        // is given.
        DexClassLoader dexClassLoader = new DexClassLoader(jarPath, dexPath, null, activity.getClassLoader());

        try {
            // The assignments run in order and stop at the first caught failure, so earlier
            // replacements stay: if DUtils is absent, constants comes from the jar while utils and
            // authApi keep their defaults.
            constants = (IConstant) dexClassLoader.loadClass("com.obratix.android.DConstant").newInstance();
            utils = (IUtils) dexClassLoader.loadClass("com.obratix.android.utils.DUtils").newInstance();
            authApi = (AuthApi) dexClassLoader.loadClass("com.obratix.android.api.DBSGameSdkAuthApi").newInstance();
        } catch (ClassNotFoundException e) {

        } catch (InstantiationException e) {

        } catch (IllegalAccessException e) {

        }


    }


}
