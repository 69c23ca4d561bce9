package app.intruder;

import android.view.View;

import com.google.gson.Gson;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.Theme;

public class ThemeClickListener implements View.OnClickListener {
    public final ThemeAdapter adapter;
    public final int position;
    public final Theme theme;

    public ThemeClickListener(ThemeAdapter adapter, int position, Theme theme) {
        this.adapter = adapter;
        this.position = position;
        this.theme = theme;
    }

    @Override
    public void onClick(View view) {

        if (this.adapter.themes.indexOf(this.adapter.selectedTheme) > -1) {

            // The old selection is cleared only when the stored theme equals a list entry;
            // otherwise there is no old selection to clear.
            this.adapter.themes.get(this.adapter.themes.indexOf(this.adapter.selectedTheme)).setSelected(false);
        }
        this.adapter.themes.get(this.position).setSelected(true);
        // The full list is saved so the check marks survive a restart.
        this.adapter.prefs.put(R.string.pref_themes,new Gson().toJson(this.adapter.themes));
        this.adapter.prefs.save();

        // The chosen theme is saved too.
        this.adapter.prefs.put(R.string.pref_theme,new Gson().toJson(this.theme));
        this.adapter.prefs.save();

        //all changes done now we will notify the data set
        this.adapter.selectedTheme = theme;

        // Rebinds every row so the check marks follow the new selection.
        this.adapter.notifyDataSetChanged();
    }
}
