/*
 * Static helpers that collect device facts. They format int IPv4 addresses and camera size lists
 * as text, fetch the public IP from a web service, and look for the XposedBridge library in this
 * process's memory maps. They also map an operator code to a carrier code, check a permission
 * through whichever ContextCompat is present, test a file's owner execute bit with ls, and count
 * installed packages that share this app's name. The methods doing I/O, reflection or package
 * queries catch failures and return a fallback such as "", false, true or the given default. The
 * only shared state is the carrier cache, which the static block seeds and operatorToCarrier reads
 * and fills.
 */
package com.bilibili.deviceutils.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Size;

import com.bilibili.deviceutils.DeviceLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 设备信息
 */
public class DeviceHelper {

    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Blocking network call, so on Android it must not run on the main thread. Connect and read
     * each time out after 2 s. Any non-200 reply or failure returns "". The connection is closed
     * in every case.
     */
    public static String getNetIp() {
        String urlStr = "https://ifconfig.co/json";
        String info = "";
        String line;
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(urlStr);
            httpURLConnection = (HttpURLConnection) url
                    .openConnection();
            httpURLConnection.setConnectTimeout(2000);
            httpURLConnection.setReadTimeout(2000);
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = httpURLConnection.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, "utf-8"));
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    // Joins the body line by line. The added newlines do not affect JSON parsing.
                    builder.append(line + "\n");
                }
                in.close();
                JSONObject json = new JSONObject(builder.toString());
                // getString throws when the reply has no "ip" key, and the catch turns that into
                // "".
                info = json.getString("ip");
            }
        } catch (Exception e) {
            info = "";
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return info;
    }


    public static boolean check() {
        // XposedBridge is the hook framework's bridge, seen in the maps once it is loaded.
        Set<String> xposedModules = Collections.singleton("XposedBridge");
        BufferedReader bufferedReader = null;
        try {
            boolean found = false;
            bufferedReader = new BufferedReader(new FileReader("/proc/self/maps"));
            String mapLine;
            // Stops at the first line that mentions any entry in the set. An open or read failure
            // counts as not found.
            while ((mapLine = bufferedReader.readLine()) != null) {
                for (String module : xposedModules) {
                    if (mapLine.contains(module)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
            return found;
        } catch (Exception e) {
            return false;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ioe) {
                }
            }
        }
    }

    /**
     * Cache from operator code to carrier code. It is seeded by the static block and grows with
     * each new operator that operatorToCarrier resolves from the asset or defaults because the
     * asset is empty.
     */
    private static final Map<String, String> sCarrierMap;

    /**
     * Tries in order: the default for an empty operator, a cached value, then the asset's value
     * for the operator (which is cached), and finally the default. A code absent from the asset
     * gets "" from optString, so it falls through to the default without caching, and the asset is
     * read again next time. Example: "46001" hits the seeded cache and returns "2".
     */
    static String operatorToCarrier(Context context, String operator, String defaultOperator) {
        try {
            if (TextUtils.isEmpty(operator)) {
                return defaultOperator;
            }

            if (sCarrierMap.containsKey(operator)) {
                return sCarrierMap.get(operator);
            }

            // Runs only on a cache miss, and the whole asset is read and parsed on each miss.
            final String json = getJsonFromAssets("sa_mcc_mnc_mini.json", context);
            if (TextUtils.isEmpty(json)) {
                // Caching the default here lets later calls for this operator skip reading the
                // empty asset.
                sCarrierMap.put(operator, defaultOperator);
                return defaultOperator;
            }

            String carrier = getCarrierFromJsonObject(new JSONObject(json), operator);
            if (!TextUtils.isEmpty(carrier)) {
                sCarrierMap.put(operator, carrier);
                return carrier;
            }
        } catch (Exception e) {
            DeviceLog.printStackTrace(e);
        }

        return defaultOperator;
    }

    static {
        // Double-brace initialisation: an anonymous HashMap subclass whose instance block puts the
        // seed entries.
        sCarrierMap = new HashMap<String, String>() {
            {
                put("46000", "1");
                put("46002", "1");
                put("46007", "1");
                put("46008", "1");

                put("46001", "2");
                put("46006", "2");
                put("46009", "2");

                put("46003", "3");
                put("46005", "3");
                put("46011", "3");

                put("46004", "4");

                put("46020", "5");
            }
        };
    }

    private static String getCarrierFromJsonObject(JSONObject json, String operator) {
        if (json == null || TextUtils.isEmpty(operator)) {
            return null;
        }

        // optString returns "" rather than null for a missing key, and operatorToCarrier treats ""
        // as not found.
        return json.optString(operator);
    }

    /**
     * Sorts the caller's list in place, widest first, then returns the index of the first size
     * narrower than minWidth, or 0 when none is. Example: widths 640, 1920, 1280 with minWidth
     * 1000 sort to 1920, 1280, 640 and return 2.
     */
    static int restSize(List<Camera.Size> size, int minWidth) {
        Collections.sort(size, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                if (lhs.width > rhs.width) {
                    return -1;
                } else if (lhs.width == rhs.width) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        for (int i = 0; i < size.size(); i++) {
            if (size.get(i).width < minWidth) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Produces comma-joined "WxH" items, such as "1920x1080,1280x720". An empty input gives "".
     */
    public static String cameraSizeToSting(Iterable<Camera.Size> sizes) {
        StringBuilder sb = new StringBuilder();
        for (Camera.Size size : sizes) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(size.width).append('x').append(size.height);
        }
        return sb.toString();
    }

    /**
     * check whether the context is allowed a permission by Android system.
     * if ContextCompat is not available, always returns true
     *
     * @param context    The Context to check permission.
     * @param permission The name of the permission being checked.
     *
     * @return True if the permission has been granted, otherwise false.
     */
    public static boolean checkHasPermission(Context context, String permission) {
        // Tries the support-library ContextCompat first, then AndroidX; the first class found is
        // used.
        Class compatClazz = null;
        try {
            compatClazz = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception ignore) {
        }
        if (compatClazz == null) {
            try {
                compatClazz = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception ignore) {
            }
        }

        if (compatClazz == null) {
            // Neither class is present, so no check is made and the permission is reported as
            // granted.
            return true;
        }

        try {
            Method checkSelfPermissionMethod = compatClazz.getMethod("checkSelfPermission", Context.class, String.class);
            // checkSelfPermission is static, so invoke takes null as the receiver, and the boxed
            // result is unboxed to int. Any reflection failure falls through to the final true.
            int result = (int) checkSelfPermissionMethod.invoke(null, context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        } catch (Exception e) {
            DeviceLog.printStackTrace(e);
        }

        return true;
    }

    private static String getJsonFromAssets(String fileName,Context context) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        String line;
        try {
            AssetManager assetManager = context.getAssets();
            // Decodes with the platform default charset and appends lines without separators. On
            // an IOException it returns what was read so far, which is "" if the open fails.
            bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            DeviceLog.printStackTrace(e);
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                DeviceLog.printStackTrace(e);
            }
        }
        return sb.toString();
    }

    public static boolean isCanExecute(String file) {
        Process p = null;
        try {
            // Starts ls as a child process, and exec splits this command string on whitespace.
            p = Runtime.getRuntime().exec("ls -l " + file);
            // get the output line
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Only the first output line is checked. Index 3 is the owner execute slot, and 'x' or
            // 's' counts as executable: "-rwxr-xr-x" passes and "-rw-r--r--" fails. No output or
            // an IOException gives false.
            String str = in.readLine();
            // check result
            // -rwxr-xr-x
            // ^ ^  ^
            // | |  |
            // type user group
            return str != null && str.length() >= 4 && (str.charAt(3) == 's' || str.charAt(3) == 'x');
        } catch (IOException e) {
            return false;
        } finally {
            if (p != null) {
                // Ends the ls process whether or not its output was fully read.
                p.destroy();
            }
        }
    }

    /**
     * Same ls-based check as isCanExecute, with the reader's charset given explicitly as the
     * platform default.
     */
    public static boolean isExecutable(String file) {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("ls -l " + file);
            // get the output line
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), Charset.defaultCharset()));
            String str = in.readLine();
            // check result
            // -rwxr-xr-x
            // ^ ^  ^
            // | |  |
            // type user group
            return str != null && str.length() >= 4 && (str.charAt(3) == 's' || str.charAt(3) == 'x');
        } catch (IOException e) {
            return false;
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
    }

    //API>=21
    public static String camera2SizeToSting(Size[] sizes) {
        // Same comma-joined "WxH" format as cameraSizeToSting, for android.util.Size arrays.
        StringBuilder sb = new StringBuilder();
        for (Size size : sizes) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(size.getWidth()).append('x').append(size.getHeight());
        }
        return sb.toString();
    }

    /**
     * Counts installed packages named the same as this context's package and returns true as soon
     * as the count passes one. A null context, one or no match, or any exception gives false.
     */
    public static boolean checkPkg(Context context) {
        boolean isClone = false;
        try {
            if (context != null) {
                int cloneSize = 0;
                String pkgContext = context.getPackageName();
                PackageManager manager = context.getPackageManager();
                List<PackageInfo> packageInfos = manager.getInstalledPackages(0);
                if (packageInfos != null) {
                    for (int i = 0; i < packageInfos.size(); ++i) {
                        PackageInfo packageInfo = packageInfos.get(i);
                        if (pkgContext.equals(packageInfo.packageName)) {
                            cloneSize++;
                        }
                        if (cloneSize > 1) {
                            isClone = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            isClone = false;
        }
        return isClone;
    }
}
