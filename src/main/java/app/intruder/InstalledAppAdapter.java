/*
 * Shows installed packages in a list, one row per PackageInfo, with its label and icon looked up
 * through the PackageManager. Each getView inflates a new row rather than reusing convertView.
 */
package app.intruder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlato.calculatorvault.R;

import java.util.List;

public class InstalledAppAdapter extends ArrayAdapter<PackageInfo> {

    public InstalledAppAdapter(Context context, List<PackageInfo> packageInfos) {
        super(context, R.layout.select_application_list_item, packageInfos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.select_application_list_item, parent, false);
        TextView appName = (TextView)view.findViewById(R.id.text_app_name);
        // Both the label and the icon are loaded from the package's ApplicationInfo on every bind,
        // with no caching.
        appName.setText(getItem(position).applicationInfo.loadLabel(getContext().getPackageManager()).toString());
        Drawable icon = getItem(position).applicationInfo.loadIcon(getContext().getPackageManager());
        ((ImageView) view.findViewById(R.id.image_app_icon)).setImageDrawable(icon);
        // 12 dp is converted to pixels for the current screen, for example 24 px at a density of
        // 2.0.
        appName.setCompoundDrawablePadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));
        return view;
    }
}
