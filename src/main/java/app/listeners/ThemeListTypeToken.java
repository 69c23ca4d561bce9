/*
 * Gson TypeToken subclass that captures ArrayList<Theme>, so a JSON array can be read back as that
 * generic list; the constructor argument is unused.
 */
package app.listeners;

import com.google.gson.reflect.TypeToken;
import com.fenlato.calculatorvault.applock.ChangeThemeActivity;
import com.fenlato.calculatorvault.data.Theme;

import java.util.ArrayList;

public class ThemeListTypeToken extends TypeToken<ArrayList<Theme>> {
    public ThemeListTypeToken(ChangeThemeActivity changeThemeActivity) {
    }
}
