/*
 * RecyclerView adapter for hidden files that shows each item's title and a readable size and
 * manages a multi-select mode. The selection lives in the static selectedItems list, shared by
 * every adapter instance, and each row's look is set from whether its item is in that list. Tap
 * and long-press handlers are rebuilt on every bind, and after any selection change
 * updateSelectionMenu ends selection mode once nothing is selected and has the OtherActivity
 * context redraw its options menu.
 */
package app.ads.storage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.HideOthers;
import com.fenlato.calculatorvault.otherVault.OtherActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class OtherFilesAdapter extends RecyclerView.Adapter {
    
    public RecyclerView recyclerView;
    /**
     * Static, so it is shared by all adapters and outlives any one of them; resetSelection clears
     * it. Items are matched with contains and remove, which use HideOthers.equals.
     */
    public static ArrayList<HideOthers> selectedItems = new ArrayList();
    /**
     * When set, the next bind selects every item.
     */
    public boolean selectAllOnBind = false;
    /**
     * True while taps toggle selection instead of opening files.
     */
    public boolean selectionMode = false;
    public ArrayList<HideOthers> items = new ArrayList();
    /**
     * Must be an OtherActivity: updateSelectionMenu and the open handler cast it.
     */
    public Context context;
    /**
     * Static and reloaded by each new adapter's constructor, so all adapters share the last one
     * loaded.
     */
    public static Drawable checkIcon;
 
    public OtherFilesAdapter(ArrayList<HideOthers> items, RecyclerView recyclerView, Context ctx) {

        this.context = ctx;
        this.recyclerView = recyclerView;
        this.items = items;

        checkIcon = ContextCompat.getDrawable(recyclerView.getContext(),R.drawable.ic_check_blue);
        // Wrapped with DrawableCompat only when getDrawable returned a drawable; otherwise it
        // stays null.
        if (checkIcon!=null) checkIcon = DrawableCompat.wrap(checkIcon);
    }
  

    /**
     * Holds the row's views, looked up once per inflated files_list_item row.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder{
        public TextView  nameView, sizeView;
       
        public ImageView checkView, propertiesView;
        public FileViewHolder(View itemView) {
            super(itemView);
          
            nameView = itemView.findViewById(R.id.file_name);
            sizeView = itemView.findViewById(R.id.file_size);
            checkView = itemView.findViewById(R.id.image_check);
            propertiesView = itemView.findViewById(R.id.ic_properties);
        }
    }

    /**
     * Flips whether the item at position is selected and redraws the given holder to match; with
     * no item list only the menu update runs. Example: a second long press on the same row removes
     * the item the first one added.
     */
    public static void toggleSelection(OtherFilesAdapter otherFilesAdapter, OtherFilesAdapter.FileViewHolder holder, int position){
        if (otherFilesAdapter.items!=null) {
            if (OtherFilesAdapter.selectedItems.contains(otherFilesAdapter.items.get(position))) {
                OtherFilesAdapter.selectedItems.remove(otherFilesAdapter.items.get(position));
                otherFilesAdapter.showUnchecked(holder);
            } else {
                OtherFilesAdapter.selectedItems.add(otherFilesAdapter.items.get(position));
                otherFilesAdapter.showChecked(holder);
            }
        }
        otherFilesAdapter.updateSelectionMenu();
    }

    /**
     * Copies src to dst in 1024-byte chunks; try-with-resources closes both streams even when a
     * read or write throws, and dst is created or truncated before copying. A missing src fails
     * with FileNotFoundException, which is an IOException.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        }

    }
    /**
     * Fills the row for position and rebuilds its listeners with that bind-time position captured.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FileViewHolder fileViewHolder = (FileViewHolder) holder;
        if (items!=null){
            final HideOthers file = items.get(position);

            fileViewHolder.nameView.setText(file.getTitle());

            long sizeValue = file.getSize();
            TextView textView = fileViewHolder.sizeView;
            DecimalFormat decimalFormat = new DecimalFormat(".##");
            // The point is the decimal separator whatever the device's locale, as parseDouble expects.
            decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            String byteUnit = "B";
            String size = "";
            try
            {
                // Sizes up to and including 1024 stay in bytes, so 1024 shows as "1024B". Above
                // that the value is divided by 1024 until it is at most 1024, rounded to two
                // decimals and parsed back to a double: 1536 gives "1.5KB", 5000000 gives 4882.81
                // KB then "4.77MB", and 2097152 gives "2.0MB" because a whole number parses to
                // 2.0.
                if (sizeValue>1024){
                    double inKB = (double)sizeValue/1024;
                    // over 1024 -- get MB
                    if (inKB>1024){
                        double inMB = inKB/1024;
                        // over 1024K - get GB
                        if (inMB>1024){
                            double inGB = Double.parseDouble(decimalFormat.format(inMB / 1024).replace(",",""));
                            size = inGB + "GB";

                        }else {
                            double inMB2 = Double.parseDouble(decimalFormat.format(inMB).replace(",", ""));
                            size = inMB2 + "MB";
                        }
                    }else {
                        double inKB2 = Double.parseDouble(decimalFormat.format(inKB).replace(",", ""));
                        size = inKB2 + "KB";
                    }
                }else {
                    size = sizeValue + byteUnit;
                }

            }
            catch(NumberFormatException ex)
            {
                // On a parse failure the raw byte count is shown, for example "5000000B".
                ex.printStackTrace();
                size = sizeValue + byteUnit;
            }
            textView.setText(size);

            // The properties icon shows the old path of this row's item.
            fileViewHolder.propertiesView.setOnClickListener(new OldPathClick(this,file));
           

        }



        // If selectAllOnBind is set, this bind selects all items and clears the flag. Every row then
        // shows whether its item is in the selection.
        boolean selectAll = selectAllOnBind;
        this.selectAllOnBind = false;
        // The tick is hidden first; showChecked makes it visible again for selected rows.
        fileViewHolder.checkView.setVisibility(View.GONE);
        if (selectAll){
            this.selectionMode = selectAll;
            if (items!=null){
                selectedItems.clear();
                selectedItems.addAll(items);
            }
        }
        // With no item list every row shows unchecked.
        if (items!=null && selectedItems.contains(items.get(position))){
            showChecked(fileViewHolder);
        }else {
            showUnchecked(fileViewHolder);
        }
        // Runs on every bind, so binding alone can end selection mode when the selection is empty.
        updateSelectionMenu();

        fileViewHolder.itemView.setOnClickListener(new OtherFileOpenClick(this,fileViewHolder,position));

        fileViewHolder.itemView.setOnLongClickListener(new OtherFileLongClick(this,fileViewHolder,position));
        
    }

    


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.files_list_item,parent, false);
        return new FileViewHolder(view);
    }


    /**
     * Both states apply the same image_unChecked_padding dimension, so toggling changes only the
     * background and the tick.
     */
    public final void showUnchecked(FileViewHolder holder) {
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        int padding = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_unChecked_padding);
        holder.itemView.setPadding(padding, padding, padding, padding);
        holder.checkView.setVisibility(View.GONE);
    }

    public final void showChecked(FileViewHolder holder) {
        int padding = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_unChecked_padding);
        holder.itemView.setPadding(padding, padding, padding, padding);
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.shadow_color));
        holder.checkView.setVisibility(View.VISIBLE);
        holder.checkView.setImageDrawable(checkIcon);
    }


    /**
     * Starts a freshly shown list with nothing selected and selection mode off.
     */
    public void resetSelection() {
        selectionMode = false;
        selectAllOnBind = false;
        selectedItems.clear();
    }

    public void updateSelectionMenu() {
        // Selection mode ends only when an item list exists and the shared selection is empty; the
        // menu is redrawn in every case.
        if (items!=null&&selectedItems.size()<=0){
            selectionMode = false;
        }
        ((OtherActivity)context).invalidateOptionsMenu();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items!=null? items.size():0;
    }


}
