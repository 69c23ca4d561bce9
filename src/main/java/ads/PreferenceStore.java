package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenlato.calculatorvault.R;

/**
 * The app's settings store: the default SharedPreferences, keyed by string-resource ids.
 * Every put call and edit() hand out the same pending editor; apply() or save() write it.
 * The interstitial network ("admob"/"fb") is kept under the default-preferences key "pref_ads",
 * which HomeAdsConfigListener and MainActivity also use.
 */
public class PreferenceStore {
    public static final String KEY_ADS = "pref_ads";
    public static final String KEY_DEFAULT_LINK = "pref_default_link";
    public static final String KEY_FIRST_VERIFY = "pref_first_verify";

    public Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String key(int resId) {
        return context.getString(resId);
    }

    /** The pending editor shared by all put calls until apply() or save(). */
    public SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public void apply() {
        edit().apply();
    }

    public void save() {
        edit().commit();
    }

    /** Null when nothing is stored under the key. */
    public String getString(int resId) {
        return preferences.getString(key(resId), null);
    }

    public boolean getBoolean(int resId, boolean defValue) {
        return preferences.getBoolean(key(resId), defValue);
    }

    public int getInt(int resId, int defValue) {
        return preferences.getInt(key(resId), defValue);
    }

    public SharedPreferences.Editor put(int resId, String value) {
        return edit().putString(key(resId), value);
    }

    public SharedPreferences.Editor put(int resId, boolean value) {
        return edit().putBoolean(key(resId), value);
    }

    public SharedPreferences.Editor put(int resId, int value) {
        return edit().putInt(key(resId), value);
    }

    public SharedPreferences.Editor put(int resId, long value) {
        return edit().putLong(key(resId), value);
    }

    /** An app lock (pattern or password) has been stored by SecureApplicationActivity. */
    public boolean isAppLockSet() {
        return getString(R.string.pref_key_lock_type) != null;
    }

    /** True until the app lock has been set up. */
    public boolean isFirstTime() {
        return !isAppLockSet();
    }

    /** No app lock is in use, so the lock service has nothing to guard. */
    public boolean isLockDisabled() {
        return !isAppLockSet();
    }

    /** The app-lock feature is not in use, so installed/removed packages are not tracked. */
    public boolean isAppLockOff() {
        return isLockDisabled();
    }

    // The interstitial network.

    public static void setInterstitialType(Context context, String type) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_ADS, type).commit();
    }

    /** Never null: "" when nothing is stored. */
    public static String getAdNetwork(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ADS, "");
    }

    /** The browser's start page as SetDefaultLinkActivity stores it. */
    public static String getDefaultLink(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_DEFAULT_LINK, "");
    }

    public static void setFirstVerify(Context context, boolean firstVerify) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_FIRST_VERIFY, firstVerify).apply();
    }
}
