/*
 * Builds the list of lockable apps and shows each one as a checkbox row with its icon, keeping
 * each row's lock state in the table reached through the helper's lock-list DAO. The constructor
 * starts a background task straight away. That task restores a backup database if there is no
 * local one, drops stored rows for packages that are no longer installed, then scans installed and
 * launcher apps and stores any row not yet saved. Rows collect in loadedApps off the main thread
 * and replace appList only in onPostExecute, so the list is empty until then. Ticking or unticking
 * a row writes the new state to every row with that package name.
 */
package app.intruder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.events.EventCallback;
import ads.PreferenceStore;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.ApplicationListInfo;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public PackageManager packageManager;
    public LayoutInflater inflater;
    /**
     * The list the RecyclerView shows. Checkbox listeners index into it by their bound position.
     * It is replaced wholesale at the end of loading.
     */
    public ArrayList<ApplicationListInfo> appList;
    /**
     * Gets onShown before loading begins and onHidden once it ends.
     */
    public EventCallback listener;
    public Context context;

    /**
     * Rows read from the database. scanInstalledApps looks up stored lock states here, and in
     * doInBackground it is also the list that new rows are appended to.
     */
    public ArrayList<ApplicationListInfo> savedApps;
    // Filled by the loading task off the main thread; it becomes appList when the task ends.
    public ArrayList<ApplicationListInfo> loadedApps = new ArrayList<>();

    /**
     * A package on one of these lists gets a row that starts locked. The last constructor argument
     * is 5 for the installer and settings lists, 3 for the dialer list and 1 for the social list.
     * Launcher apps found later get 1 and start unlocked.
     */
    public final List<String> installerPackages =
            Arrays.asList("com.android.packageinstaller", "com.google.android.packageinstaller");
    public final List<String> settingsPackages =
            Arrays.asList("com.android.vending", "com.android.ic_setting", "com.android.settings");
    public final List<String> dialerPackages = Arrays.asList("com.android.dialer");
    public final List<String> socialPackages =
            Arrays.asList(
                    "com.facebook.orca",
                    "com.facebook.katana",
                    "com.facebook.android",
                    "com.google.android.gm",
                    "com.whatsapp",
                    "com.google.android.youtube",
                    "com.instagram.android",
                    "com.snapchat.android",
                    "com.facebook.lite",
                    "com.google.android.apps.plus",
                    "com.android.chrome",
                    "com.twitter.android");

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public CheckBox lockCheckBox;
        public ImageView iconView;

        public AppViewHolder(View itemView) {
            super(itemView);
            lockCheckBox = (CheckBox) itemView.findViewById(R.id.lockAppCheckbox);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
        }
    }

    public AppListAdapter(Context context, EventCallback eventCallback, DatabaseHelper databaseHelper) {
        this.appList = new ArrayList();
        this.savedApps = new ArrayList();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.packageManager = context.getPackageManager();
        this.listener = eventCallback;
        this.databaseHelper = databaseHelper;
        new LoadAppsTask().execute();
    }

    /**
     * Walks every installed application but handles only packages on the fixed lists. If an equal
     * row is already in savedApps, the new row takes that row's lock state and goes to loadedApps.
     * Otherwise it is appended to apps, inserted into the database and added to loadedApps. Only
     * rows built here reach loadedApps, so these are the only apps the adapter ever shows.
     */
    public final void scanInstalledApps(ArrayList<ApplicationListInfo> apps) {
        List<ApplicationInfo> installedApplications = this.packageManager.getInstalledApplications(0);
        // Declared outside the loop, so if the version lookup for an app fails, the values from
        // the previous app are used for it.
        String versionName = null;
        ApplicationListInfo applicationListInfo = null;
        int versionCode = 0;
        for (ApplicationInfo applicationInfo : installedApplications) {
            try {
                try {
                    PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(applicationInfo.packageName, 0);
                    versionCode = packageInfo.versionCode;
                    versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The four checks are not exclusive. If a package appeared on two lists, the later
                // check's row would replace the earlier one.
                if (this.installerPackages.contains(applicationInfo.packageName)) {
                    this.lockDao = this.databaseHelper.getLockApplicationListInfosDao();
                    // Installer rows take their label from a string resource instead of the
                    // package's own label.
                    applicationListInfo =
                            new ApplicationListInfo(
                                    applicationInfo.packageName,
                                    this.context.getString(R.string.applist_app_pkginstaller),
                                    Boolean.TRUE,
                                    String.valueOf(versionCode),
                                    versionName,
                                    5);
                }
                if (this.settingsPackages.contains(applicationInfo.packageName)) {
                    this.lockDao = this.databaseHelper.getLockApplicationListInfosDao();
                    applicationListInfo =
                            new ApplicationListInfo(
                                    applicationInfo.packageName,
                                    applicationInfo.loadLabel(this.packageManager).toString(),
                                    Boolean.TRUE,
                                    String.valueOf(versionCode),
                                    versionName,
                                    5);
                }
                if (this.dialerPackages.contains(applicationInfo.packageName)) {
                    this.lockDao = this.databaseHelper.getLockApplicationListInfosDao();
                    applicationListInfo =
                            new ApplicationListInfo(
                                    applicationInfo.packageName,
                                    applicationInfo.loadLabel(this.packageManager).toString(),
                                    Boolean.TRUE,
                                    String.valueOf(versionCode),
                                    versionName,
                                    3);
                }
                if (this.socialPackages.contains(applicationInfo.packageName)) {
                    this.lockDao = this.databaseHelper.getLockApplicationListInfosDao();
                    applicationListInfo =
                            new ApplicationListInfo(
                                    applicationInfo.packageName,
                                    applicationInfo.loadLabel(this.packageManager).toString(),
                                    Boolean.TRUE,
                                    String.valueOf(versionCode),
                                    versionName,
                                    1);
                }
                if (applicationListInfo != null) {
                    // contains and indexOf depend on ApplicationListInfo.equals to match a fresh
                    // row with its stored one.
                    if (this.savedApps.contains(applicationListInfo)) {
                        // A stored app keeps the lock state it was left with.
                        ArrayList<ApplicationListInfo> saved = this.savedApps;
                        // A stored isLocked of null counts as unlocked.
                        applicationListInfo.isLocked = Boolean.TRUE.equals(saved.get(saved.indexOf(applicationListInfo)).isLocked);
                        this.loadedApps.add(applicationListInfo);
                    } else {
                        // doInBackground passes savedApps itself as apps. A row added here can
                        // therefore be matched by later checks against savedApps, so it is not
                        // inserted twice.
                        apps.add(applicationListInfo);
                        this.lockDao.create(applicationListInfo);
                        this.loadedApps.add(applicationListInfo);
                    }
                    // Resetting to null stops one app's row from being handled again for every
                    // later app that is on no list.
                    applicationListInfo = null;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public DatabaseHelper databaseHelper = null;
    /**
     * Set from the helper in several places; each use fetches it again before writing.
     */
    public Dao<ApplicationListInfo, Integer> lockDao;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ApplicationListInfo applicationListInfo = appList.get(position);
        AppViewHolder holder = (AppViewHolder) viewHolder;
        holder.lockCheckBox.setText(applicationListInfo.getAppName());
        // A recycled holder still has the previous bind's listener attached when setChecked runs.
        // The isPressed check in the listener stops these programmatic changes from being written.
        if (appList.get(position).isLocked) {
            holder.lockCheckBox.setChecked(true);
        } else {
            holder.lockCheckBox.setChecked(false);
        }
        Drawable icon = null;
        ApplicationInfo applicationInfo;
        // If the package is gone, applicationInfo stays null and the icon view is hidden below.
        try {
            applicationInfo =
                    packageManager.getApplicationInfo(applicationListInfo.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            applicationInfo = null;
        }
        if (applicationInfo != null) {
            applicationInfo.loadIcon(packageManager);
        }
        if (applicationInfo != null) {
            icon = applicationInfo.loadIcon(packageManager);
        }
        if (icon == null) {
            // Visibility is set in both branches because a recycled holder may still have GONE
            // from an earlier row.
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackground(icon);
            holder.iconView.invalidate();
        }
        // The listener keeps the position from bind time, so it changes the element at that index
        // in appList.
        holder.lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only react to changes made by the user
                if (compoundButton.isPressed()) {
                    try {
                        // islocked and package_name must match the stored column names of
                        // ApplicationListInfo, or the update fails with SQLException.
                        String columnName = "islocked";
                        if (isChecked) {
                            Boolean locked = true;
                            // The in-memory flag is changed along with the database so that a
                            // later rebind shows the new state.
                            appList.get(position).isLocked = locked;
                            UpdateBuilder<ApplicationListInfo, Integer> updateBuilder =
                                    databaseHelper.getLockApplicationListInfosDao().updateBuilder();
                            // The update matches by package name, so every row for that package
                            // changes, not just this element.
                            updateBuilder.where().eq("package_name", appList.get(position).packageName);
                            updateBuilder.updateColumnValue(columnName, locked);
                            updateBuilder.update();
                            StringBuilder sb = new StringBuilder();
                            sb.append("Locked-->");
                            sb.append(appList.get(position).packageName);
                            Log.v("TAG", sb.toString());
                            // Returning here keeps the unlock branch below from running after a
                            // lock.
                            return;
                        }
                        Boolean unlocked = false;
                        appList.get(position).isLocked = unlocked;
                        UpdateBuilder<ApplicationListInfo, Integer> unlockBuilder =
                                databaseHelper.getLockApplicationListInfosDao().updateBuilder();
                        unlockBuilder.where().eq("package_name", appList.get(position).packageName);
                        unlockBuilder.updateColumnValue(columnName, unlocked);
                        unlockBuilder.update();
                        StringBuilder unlockMessage = new StringBuilder();
                        unlockMessage.append("UnLocked-->");
                        unlockMessage.append(appList.get(position).packageName);
                        Log.v("TAG", unlockMessage.toString());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // 0 until the loading task has finished.
        return this.appList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new AppViewHolder(this.inflater.inflate(R.layout.default_application_list_item, viewGroup, false));
    }


    /**
     * Runs once per adapter, started from the constructor. It reads and writes the database off
     * the main thread and hands the result to the main thread in onPostExecute.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        private LoadAppsTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before any background work.
            listener.onShown();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Copy the external backup in only while there is no local database, never over one
            try {
                // The restore is tried only when external storage can be written.
                if (Environment.getExternalStorageDirectory().canWrite()) {
                    String databasePath = context.getDatabasePath("calculatorVault.db").getAbsolutePath();
                    StringBuilder sb = new StringBuilder();
                    sb.append(Environment.getExternalStorageDirectory());
                    String backupDir = "/.HiderCalcVault/";
                    sb.append(backupDir);
                    sb.append("hiderVaultbackup.db");
                    String backupPath = sb.toString();
                    File file = new File(databasePath);
                    File backupFile = new File(backupPath);
                    if (backupFile.exists() && !file.exists()) {
                        try (FileChannel channel = new FileInputStream(backupFile).getChannel();
                             FileChannel outChannel = new FileOutputStream(file).getChannel()) {
                            // Copies the whole backup, from position 0 for channel.size() bytes,
                            // into the new local file.
                            outChannel.transferFrom(channel, 0, channel.size());
                        }
                        // Records that a restore took place under the pref_is_restored key.
                        new PreferenceStore(context).put(R.string.pref_is_restored, true).apply();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Dao<ApplicationListInfo, Integer> lockApplicationListInfosDao = databaseHelper.getLockApplicationListInfosDao();
                lockDao = lockApplicationListInfosDao;
                savedApps = (ArrayList) lockApplicationListInfosDao.queryForAll();
                Iterator iterator = savedApps.iterator();
                // Remove saved apps that are no longer installed
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    ApplicationListInfo savedApp = (ApplicationListInfo) iterator.next();
                    String packageName = savedApp.getPackageName();
                    Boolean isAppInstalled = false;
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        Log.i("TAG", "isAppInstalledOrNot: " + packageName);
                        // If the package is not installed, this throws NameNotFoundException and
                        // isAppInstalled stays false.
                        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                        isAppInstalled = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The Wifi and Bluetooth rows (setting.*) are not packages and are kept.
                    if (!isAppInstalled && !packageName.startsWith("setting.")) {
                        try {
                            DeleteBuilder<ApplicationListInfo, Integer> deleteBuilder =
                                    databaseHelper.getLockApplicationListInfosDao().deleteBuilder();
                            deleteBuilder.where().eq("package_name", savedApp.getPackageName());
                            // The delete matches by package name, so it removes every stored row
                            // for that package.
                            lockDao.delete(deleteBuilder.prepare());
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Re-read so that savedApps holds only the surviving rows before it is compared
                // against installed apps.
                savedApps = (ArrayList) lockDao.queryForAll();
                Log.v("TAG", "Size-->" + savedApps.size());
                // Must run after the cleanup above; otherwise the lock states it copies could come
                // from rows that were just deleted.
                scanInstalledApps(savedApps);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Every activity that appears in the launcher. A package with several such
                // activities shows up more than once.
                Iterator launcherIterator = packageManager.queryIntentActivities(intent, 0).iterator();
                int versionCode = 0;
                String versionName = null;
                while (launcherIterator.hasNext()) {
                    ResolveInfo resolveInfo = (ResolveInfo) launcherIterator.next();
                    // This is a substring test. It skips this app's own package and any package
                    // whose name contains it, for example own.pkg.extra when the own package is
                    // own.pkg.
                    if (!resolveInfo.activityInfo.packageName.contains(context.getPackageName())) {
                        try {
                            lockDao = databaseHelper.getLockApplicationListInfosDao();
                            try {
                                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(resolveInfo.activityInfo.packageName, 0);
                                versionCode = packageInfo.versionCode;
                                versionName = packageInfo.versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Launcher rows start unlocked. They go to savedApps and the database
                            // but not to loadedApps, so this adapter does not display them.
                            ApplicationListInfo applicationListInfo = new ApplicationListInfo(resolveInfo.activityInfo.packageName, resolveInfo.loadLabel(packageManager).toString(), Boolean.FALSE, String.valueOf(versionCode), versionName, 1);
                            // Skips rows equal to ones already saved, including rows added earlier
                            // in this same loop.
                            if (!savedApps.contains(applicationListInfo)) {
                                savedApps.add(applicationListInfo);
                                lockDao.create(applicationListInfo);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (listener != null) {
                listener.onHidden();
            }
            // The swap happens on the main thread. After it, appList and loadedApps are the same
            // list object.
            appList = loadedApps;
            notifyDataSetChanged();
        }
    }
}
