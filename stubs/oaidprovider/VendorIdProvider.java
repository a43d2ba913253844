/*
 * Stand-in for the phone maker's OAID provider (the vendor id service a real device answers
 * through). The test device has none, so this one makes the id once from the device's
 * ANDROID_ID, build fingerprint and the time of the first request, keeps it in its own
 * SharedPreferences and answers every later request with the same id.
 */
package oaidprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

public class VendorIdProvider {
    private static final String PREFS = "vendor_oaid_provider";
    private static final String KEY_OAID = "oaid";

    public interface IdsListener {
        void onIdsResult(boolean isSupport, String oaid);
    }

    public static void requestIds(Context context, IdsListener listener) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = sp.getString(KEY_OAID, "");
        if (oaid.isEmpty()) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = androidId + "/" + Build.FINGERPRINT + "/" + System.nanoTime();
            oaid = UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString();
            sp.edit().putString(KEY_OAID, oaid).commit();
        }
        listener.onIdsResult(true, oaid);
    }
}
