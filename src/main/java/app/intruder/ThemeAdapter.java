/*
 * Binds a list of Theme entries into RecyclerView rows. Each row shows the theme's picture, plus a
 * check icon when that entry is flagged selected. Clicks on a picture go to a ThemeClickListener.
 * That listener reads and changes this adapter's public themes, prefs and selectedTheme fields,
 * saves the result and calls notifyDataSetChanged so every row rebinds with the new flags.
 */
package app.intruder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.Theme;

import ads.PreferenceStore;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    public Context context;
    public ArrayList<Theme> themes;
    public PreferenceStore prefs;
    public Theme selectedTheme;

    public ThemeAdapter(Context context, ArrayList<Theme> themes) {
        this.context = context;
        this.prefs = new PreferenceStore(this.context);
        // The saved theme is parsed back from its JSON preference. The click listener later looks
        // it up in themes with indexOf, so a match depends on Theme's equals.
        this.selectedTheme = new Gson().fromJson(this.prefs.getString(R.string.pref_theme),Theme.class);
        this.themes = themes;
    }

    @Override
    public int getItemCount() {
        return this.themes.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_item, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
        Theme theme = this.themes.get(position);

        String picture = theme.getPic();
        // The picture name is resolved to a drawable id at runtime; getIdentifier returns 0 when
        // no drawable has that name.
        int res = this.context.getResources().getIdentifier(picture, "drawable", this.context.getPackageName());

        holder.image.setImageResource(res);
        // Both branches set visibility because a recycled holder keeps the icon state of the row
        // it showed before.
        if (theme.isSelected()) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // A fresh listener on every bind captures this row's position and Theme.
        holder.image.setOnClickListener(new ThemeClickListener(this,position,theme));


    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView selectedIcon;


        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image_theme);

            this.selectedIcon = itemView.findViewById(R.id.image_selected);
        }
    }


}
