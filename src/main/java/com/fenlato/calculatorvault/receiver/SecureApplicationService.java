/*
 * Watches which app is in the foreground and asks a separate lock service to show or hide a lock
 * screen for packages marked locked in the database. It also guards the Wifi and Bluetooth
 * switches. On first start, onStartCommand runs the service in the foreground and initValues loads
 * the locked packages into lockedPackages, registers screen, package, Wifi and Bluetooth receivers
 * and starts a 250 ms poll. Each poll, updateForegroundApp compares the current package with
 * lastPackage and calls onAppOpen or onAppClose. Screen-off stops polling and screen-on resets
 * lastPackage. onDestroy releases everything and broadcasts either a restart request or a stopped
 * event, chosen by restartRequested and stoppedByUser.
 */
package com.fenlato.calculatorvault.receiver;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.ApplicationListInfo;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import ads.PreferenceStore;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecureApplicationService extends Service
{
    /**
     * Static, so it is shared by every instance in the process. ensureInitialized sets it to true,
     * and onDestroy and action_stop set it to false.
     */
    public static boolean serviceRunning = false;
    
    /**
     * Built once by getStartPendingIntent, so the alarm set in scheduleAlarm and the one cancelled
     * in cancelPolling are the same object.
     */
    public static PendingIntent startPendingIntent = null;
    public ComponentName topComponent;
    public List<UsageStats> usageStatsList;
    public UsageStats foregroundStats;
    public UsageStatsManager usageStatsManager;
    public ActivityManager activityManager;
    /**
     * currentPackage is the newest poll result and lastPackage the one before it; handling runs
     * only when the two differ. lastPackage is null before the first poll and "" after screen-on.
     */
    public String currentPackage;
    public String lastPackage;
    /**
     * Written with the end time of each usage query; nothing shown here reads it.
     */
    public long lastQueryTime;
    /**
     * Becomes true only after initValues succeeds, so repeated start commands do not register the
     * receivers a second time.
     */
    public boolean initialized;
    /**
     * Set by action_restart. onDestroy reads it to decide whether to broadcast restartService.
     */
    public boolean restartRequested;
    /**
     * Set by stopSelfAndCleanup so that onDestroy reports a stop instead of asking for a restart.
     * It is cleared at the end of onDestroy.
     */
    public boolean stoppedByUser;
    /**
     * Keyed by package name, and filled with true for every row flagged islocked. A value of false
     * is reset to true when the app is left, which arms its lock again. It is null before
     * initValues and after onDestroy.
     */
    public Map<String, Boolean> lockedPackages;
    public PreferenceStore preferences;
    public Handler relockHandler;
    /**
     * Holds pending relock runnables per package. showLocker cancels the runnable for a package
     * and drops its entry when that package is opened.
     */
    public Map<String, Runnable> relockTimers;
    public BroadcastReceiver screenReceiver;
    public DatabaseHelper databaseHelper = null;
    /**
     * The locked rows as loaded. The Wifi and Bluetooth switches are matched with contains against
     * built entries, so ApplicationListInfo equality decides whether they are guarded.
     */
    public List<ApplicationListInfo> lockedAppInfos;
    /**
     * Baseline state of each switch. A change away from the baseline is undone until
     * allowSettingChange adopts the new state.
     */
    public boolean wifiWasEnabled;
    public BroadcastReceiver wifiReceiver;
    public boolean bluetoothWasEnabled;
    public BroadcastReceiver bluetoothReceiver;
    public ManagePackageReceiver packageReceiver;

    /**
     * Created with the looper of the thread that builds the service, so the poll runs on that
     * thread.
     */
    public Handler pollHandler = new Handler();
    public Runnable pollTask;

    @Override
    public IBinder onBind( Intent intent )
    {
        // A new binder on each bind; it gives the client direct access to this instance.
        return new ServiceBinder();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        serviceRunning = false;
        lockedPackages = null;
        // screenReceiver is null when initValues stopped early because the lock is disabled.
        if ( screenReceiver != null )
        {
            unregisterReceiver( screenReceiver );
        }
        unregisterStateReceivers();
        if ( packageReceiver != null )
        {
            // The helper is released only when the receiver acquired one, so acquisitions and
            // releases stay balanced.
            unregisterReceiver( packageReceiver );
            // The receiver's helper, taken on its first install or removal, is given back with it.
            if ( packageReceiver.dbHelper != null )
            {
                OpenHelperManager.releaseHelper();
            }
        }
        // A requested restart goes through only while the preference still says the service should
        // run. The broadcast is limited to this app's package.
        if ( restartRequested && preferences.getBoolean( R.string.pref_is_service_running, false ) )
        {
            sendBroadcast( new Intent( "restartService" ).setPackage( getPackageName() ) );
            cancelPolling( this );
            restartRequested = false;
        }
        else
        {
            // A destroy that did not come through stopSelfAndCleanup, for example one started by
            // the system, also asks for a restart.
            if ( !stoppedByUser )
            {
                sendBroadcast( new Intent( "restartService" ).setPackage( getPackageName() ) );
                cancelPolling( this );
            }
            else
            {
                // A stop by the user is reported as a state event instead. This broadcast is not
                // limited to a package.
                Intent intent = new Intent( "broadcast_service_stopped" );
                intent.addCategory( "category_state_events" );
                sendBroadcast( intent );
            }
        }
        if ( databaseHelper != null )
        {
            // Released once and then nulled, so a later onDestroy does not release it again.
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        stoppedByUser = false;
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved( Intent rootIntent )
    {
        super.onTaskRemoved( rootIntent );
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        // Every start command writes the running flag and posts the foreground notification before
        // its action is examined.
        preferences = new PreferenceStore( this );
        preferences.put( R.string.pref_is_service_running, Boolean.TRUE ).apply();
        startInForeground();
        // A null intent, action_start and a missing action all follow the same path. They
        // initialise if needed and then fall through to the immediate poll at the end.
        if ( intent == null )
        {
            if ( !ensureInitialized() )
            {
                // START_NOT_STICKY means the system will not recreate a service that refused to
                // start, for example because the lock is disabled.
                return START_NOT_STICKY;
            }
        }
        else if ( "action_start".equals( intent.getAction() ) )
        {
            if ( !ensureInitialized() )
            {
                return START_NOT_STICKY;
            }
        }
        else if ( null == intent.getAction() )
        {
            if ( !ensureInitialized() )
            {
                return START_NOT_STICKY;
            }
        }
        else if ( "action_restart".equals( intent.getAction() ) )
        {
            // A restart before initialisation only stops the service. onDestroy then sends
            // restartService if the preference is still set.
            if ( !initialized )
            {
                restartRequested = true;
                stopSelf();
                return START_STICKY;
            }
            else
            {
                boolean forceRestart = intent.getBooleanExtra( "extra_force_restart", false );
                if ( forceRestart )
                {
                    // A forced restart sets stoppedByUser, so onDestroy broadcasts service_stopped
                    // and does not send restartService.
                    stopSelfAndCleanup();
                }
                else
                {
                    restartRequested = true;
                    stopSelf();
                }
                return START_STICKY;
            }
        }
        else if ( "action_allow_change".equals( intent.getAction() ) )
        {
            // After a correct unlock the blocked Wifi or Bluetooth change is made and kept.
            allowSettingChange( intent.getStringExtra( SecureApplicationLockService.EXTRA_PACKAGE_NAME ) );
            return START_STICKY;
        }
        else if ( "action_stop".equals( intent.getAction() ) )
        {
            serviceRunning = false;
            cancelPolling( this );
            stopSelfAndCleanup();
            return START_STICKY;
        }
        else
        {
            // Unknown actions are ignored, and no poll is run for them.
            return START_STICKY;
        }
        // Checks the foreground app once right away instead of waiting for the poll loop.
        updateForegroundApp();
        return START_STICKY;
    }

    // Returns false when the service could not be set up and has been stopped.
    private boolean ensureInitialized()
    {
        // Set even when initialisation then fails. In that case stopSelfAndCleanup follows, and
        // onDestroy clears it again.
        serviceRunning = true;
        if ( !initialized )
        {
            initialized = initValues();
            Log.i( "AppLockService", "initValue:====> " + initialized );
            if ( !initialized )
            {
                stopSelfAndCleanup();
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the stop as user-made and clears any pending restart, so onDestroy broadcasts
     * service_stopped and nothing else.
     */
    public final void stopSelfAndCleanup()
    {
        cancelPolling( this );
        restartRequested = false;
        stoppedByUser = true;
        stopForeground( true );
        stopSelf();
    }

    // A foreground service keeps running in the background and may start the lock screen.
    private void startInForeground()
    {
        String channelId = "app_lock_service";
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            // Android O and later need a channel before startForeground. IMPORTANCE_MIN keeps the
            // notification as quiet as possible.
            NotificationChannel channel = new NotificationChannel( channelId, getString( R.string.app_lock_service_channel ), NotificationManager.IMPORTANCE_MIN );
            ( ( NotificationManager ) getSystemService( NOTIFICATION_SERVICE ) ).createNotificationChannel( channel );
        }
        // A fixed notification id, so each start command replaces the same notification instead of
        // adding a new one.
        startForeground( 10003, new NotificationCompat.Builder( this, channelId )
                .setSmallIcon( R.mipmap.ic_launcher )
                .setContentTitle( getString( R.string.app_lock_service_running ) )
                .setPriority( NotificationCompat.PRIORITY_MIN )
                .build() );
    }

    // Makes the Wifi or Bluetooth change that was reverted before the unlock, and keeps it as the
    // new baseline.
    public final void allowSettingChange( String name )
    {
        // The names match the "Wifi" and "Bluetooth" extras sent by the state receivers. For
        // example, with the baseline off, a user turns Wifi on and the receiver turns it back off.
        // After the unlock, the toggle makes the baseline true and enables Wifi, and the state
        // that follows matches the baseline, so no new lock is shown.
        if ( "Wifi".equals( name ) )
        {
            wifiWasEnabled = !wifiWasEnabled;
            ( ( WifiManager ) getApplicationContext().getSystemService( Context.WIFI_SERVICE ) ).setWifiEnabled( wifiWasEnabled );
        }
        else if ( "Bluetooth".equals( name ) && BluetoothAdapter.getDefaultAdapter() != null )
        {
            bluetoothWasEnabled = !bluetoothWasEnabled;
            if ( bluetoothWasEnabled )
            {
                BluetoothAdapter.getDefaultAdapter().enable();
            }
            else
            {
                BluetoothAdapter.getDefaultAdapter().disable();
            }
        }
    }

    /**
     * Below API 22 it sets a repeating alarm that fires action_start every 250 ms from now, and
     * each delivery runs a poll through onStartCommand. Newer versions use the handler loop
     * instead.
     */
    public final void scheduleAlarm( Context context )
    {
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 )
        {
            AlarmManager alarmManager = ( AlarmManager ) context.getSystemService( ALARM_SERVICE );
            PendingIntent startPending = getStartPendingIntent( context );
            long triggerAtTime = SystemClock.elapsedRealtime();
            if ( alarmManager != null )
            {
                alarmManager.setRepeating( AlarmManager.ELAPSED_REALTIME, triggerAtTime, 250L, startPending );
            }
        }
        else
        {
            startPolling();
        }
    }

    public final void resumePolling()
    {
        startPolling();
    }

    /**
     * Uses the same API-level split as scheduleAlarm, so each call cancels whichever mechanism was
     * started.
     */
    public final void cancelPolling( Context context )
    {
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 )
        {
            AlarmManager alarmManager = ( AlarmManager ) context.getSystemService( ALARM_SERVICE );
            if ( alarmManager != null )
            {
                alarmManager.cancel( getStartPendingIntent( context ) );
            }
        }
        else
        {
            if ( pollHandler != null && pollTask != null )
            {
                pollHandler.removeCallbacks( pollTask );
            }
        }
    }

    /**
     * Returns false only when the lock is disabled. Database errors are printed and leave
     * lockedPackages empty or partly filled, but the service still starts.
     */
    private boolean initValues()
    {
        boolean valid = true;
        if ( new PreferenceStore( this ).isLockDisabled() )
        {
            valid = false;
        }
        else
        {
            relockHandler = new Handler();
            activityManager = ( ActivityManager ) getSystemService( ACTIVITY_SERVICE );
            screenReceiver = new ScreenStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction( Intent.ACTION_SCREEN_ON );
            filter.addAction( Intent.ACTION_SCREEN_OFF );
            registerReceiver( screenReceiver, filter );
            // Installs and removals reach only a receiver registered at run time (API 26+).
            packageReceiver = new ManagePackageReceiver();
            // The "package" data scheme is needed for package add and remove broadcasts to match
            // the filter.
            IntentFilter packageFilter = new IntentFilter( Intent.ACTION_PACKAGE_ADDED );
            packageFilter.addAction( Intent.ACTION_PACKAGE_REMOVED );
            packageFilter.addDataScheme( "package" );
            registerReceiver( packageReceiver, packageFilter );
            preferences = new PreferenceStore( this );
            lockedPackages = new HashMap<String, Boolean>();
            relockTimers = new HashMap<String, Runnable>();
            try
            {
                if ( databaseHelper == null )
                {
                    databaseHelper = OpenHelperManager.getHelper( this, DatabaseHelper.class );
                }
                Dao< ApplicationListInfo, Integer> applicationDao = databaseHelper.getLockApplicationListInfosDao();
                QueryBuilder< ApplicationListInfo, Integer> queryBuilder = applicationDao.queryBuilder();
                Where< ApplicationListInfo, Integer> applicationWhere = queryBuilder.where();
                // Only rows whose islocked column is true are loaded. Their package names become
                // the keys of lockedPackages.
                applicationWhere.eq( "islocked", true );
                lockedAppInfos = queryBuilder.query();
                try
                {
                    if ( lockedAppInfos.size() > 0 )
                    {
                        for( ApplicationListInfo applicationListInfo : lockedAppInfos )
                        {
                            lockedPackages.put( applicationListInfo.getPackageName(), true );
                        }
                    }
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
            catch ( SQLException e )
            {
                e.printStackTrace();
            }
            // On newer versions scheduleAlarm calls startPolling again. That second call replaces
            // the first task, so only one loop runs.
            startPolling();
            scheduleAlarm( this );
            Intent intent = new Intent( "broadcast_service_started" );
            intent.addCategory( "category_state_events" );
            sendBroadcast( intent );
            // Records the current Wifi state as the baseline before the receiver starts comparing
            // against it.
            WifiManager wifiManager = ( WifiManager ) getSystemService( Context.WIFI_SERVICE );
            if ( wifiManager != null )
            {
                wifiWasEnabled = wifiManager.isWifiEnabled();
            }
            // Registered whether or not Wifi is locked. The receiver checks lockedAppInfos itself
            // on every broadcast.
            wifiReceiver = new WifiStateReceiver();
            IntentFilter filterWifiState = new IntentFilter();
            filterWifiState.addAction( WifiManager.WIFI_STATE_CHANGED_ACTION );
            registerReceiver( wifiReceiver, filterWifiState );
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // The Bluetooth receiver exists only on devices with an adapter, so its onReceive can
            // use the adapter directly.
            if ( bluetoothAdapter != null )
            {
                bluetoothWasEnabled = bluetoothAdapter.isEnabled();
                bluetoothReceiver = new BluetoothStateReceiver();
                IntentFilter filterBluetoothState = new IntentFilter();
                filterBluetoothState.addAction( BluetoothAdapter.ACTION_STATE_CHANGED );
                registerReceiver( bluetoothReceiver, filterBluetoothState );
            }
        }
        return valid;
    }

    /**
     * Each receiver is nulled after unregistering, so repeated calls and the screen-off path skip
     * it. Exceptions are printed and ignored.
     */
    public void unregisterStateReceivers()
    {
        try
        {
            if ( wifiReceiver != null )
            {
                unregisterReceiver( wifiReceiver );
                wifiReceiver = null;
            }
            if ( bluetoothReceiver != null )
            {
                unregisterReceiver( bluetoothReceiver );
                bluetoothReceiver = null;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    public void startPolling()
    {
        // Each call replaces the running task, so only one poll loop runs.
        pollHandler.removeCallbacks( pollTask );
        // The task polls and then reposts itself 250 ms later. It stops only when cancelPolling or
        // startPolling removes it.
        pollTask = new Runnable()
        {
            @Override
            public void run()
            {
                updateForegroundApp();
                pollHandler.postDelayed( this, 250 );
            }
        };
        // The first run is posted with no delay.
        pollHandler.post( pollTask );
    }

    public static final PendingIntent getStartPendingIntent( Context context )
    {
        if ( startPendingIntent == null )
        {
            Intent intent = new Intent( context, SecureApplicationService.class );
            intent.setAction( "action_start" );
            // Cached in the static field, so every instance reuses the first PendingIntent built
            // with this request code.
            startPendingIntent = PendingIntent.getService( context, 10002, intent, 0 );
        }
        return startPendingIntent;
    }

    /**
     * Sends action_restart to this service. Any exception from startService is printed and
     * swallowed.
     */
    public static final void restartService( Context context )
    {
        try
        {
            Intent intent = new Intent( context, SecureApplicationService.class );
            intent.setAction( "action_restart" );
            context.startService( intent );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * On API 21 and later, it takes the package with the latest lastTimeUsed among daily stats for
     * the past 20 seconds. For example, with A at 1000 and B at 1500 it picks B, but only if B's
     * total foreground time is above zero. Older versions read the top activity of the first
     * running task.
     */
    public final void updateForegroundApp()
    {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            UsageStats currentStats = null;
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
            {
                if ( usageStatsManager == null )
                {
                    usageStatsManager = ( UsageStatsManager ) getSystemService( USAGE_STATS_SERVICE );
                }
                long queryEndTime = System.currentTimeMillis();
                lastQueryTime = queryEndTime;
                // A null list or a winner with no foreground time leaves currentPackage null, and
                // the early return below skips the rest.
                usageStatsList = usageStatsManager.queryUsageStats( UsageStatsManager.INTERVAL_DAILY, queryEndTime - 20000, queryEndTime );
                if ( usageStatsList != null )
                {
                    // The most recently used entry is taken as the foreground app
                    foregroundStats = null;
                    for ( UsageStats usageStats : usageStatsList )
                    {
                        if ( foregroundStats == null || usageStats.getLastTimeUsed() > foregroundStats.getLastTimeUsed() )
                        {
                            foregroundStats = usageStats;
                        }
                    }
                    if ( foregroundStats != null )
                    {
                        long totalTimeInForeground = foregroundStats.getTotalTimeInForeground();
                        if ( totalTimeInForeground > 0 )
                        {
                            currentStats = foregroundStats;
                        }
                    }
                }
            }
            if ( currentStats != null )
            {
                currentPackage = currentStats.getPackageName();
            }
            else
            {
                currentPackage = null;
            }
        }
        else
        {
            activityManager = ( ActivityManager ) getSystemService( ACTIVITY_SERVICE );
            if ( activityManager != null )
            {
                topComponent = ( activityManager.getRunningTasks( 1 ).get( 0 ) ).topActivity;
            }
            currentPackage = topComponent.getPackageName();
        }
        if ( currentPackage == null )
        {
            // lastPackage is left as it was, so the next successful poll is compared with the last
            // real foreground app.
            return;
        }
        // Example: lastPackage "a" is locked and currentPackage "b" is not. The flag for a goes
        // back to true, and if neither is this app, onAppClose hides the locker. If b is locked,
        // onAppOpen runs for it.
        if ( !currentPackage.equals( lastPackage ) )
        {
            String closedPackage = lastPackage;
            String openedPackage = currentPackage;
            // On the first poll closedPackage is null. HashMap accepts a null key here and simply
            // finds no entry.
            if ( lockedPackages != null && lockedPackages.containsKey( closedPackage ) )
            {
                if ( lockedPackages.get( closedPackage ) == false )
                {
                    if ( lockedPackages.containsKey( closedPackage ) )
                    {
                        lockedPackages.put( closedPackage, true );
                    }
                }
                // No hide is sent when this app is on either side of the switch, or when the next
                // app is locked too, since its own lock follows.
                if ( !getPackageName().equals( closedPackage ) && !getPackageName().equals( openedPackage ) )
                {
                    if ( !lockedPackages.containsKey( openedPackage ) )
                    {
                        onAppClose( closedPackage );
                    }
                }
            }
            openedPackage = currentPackage;
            if ( lockedPackages != null && lockedPackages.containsKey( openedPackage ) )
            {
                onAppOpen( openedPackage );
            }
        }
        // Updated on every successful poll, so a package that stays in the foreground is handled
        // only once.
        lastPackage = currentPackage;
    }

    /**
     * The hide request carries no package name; it asks the lock service to hide whatever lock it
     * shows.
     */
    private void onAppClose( String closedPackage )
    {
        try
        {
            Intent intent = new Intent( this, SecureApplicationLockService.class );
            intent.setAction( SecureApplicationLockService.ACTION_HIDE_LOCK );
            startService( intent );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    private void onAppOpen( String openedPackage )
    {
        Log.i( "AppLockService", "onAppOpen:SecureApplicationService " );
        showLocker( openedPackage );
    }

    /**
     * Called only for packages that are keys of lockedPackages, so get returns a value. The lock
     * is shown only while that value is true.
     */
    public final void showLocker( String openedPackage )
    {
        if ( lockedPackages.get( openedPackage ) == true )
        {
            Log.i( "AppLockService", "showLocker: SecureApplicationService " );
            try
            {
                Intent lockIntent = SecureApplicationLockService.createIntent( this, openedPackage );
                lockIntent.setAction( SecureApplicationLockService.ACTION_SHOW_LOCK );
                lockIntent.putExtra( SecureApplicationLockService.EXTRA_PACKAGE_NAME, openedPackage );
                startService( lockIntent );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
        Log.i( "AppLockService", "removeRelockTimer:SecureApplicationService " );
        // Opening the package cancels any pending relock for it, whether or not a lock was shown.
        if ( relockTimers.containsKey( openedPackage ) )
        {
            relockHandler.removeCallbacks( relockTimers.get( openedPackage ) );
            relockTimers.remove( openedPackage );
        }
    }

    /**
     * Runs on the main thread and changes the same fields as the poll, which also runs there.
     */
    public final class ScreenStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
                if ( intent.getAction().equals( Intent.ACTION_SCREEN_ON ) )
                {
                    // An empty lastPackage makes the app in front at screen-on count as newly
                    // opened, so a locked app locks again.
                    lastPackage = "";
                    startPolling();
                    scheduleAlarm( SecureApplicationService.this );
                    if ( lockedAppInfos != null )
                    {
                        if ( lockedAppInfos.size() > 0 )
                        {
                            // Wifi and Bluetooth are stored as pseudo apps with these names and
                            // package names. They are used only for matching.
                            ApplicationListInfo wifiInfo = new ApplicationListInfo();
                            wifiInfo.setAppName( "Wifi" );
                            wifiInfo.setPackageName( "setting.wifi" );
                            ApplicationListInfo bluetoothInfo = new ApplicationListInfo();
                            bluetoothInfo.setAppName( "Bluetooth" );
                            bluetoothInfo.setPackageName( "setting.bluetooth" );
                            if ( lockedAppInfos.contains( wifiInfo ) )
                            {
                                WifiManager wifiManager = ( WifiManager ) context.getSystemService( Context.WIFI_SERVICE );
                                if ( wifiManager != null )
                                {
                                    // Refreshes the baseline, because changes made while the
                                    // screen was off were not watched and are now accepted.
                                    wifiWasEnabled = wifiManager.isWifiEnabled();
                                }
                                wifiReceiver = new WifiStateReceiver();
                                IntentFilter filterWifiState = new IntentFilter();
                                filterWifiState.addAction( WifiManager.WIFI_STATE_CHANGED_ACTION );
                                // This filter also carries CONNECTIVITY_ACTION, but onReceive acts
                                // only on WIFI_STATE_CHANGED_ACTION.
                                filterWifiState.addAction( ConnectivityManager.CONNECTIVITY_ACTION );
                                registerReceiver( wifiReceiver, filterWifiState );
                            }
                            if ( lockedAppInfos.contains( bluetoothInfo ) && BluetoothAdapter.getDefaultAdapter() != null )
                            {
                                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                bluetoothWasEnabled = bluetoothAdapter.isEnabled();
                                bluetoothReceiver = new BluetoothStateReceiver();
                                IntentFilter filterBluetoothState = new IntentFilter();
                                filterBluetoothState.addAction( BluetoothAdapter.ACTION_STATE_CHANGED );
                                registerReceiver( bluetoothReceiver, filterBluetoothState );
                            }
                        }
                    }
                }
                if ( intent.getAction().equals( Intent.ACTION_SCREEN_OFF ) )
                {
                    // While the screen is off nothing is polled and switch changes are not
                    // reverted.
                    cancelPolling( SecureApplicationService.this );
                    try
                    {
                        if ( wifiReceiver != null )
                        {
                            unregisterReceiver( wifiReceiver );
                            wifiReceiver = null;
                        }
                        if ( bluetoothReceiver != null )
                        {
                            unregisterReceiver( bluetoothReceiver );
                            bluetoothReceiver = null;
                        }
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace();
                    }
                }
        }
    }

    public class ServiceBinder extends Binder
    {
        public SecureApplicationService getService() { return SecureApplicationService.this; }
    }

    /**
     * Reverts a Wifi change only while the Wifi pseudo app is in lockedAppInfos. The baseline is
     * left unchanged, so the user can keep the change only through allowSettingChange.
     */
    public class WifiStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            if ( intent.getAction().equals( WifiManager.WIFI_STATE_CHANGED_ACTION ) )
            {
                ApplicationListInfo wifiInfo = new ApplicationListInfo();
                wifiInfo.setAppName( "Wifi" );
                wifiInfo.setPackageName( "setting.wifi" );
                if ( lockedAppInfos != null )
                {
                    if ( lockedAppInfos.contains( wifiInfo ) )
                    {
                        WifiManager wifiManager = ( WifiManager ) context.getSystemService( WIFI_SERVICE );
                        if ( wifiManager != null )
                        {
                            boolean isCurrentlyEnabled = wifiManager.isWifiEnabled();
                            // Any change from the stored baseline is treated as blocked. The
                            // baseline changes only after a correct unlock (allowSettingChange).
                            if ( wifiWasEnabled != isCurrentlyEnabled )
                            {
                                // Undo the change and show the locker for the Wifi setting
                                wifiManager.setWifiEnabled( wifiWasEnabled );
                                // The change is reverted either way. The lock screen is requested
                                // only when the overlay permission is granted.
                                if ( MainActivity.hasOverlayPermission( getApplicationContext() ) )
                                {
                                    try
                                    {
                                        Intent lockIntent = SecureApplicationLockService.createIntent( context, "Wifi" );
                                        lockIntent.setAction( SecureApplicationLockService.ACTION_SHOW_LOCK );
                                        lockIntent.putExtra( SecureApplicationLockService.EXTRA_PACKAGE_NAME, "Wifi" );
                                        context.startService( lockIntent );
                                    }
                                    catch ( Exception e )
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors WifiStateReceiver for the Bluetooth adapter. It is registered only when an adapter
     * exists, either in initValues or on screen-on.
     */
    public class BluetoothStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            if( intent.getAction().equals( BluetoothAdapter.ACTION_STATE_CHANGED ) )
            {
                ApplicationListInfo bluetoothInfo = new ApplicationListInfo();
                bluetoothInfo.setAppName( "Bluetooth" );
                bluetoothInfo.setPackageName( "setting.bluetooth" );
                if ( lockedAppInfos != null )
                {
                    if ( lockedAppInfos.contains( bluetoothInfo ) )
                    {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        boolean isCurrentlyEnabled = bluetoothAdapter.isEnabled();
                        if ( bluetoothWasEnabled != isCurrentlyEnabled )
                        {
                            // Undo the change and show the locker for the Bluetooth setting
                            if ( !bluetoothWasEnabled )
                            {
                                bluetoothAdapter.disable();
                            }
                            else
                            {
                                bluetoothAdapter.enable();
                            }
                            // As with Wifi, the adapter is reset regardless, and the lock screen
                            // is requested only with the overlay permission.
                            if ( MainActivity.hasOverlayPermission( getApplicationContext() ) )
                            {
                                try
                                {
                                    Intent lockIntent = SecureApplicationLockService.createIntent( context, "Bluetooth" );
                                    lockIntent.setAction( SecureApplicationLockService.ACTION_SHOW_LOCK );
                                    lockIntent.putExtra( SecureApplicationLockService.EXTRA_PACKAGE_NAME, "Bluetooth" );
                                    context.startService( lockIntent );
                                }
                                catch ( Exception e )
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
