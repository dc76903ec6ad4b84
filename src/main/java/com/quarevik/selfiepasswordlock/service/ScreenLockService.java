/*
 * Runs the lock in the foreground. Each start marks the lock enabled, registers
 * ScreenLockManager's receivers and shows the gesture view. It also adds the lock view when
 * started after boot, starts NotificationRemoveService and restarts a 100 ms watcher timer. The
 * watcher reads the top task on the timer's thread and posts the gesture overlay through a Handler
 * made on the starting thread. onDestroy cancels the timer, unregisters the receivers and marks
 * the lock disabled.
 */
package com.quarevik.selfiepasswordlock.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.screenlock.LockScreen;
import com.quarevik.selfiepasswordlock.screenlock.ScreenLockManager;
import com.quarevik.selfiepasswordlock.storage.AppLockStorage;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenLockService extends Service {
    /**
     * Starts as null, and while it is null no overlay is shown. The first home screen seen sets it
     * to "", after which locked apps are caught.
     */
    String lastPackage;
    /**
     * Set only in onStartCommand, which must have run before onDestroy uses it.
     */
    private ScreenLockManager screenLockController;
    private Notification notification;
    private Timer timer;

    private void scheduleWatcher() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List list = getPackageManager().queryIntentActivities(intent, 0);
        // onStartCommand runs on the main thread, so the overlay posts run there rather than on
        // the timer's thread.
        Handler handler = new Handler();
        // A repeated start replaces the watcher of the earlier one.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        // The first run is now, then each later run starts 100 ms after the previous run ends.
        timer.schedule(new AppWatcherTask(this, handler, list), new Date(), 100L);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();

        notification = new Notification();
    }

    public void onDestroy() {

        System.out.println("onDestroy");
        if (timer != null)
            timer.cancel();
        screenLockController.unregisterAlarmReceiver();
        screenLockController.unregisterPhoneStateReceiver();
        screenLockController.unregisterScreenReceiver();
        screenLockController.unregisterBatteryReceiver();
        // Unregisters the time-tick receiver only if it is registered, whatever the clock is now.
        screenLockController.unregisterTimeTickReceiver();
        LockPreferences lockpreferences = LockPreferences.getInstance(this);
        lockpreferences.setLockEnabled(false);
        stopForeground(true);
        super.onDestroy();

    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(399, notification);
        System.out.println("ScreenLockService.onStartCommand()");
        LockPreferences lockpreferences = LockPreferences.getInstance(this);
        lockpreferences.setLockEnabled(true);
        screenLockController = ScreenLockManager.getInstance(this);
        // The time-tick receiver is registered only when the clock is not analog.
        if (!LockPreferences.getInstance(this).getClockName().equalsIgnoreCase(getString(R.string.analog)))
            screenLockController.registerTimeTickReceiver();
        screenLockController.registerScreenReceiver();
        screenLockController.registerAlarmReceiver();
        screenLockController.registerPhoneStateReceiver();
        screenLockController.registerBatteryReceiver();
        screenLockController.listenPhoneState();
        (new LockScreen()).showGestureView(this);
        // The lock view is added at once only for a start flagged with "boot_completed"; a sticky
        // restart with no intent skips it.
        if (intent != null && intent.getBooleanExtra("boot_completed", false))
            screenLockController.addLockView();
        scheduleWatcher();
        Intent notificationRemoveServiceIntent=new Intent(this, NotificationRemoveService.class);
        startService(notificationRemoveServiceIntent);
        return START_STICKY;
    }

    /**
     * Runs every 100 ms on the timer's thread: when an app on the lock list comes to the front, it
     * has the gesture overlay shown over it.
     */
    static class AppWatcherTask extends TimerTask {
        final ScreenLockService service;
        private final Handler handler;
        private final List homeActivities;

        private String currentPackage;
        AppWatcherTask(ScreenLockService screenLockService, Handler handler, List list) {
            service = screenLockService;
            this.handler = handler;
            homeActivities = list;
        }
        public void run() {
            List lockedPackages = AppLockStorage.getInstance(service).getEntries();
            List tasks = ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            ActivityManager.RunningTaskInfo topTask = tasks.isEmpty() ? null : (ActivityManager.RunningTaskInfo) tasks.get(0);
            if (topTask != null) {
                currentPackage = topTask.topActivity.getPackageName();
                // Example: after a home screen sets lastPackage to "", opening locked app A shows
                // the overlay and stores A. Later ticks on A show nothing. Switching to locked app
                // B shows the overlay again, and going home resets lastPackage so A shows it
                // again. This app's own package never triggers the overlay.
                if (lockedPackages != null && lockedPackages.contains(currentPackage) && service.lastPackage != null && !service.lastPackage.equals(currentPackage) && !currentPackage.equals(service.getPackageName())) {
                    handler.post(new ShowGestureOverlay(this));
                    service.lastPackage = currentPackage;
                }
                // Reaching a home screen resets the last locked package
                for (int i = 0; i < homeActivities.size(); i++) {
                    ResolveInfo homeActivity = (ResolveInfo) homeActivities.get(i);
                    if (currentPackage.equals(homeActivity.activityInfo.applicationInfo.packageName))
                        service.lastPackage = "";
                }
            }
        }

        /**
         * Runs on the Handler's thread and asks the manager to show the overlay.
         */
        static class ShowGestureOverlay
                implements Runnable {
            final AppWatcherTask task;
            ShowGestureOverlay(AppWatcherTask timerTask) {
                task = timerTask;
            }

            public void run() {
                ScreenLockManager.getInstance(task.service).showGestureOverlay();
            }

        }
    }
}
