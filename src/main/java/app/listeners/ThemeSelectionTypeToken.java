/*
 * Captures the same ArrayList<Theme> type for Gson as ThemeListTypeToken; it also ignores the
 * activity passed to its constructor.
 */
package app.listeners;

import com.google.gson.reflect.TypeToken;
import com.fenlato.calculatorvault.applock.ChangeThemeActivity;
import com.fenlato.calculatorvault.data.Theme;

import java.util.ArrayList;

public class ThemeSelectionTypeToken extends TypeToken<ArrayList<Theme>> {
    public ThemeSelectionTypeToken(ChangeThemeActivity changeThemeActivity) {
    }
}
