/*
 * Static wrapper over one encrypted SharedPreferences store. initKeyAlias must run first, because
 * the save and get methods use the store it creates and it is null until then.
 */
package vn.mivomex.helper;

import android.content.Context;

import com.securepreferences.SecurePreferences;

public final class PreferenceHelper {
	
	public static final String SECURE_PREFERENCE_PASS = "secure_preference_0905";
	public static final String SECURE_PREFERENCE_NAME = "secure_preference";
	
    public static SecurePreferences securePrefs; 
    
    public static void initKeyAlias(Context ctx) {
    	securePrefs = new SecurePreferences(ctx, SECURE_PREFERENCE_PASS, SECURE_PREFERENCE_NAME);
    }
    
    public static void saveKeyValueToPreference(Context ctx, String key, String value) {
    	android.content.SharedPreferences.Editor editor = securePrefs.edit();
	    editor.putString(key, value);
	    
	    // commit writes synchronously, so the value is stored when this returns.
	    editor.commit();
    }
    
    public static String getValueFromPreference(Context ctx, String key) {
    	// Returns null when the key was never saved.
    	return securePrefs.getString(key, null);
    }
	
}
