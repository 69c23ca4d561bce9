package app.vault.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.Theme;
import com.google.gson.Gson;

import ads.PreferenceStore;

/**
 * The app lock's current settings, read from the PreferenceStore: the chosen theme (pref_theme,
 * seeded by App on first run), the pattern grid size (pref_key_pattern_size), tactile feedback
 * (pref_key_vibrate) and the lock mode (pref_key_lock_type: 2 = pattern, 1 = number pad).
 */
public class LockSettings {
    public static final int LOCK_MODE_PASSWORD = 1;
    public static final int LOCK_MODE_PATTERN = 2;
    public static final int DEFAULT_PATTERN_SIZE = 3;

    public Theme theme;
    public int patternSize;
    public boolean tactileFeedback;
    public int lockMode;

    public LockSettings(Context context) {
        PreferenceStore prefs = new PreferenceStore(context);

        theme = new Gson().fromJson(prefs.getString(R.string.pref_theme), Theme.class);

        String size = prefs.getString(R.string.pref_key_pattern_size);
        patternSize = TextUtils.isEmpty(size) ? DEFAULT_PATTERN_SIZE : Integer.parseInt(size);

        tactileFeedback = prefs.getBoolean(R.string.pref_key_vibrate, false);

        String lockType = prefs.getString(R.string.pref_key_lock_type);
        lockMode = context.getString(R.string.pref_val_lock_type_password).equals(lockType)
                ? LOCK_MODE_PASSWORD : LOCK_MODE_PATTERN;
    }
}
