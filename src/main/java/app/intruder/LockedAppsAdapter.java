/*
 * Backs the app-lock list, a RecyclerView of category headers, app rows with a lock checkbox, and
 * one ad row. LoadAppsTask, started by the constructor, adds the Bluetooth and Wifi entries to the
 * database if absent, reads every stored app and groups the apps under the four header items. It
 * then publishes the result into visibleItems and keeps a copy in allApps for searching. Adapter
 * positions map to list indices through importantIndex, where the ad row sits; while a search is
 * active there is no ad row and every row binds as an app. Ticking a checkbox writes the lock flag
 * to the database and restarts SecureApplicationService.
 */
package app.intruder;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.ApplicationListInfo;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.receiver.SecureApplicationService;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import ads.VaultUtils;
import app.events.EventCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockedAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the four alternative ad containers of one ad row; AdConfigListener shows one of them
     * and hides the rest.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public CardView fbNativeCard;
        public CardView admobNativeCard;
        public NativeAdLayout fbNativeContainer;
        public FrameLayout commonFrame;
        public FrameLayout admobBannerFrame;
        public LinearLayout fbBannerContainer;

        public AdViewHolder(View view) {
            super(view);
            fbNativeCard = view.findViewById(R.id.card_square_fb_native);
            admobNativeCard = view.findViewById(R.id.card_square_admob_native);
            fbNativeContainer = view.findViewById(R.id.native_ad_container);
            commonFrame = view.findViewById(R.id.framcommon);
            admobBannerFrame = view.findViewById(R.id.banner_square_admob);
            fbBannerContainer = view.findViewById(R.id.banner_square_fb);
        }
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        public CheckBox lockCheck;
        public ImageView iconView;
        public View dividerView;

        public AppViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.app_icon);
            dividerView = view.findViewById(R.id.divider_view);
            lockCheck = view.findViewById(R.id.lockAppCheck);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public CategoryViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.listName);
        }
    }

    /**
     * Runs once from the constructor. onPreExecute calls listener.onShown, doInBackground builds
     * the list off the main thread, and onPostExecute swaps it in and calls listener.onHidden.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        // Built off the main thread, then handed to visibleItems and importantIndex in onPostExecute.
        public ArrayList<ApplicationListInfo> loadedItems = new ArrayList<>();
        public int loadedImportantIndex;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // This call has no null check, so the adapter needs a non-null listener; execute()
            // runs this method on the constructor's thread after the listener field is set.
            listener.onShown();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                DatabaseHelper databaseHelper = LockedAppsAdapter.this.databaseHelper;
                if (databaseHelper != null) {
                    appDao = databaseHelper.getLockApplicationListInfosDao();
                    try {
                        // Seeding is skipped when the activity is finishing; the rows already
                        // stored are still read below.
                        if (!((Activity) context).isFinishing()) {
                            // Each entry is created only if no row with that package name exists,
                            // so repeated loads add no duplicates. Both entries get priority 7,
                            // one below the first header's 8.
                            if (appDao.query(
                                    appDao.queryBuilder().where().eq("package_name", "setting.bluetooth").prepare()).size() == 0) {
                                appDao.create(new ApplicationListInfo("setting.bluetooth", "Bluetooth", false, "1", "1", 7));
                            }
                            if (appDao.query(
                                    appDao.queryBuilder().where().eq("package_name", "setting.wifi").prepare()).size() == 0) {
                                appDao.create(new ApplicationListInfo("setting.wifi", "Wifi", false, "1", "1", 7));
                            }
                        }
                    } catch (SQLException sqlException) {
                        sqlException.printStackTrace();
                    } catch(IllegalStateException ex) {
                        ex.printStackTrace();
                    }
                    // If the helper is null or the query fails, dbApps keeps its previous
                    // contents, which start empty, so only the headers are listed.
                    if (appDao != null) {
                        dbApps = appDao.queryForAll();
                    }
                }
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            }

            // Headers come in their constructor order (priorities 8, 6, 4, 2), and each is
            // followed by the apps whose priority is one lower. For example, an app with priority
            // 3 is listed under the header with priority 4. Apps whose priority is not one below
            // some header's priority are left out.
            for (ApplicationListInfo category : categoryItems) {
                // The ad row goes before the "Important" category.
                if (category.getPriority() == ApplicationListInfo.PRIORITY_IMPORTANT_CATEGORY) {
                    // Records the index this header has before the list is sorted in
                    // onPostExecute.
                    loadedImportantIndex = loadedItems.size();
                }
                loadedItems.add(category);
                for (ApplicationListInfo app : dbApps) {
                    if (app.getPriority() == category.getPriority() - 1) {
                        loadedItems.add(app);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // visibleItems becomes the task's own list, and allApps below is a separate copy, so
            // filterApps clearing visibleItems leaves allApps intact.
            visibleItems = loadedItems;
            importantIndex = loadedImportantIndex;
            try {
                // Sorting uses ApplicationListInfo's natural ordering. An IllegalArgumentException
                // from the sort or the refresh is only logged, and the allApps copy and onHidden
                // still follow.
                Collections.sort(visibleItems);
                notifyDataSetChanged();
                if (refreshPending) {
                    refreshPending = false;
                    if (listener != null) {
                        listener.setEnabled(false);
                    }
                }
            } catch(IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            allApps = new ArrayList<>(visibleItems);
            if (listener != null) {
                listener.onHidden();
            }
        }
    }

    public FirebaseRemoteConfig remoteConfig;
    /**
     * Full list kept for filterApps to search; it is refilled from visibleItems after each load.
     */
    public ArrayList<ApplicationListInfo> allApps = new ArrayList<>();
    /**
     * Rows currently shown; all adapter positions index into it through adjustPosition.
     */
    public ArrayList<ApplicationListInfo> visibleItems;
    public ArrayList<ApplicationListInfo> categoryItems;
    public List<ApplicationListInfo> dbApps;
    public Context context;
    public Dao<ApplicationListInfo, Integer> appDao;
    public DatabaseHelper databaseHelper = null;
    public EventCallback listener;
    public LayoutInflater inflater;
    public PackageManager packageManager;
    /**
     * When true, the next completed load clears it and calls listener.setEnabled(false).
     */
    public boolean refreshPending;
    /**
     * True while filterApps has a non-empty query; it removes the ad row from the count and from
     * the position mapping.
     */
    public boolean searchActive;
    /**
     * List index at which the ad row is inserted when no search is active.
     */
    public int importantIndex;

    public LockedAppsAdapter(Context context, EventCallback listener, DatabaseHelper databaseHelper) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        packageManager = context.getPackageManager();
        dbApps = new ArrayList<>();
        visibleItems = new ArrayList<>();
        categoryItems = new ArrayList<>();
        this.databaseHelper = databaseHelper;
        // Header priorities 8, 6, 4 and 2 leave the odd values for the apps listed under each
        // header.
        categoryItems.add(new ApplicationListInfo(context.getString(R.string.switch_lock), 8, false));
        categoryItems.add(new ApplicationListInfo(this.context.getString(R.string.systemlist_important), 6, false));
        categoryItems.add(new ApplicationListInfo(this.context.getString(R.string.systemlist_system), 4, false));
        categoryItems.add(new ApplicationListInfo(this.context.getString(R.string.systemlist_apps), 2, false));
        this.listener = listener;
        new LoadAppsTask().execute();
        remoteConfig = VaultUtils.initRemoteConfig();
    }

    /**
     * Rebuilds visibleItems from allApps. An empty query restores every item and the ad row; any
     * other query keeps the items whose package name or app name contains it, ignoring case.
     */
    public void filterApps(String query) {
        visibleItems.clear();
        if (query.isEmpty()) {
            visibleItems.addAll(allApps);
            searchActive = false;
        } else {
            searchActive = true;
            String lowerQuery = query.toLowerCase();
            for (ApplicationListInfo app : allApps) {
                // Items with a null package name or a null app name never match a non-empty query.
                if (app.getPackageName() != null && app.getAppName() != null && (app.getPackageName().toLowerCase().contains(lowerQuery) || app.getAppName().toLowerCase().contains(lowerQuery))) {
                    // Skips any item equal to one already added, as decided by
                    // ApplicationListInfo.equals.
                    if (!visibleItems.contains(app)) {
                        visibleItems.add(app);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    // Maps an adapter position to a list index, skipping the ad row at importantIndex
    public final int adjustPosition(int position) {
        if (searchActive) {
            return position;
        }
        if (position <= importantIndex) {
            return position;
        }
        return position - 1;
    }

    public final void setIconBackground(View view, int resId) {
        Drawable background;
        // Context.getDrawable exists only from API 21; older versions go through ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            background = context.getDrawable(resId);
        } else {
            background = ContextCompat.getDrawable(context, resId);
        }
        view.setBackground(background);
        view.invalidate();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // With an empty list nothing is bound, including the ad row. Any exception inside is
        // silently dropped, and the row keeps whatever it showed before.
        if (visibleItems.size() > 0) {
            try {
                int adjusted;
                ApplicationInfo appInfo;
                int viewType = getItemViewType(position);
                if (viewType == 0) {
                    ApplicationListInfo item = visibleItems.get(adjustPosition(position));
                    ((AppViewHolder) viewHolder).lockCheck.setText(item.getAppName());

                    if (Boolean.TRUE.equals(visibleItems.get(adjustPosition(position)).isLocked)) {
                        ((AppViewHolder) viewHolder).lockCheck.setChecked(true);
                    } else {
                        ((AppViewHolder) viewHolder).lockCheck.setChecked(false);
                    }

                    // A recycled row must not keep the listener of the row it showed before.
                    ((AppViewHolder) viewHolder).lockCheck.setOnCheckedChangeListener(null);
                    // A recycled row may have had its icon hidden.
                    ((AppViewHolder) viewHolder).iconView.setVisibility(View.VISIBLE);
                    // The two seeded settings entries are not real packages, so they take fixed
                    // drawables instead of a PackageManager lookup.
                    if (item.getPackageName().equals("setting.bluetooth") || item.getPackageName().equals("setting.wifi")) {
                        if (item.getPackageName().equals("setting.bluetooth")) {
                            setIconBackground(((AppViewHolder) viewHolder).iconView, R.drawable.ic_bluetooth_grey);
                        }
                        if (item.getPackageName().equals("setting.wifi")) {
                            setIconBackground(((AppViewHolder) viewHolder).iconView, R.drawable.ic_wifi);
                        }
                    } else {
                        // A package that is no longer installed throws NameNotFoundException here.
                        // Its row shows no icon and still gets its listener below.
                        Drawable drawable = null;
                        try {
                            appInfo = packageManager.getApplicationInfo(item.getPackageName(), 0);
                            drawable = appInfo.loadIcon(packageManager);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (drawable == null) {
                            ((AppViewHolder) viewHolder).iconView.setVisibility(View.GONE);
                        } else {
                            ((AppViewHolder) viewHolder).iconView.setBackground(drawable);
                            ((AppViewHolder) viewHolder).iconView.invalidate();
                        }
                    }
                    ((AppViewHolder) viewHolder).lockCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        // The position is the one captured at bind time; list changes go through
                        // notifyDataSetChanged, which rebinds rows with fresh positions.
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // isPressed keeps programmatic setChecked calls, including those made
                            // during binding, from writing to the database.
                            if (compoundButton.isPressed()) {
                                try {
                                    if (isChecked) {
                                        visibleItems.get(adjustPosition(position)).isLocked = true;
                                        // The in-memory flag is set first, then every database row
                                        // with this package name gets islocked set to true.
                                        UpdateBuilder updateBuilder = databaseHelper.getLockApplicationListInfosDao().updateBuilder();
                                        updateBuilder.where().eq("package_name", visibleItems.get(adjustPosition(position)).packageName);
                                        updateBuilder.updateColumnValue("islocked", true);
                                        updateBuilder.update();
                                        Log.v("TAG", "Locked-->" + visibleItems.get(adjustPosition(position)).packageName);
                                    } else {
                                        try {
                                            visibleItems.get(adjustPosition(position)).isLocked = false;
                                        } catch (IndexOutOfBoundsException ex) {
                                            ex.printStackTrace();
                                        }

                                        UpdateBuilder updateBuilder = databaseHelper.getLockApplicationListInfosDao().updateBuilder();
                                        updateBuilder.where().eq("package_name", visibleItems.get(adjustPosition(position)).packageName);
                                        updateBuilder.updateColumnValue("islocked", false);
                                        updateBuilder.update();

                                        Log.v("TAG", "UnLocked-->" + visibleItems.get(adjustPosition(position)).packageName);
                                    }
                                } catch (SQLException ex) {
                                    ex.printStackTrace();
                                } catch(IndexOutOfBoundsException ex) {
                                    ex.printStackTrace();
                                }
                                // The service restart runs after every user tap, even when the
                                // update above failed.
                                SecureApplicationService.restartService(context);
                            }
                        }
                    });
                } else if (viewType == 1) {
                    adjusted = adjustPosition(position);
                    ((CategoryViewHolder) viewHolder).nameText.setText(visibleItems.get(adjusted).appName);
                } else if (viewType == 2) {
                    AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
                    // A new fetch starts on every bind of the ad row. The listener is tied to the
                    // Activity, so it is dropped when that Activity stops.
                    remoteConfig.fetchAndActivate().addOnCompleteListener((Activity) context, new AdConfigListener(this, adViewHolder));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row outside a search is the ad row at importantIndex.
        if (searchActive) {
            return visibleItems.size();
        } else {
            return visibleItems.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While searching, every position binds as an app row (type 0), and there is no ad row.
        if (searchActive) {
            return 0;
        }
        if (position != importantIndex) {
            // Type 1 is a header, for items whose isApp() is false; type 2 is the ad row.
            return !visibleItems.get(adjustPosition(position)).isApp() ? 1 : 0;
        } else {
            return 2;
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == 0) {
            view = inflater.inflate(R.layout.application_list_item, viewGroup, false);
            return new AppViewHolder(view);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.application_list_item_category, viewGroup, false);
            return new CategoryViewHolder(view);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.applist_ad, viewGroup, false);
            return new AdViewHolder(view);
        } else {
            // getItemViewType only returns 0, 1 or 2.
            return null;
        }
    }
}
