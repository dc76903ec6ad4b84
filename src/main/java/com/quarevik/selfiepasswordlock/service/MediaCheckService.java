/*
 * Polls on a background thread until the app named by the "keyTopActivity" preference is at
 * background importance or no longer owns the top task. It then broadcasts "eventFinish" locally
 * and stops itself. Each start reads the "media_type" extra to pick which of the two checks
 * applies. The volatile running flag is shared by the main-thread callbacks and every watcher
 * thread. The first watcher whose check passes clears the flag, which also ends the other
 * watchers, and onDestroy clears it too.
 */
package com.quarevik.selfiepasswordlock.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.List;

public class MediaCheckService extends Service {

    volatile boolean running ;

    /**
     * Cached at each start, with "aaa" as the default. Only isOtherAppOnTop reads it;
     * isTargetAppForeground reads the preference again on every poll.
     */
    private String topActivity;
    /**
     * Rewritten by each start and read by every live watcher, so a later start also changes the
     * check of earlier threads.
     */
    boolean mediaType ;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        running = true;



        System.out.println("MediaCheckService.onCreate()");

    }

    @Override
    public void onDestroy() {
        running = false;
        System.out.println("MediaCheckService.onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("MediaCheckService.onStartCommand()");

        // A missing extra selects the background-importance check; false selects the top-task
        // check; a sticky restart brings no intent and takes the default.
        mediaType = intent == null || intent.getBooleanExtra("media_type", true);
        SharedPreferences myPrefs = this.getSharedPreferences("allPreference", MODE_PRIVATE);
        topActivity=myPrefs.getString("keyTopActivity", "aaa");
        Thread th = new Thread(new MediaWatcher(this));
        th.start();


        // After a sticky restart, onStartCommand runs again and launches a fresh watcher.
        return START_STICKY;
    }
    /**
     * True only when a running process named as the stored value has background importance. A null
     * process list or no match gives false.
     */
    final boolean isTargetAppForeground() {
        SharedPreferences myPrefs = this.getSharedPreferences("allPreference", MODE_PRIVATE);
        String topActivity=myPrefs.getString("keyTopActivity", "aaa");
        Log.e("media type ",topActivity);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    // the target app has gone to the background
                    if (process.processName.equals(topActivity)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * True when the top task's package differs from the cached value; an empty task list gives
     * false. The local topActivity hides the field, hence this.topActivity.
     */
    final boolean isOtherAppOnTop() {
        Log.e("Top Activity ",topActivity);

        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {


            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(this.topActivity)) {

                return true;
            }

        }
        return false;
    }

    /**
     * The polling thread that each start launches.
     */
    static class MediaWatcher implements Runnable {
        final MediaCheckService service;

        MediaWatcher(MediaCheckService mediaCheckService) {
            service = mediaCheckService;
        }

        // Polls every two seconds and broadcasts "eventFinish" once the watched condition is met
        public void run() {
            // The running flag is checked before the sleep and again after it, so a stop during
            // the two-second wait ends the loop without a broadcast. An interrupt is only logged,
            // and polling goes on.
            do {
                if (!service.running) {
                    break;
                }
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    System.out.println("MediaCheckService.onStartCommand()");
                }
                if (service.mediaType) {
                    if (service.running && service.isTargetAppForeground()) {
                        System.out.println("MediaCheckService.onStartCommand(...).new Runnable() {...}.run()");
                        // Cleared before broadcasting, so the next pass breaks out and this thread
                        // sends only one broadcast.
                        service.running = false;
                        Intent intent = new Intent("eventFinish");
                        LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
                        continue;
                    }
                } else if (service.running && service.isOtherAppOnTop()) {
                    System.out.println("MediaCheckService.onStartCommand(...).new Runnable() {...}.run()");
                    service.running = false;
                    Intent intent1 = new Intent("eventFinish");
                    LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent1);
                }
            } while (true);
            // Also reached when onDestroy cleared the flag first.
            service.stopSelf();
        }
    }
}
