// Stand-in for the HPRT SDK's settings helper (the printer SDK can't be had here): keeps the printer settings in the app's shared preferences.
package HPRTAndroidSDK;

import android.content.Context;
import android.content.SharedPreferences;

public class PublicFunction {
    private final SharedPreferences preferences;

    public PublicFunction(Context context) {
        preferences = context.getSharedPreferences("HPRT", Context.MODE_PRIVATE);
    }

    public String ReadSharedPreferencesData(String key) {
        return preferences.getString(key, "");
    }

    public void WriteSharedPreferencesData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
