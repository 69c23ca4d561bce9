/*
 * Pages through the fake cover choices, one page per entry, each with a picture and a checkbox
 * titled from the titles array. The selected cover is the stored int preference
 * pref_is_fake_cover_selected, compared with position + 1. Checking a page either opens
 * LockFakeCoverEgActivity for a result or writes the preference directly. Because getItemPosition
 * returns POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page, which re-reads
 * the preference and refreshes all checkboxes.
 */
package app.intruder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.applock.LockFakeCoverEgActivity;

import ads.PreferenceStore;

public class FakeCoverPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public int[] iconIds;
    public String[] titles;
    public LayoutInflater inflater;
    public PreferenceStore prefs;
    public Context context;
    public String[] pageNumbers;

    public FakeCoverPagerAdapter(Context context, String[] pageNumbers, String[] titles, int[] icons){
        this.context = context;
        // The pageNumbers array is used only for getCount. Page count is its length, so the
        // titles and icons arrays must be at least that long.
        this.pageNumbers = pageNumbers;
        this.titles = titles;
        this.iconIds = icons;
        this.prefs = new PreferenceStore(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, whose root must be a RelativeLayout
        // for this cast.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return pageNumbers.length;
    }

    // POSITION_NONE, so pages are rebuilt on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewItem = inflater.inflate(R.layout.view_pager_item_layout, container, false);
        ImageView coverImage = viewItem.findViewById(R.id.image_fake_cover);
        coverImage.setImageResource(iconIds[position]);

        CheckBox switchFakeCover = (CheckBox) viewItem.findViewById(R.id.switch_on_off);
        switchFakeCover.setText(titles[position]);
        switchFakeCover.setTextColor(Color.WHITE);
        // The stored value is 1-based: with the default 3 and nothing saved, only position 2, the
        // third page, starts checked.
        if (prefs.getInt(R.string.pref_is_fake_cover_selected, 3) == position + 1) {
            switchFakeCover.setChecked(true);
        } else {
            switchFakeCover.setChecked(false);
        }

        switchFakeCover.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out the setChecked calls above and any other programmatic
                // change, so only a user tap acts.
                if (buttonView.isPressed()) {
                    // Unchecking a page does nothing; the selection only moves when another page
                    // is checked.
                    if (isChecked) {
                        switch (position) {
                            case 0:
                                // Positions 0 and 1 write no preference here; they start the
                                // preview activity with request code 1200 and pass the page index
                                // as the "POSITION" extra, and the context must be an Activity.
                                Intent dialogCoverIntent = new Intent(context, LockFakeCoverEgActivity.class);
                                dialogCoverIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                dialogCoverIntent.putExtra("POSITION", position);
                                ((Activity) context).startActivityForResult(dialogCoverIntent, 1200);
                                break;
                            case 1:
                                Intent fingerCoverIntent = new Intent(context, LockFakeCoverEgActivity.class);
                                fingerCoverIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                fingerCoverIntent.putExtra("POSITION", position);
                                ((Activity) context).startActivityForResult(fingerCoverIntent, 1200);
                                break;
                            case 2:
                                // Selecting the third page stores 3, matching position 2 + 1, and
                                // the rebuild then unchecks the other pages.
                                prefs.put(R.string.pref_is_fake_cover_selected, 3).apply();
                                notifyDataSetChanged();
                                break;
                        }
                    }
                }
            }
        });
        container.addView(viewItem);
        return viewItem;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself, so an identity comparison is enough.
        return view == object;
    }
}
