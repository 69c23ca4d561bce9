/*
 * Fills each navigation drawer row from a DrawerModel array with an icon, a name and, when
 * present, version text. getView inflates a new row for every position and reads the item straight
 * from the items array by index.
 */
package app.intruder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.DrawerModel;

public class DrawerAdapter extends ArrayAdapter<DrawerModel> {

    public Context context;
    public DrawerModel[] items;
    public int layoutRes;

    public DrawerAdapter(Context context, int layoutResourceId, DrawerModel[] data) {
        super(context, layoutResourceId, data);
        layoutRes = layoutResourceId;
        this.context = context;
        items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so the version text
        // never carries over from another item; the context must be an Activity for this cast.
        View row = ((Activity) context).getLayoutInflater().inflate(layoutRes, parent, false);
        ImageView imageViewIcon = row.findViewById(R.id.imageViewIcon);
        TextView textViewName = row.findViewById(R.id.textViewName);
        TextView textViewVersionInfo = row.findViewById(R.id.versionInfoText);
        DrawerModel item = items[position];
        imageViewIcon.setImageResource(item.icon);
        textViewName.setText(item.name);
        if (item.versionInfo != null) {
            textViewVersionInfo.setVisibility(View.VISIBLE);
            textViewVersionInfo.setText(item.versionInfo);
        }
        return row;
    }
}
