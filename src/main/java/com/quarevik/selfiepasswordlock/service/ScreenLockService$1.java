package com.quarevik.selfiepasswordlock.service;

import android.app.ActivityManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.quarevik.selfiepasswordlock.storage.AppLockStorage;

import java.util.List;
import java.util.TimerTask;

class ScreenLockService$1 extends TimerTask {
    final ScreenLockService service;
    private final Handler handler;
    private final List homeActivities;

    private String currentPackage;
    ScreenLockService$1(ScreenLockService screenLockService, Handler handler, List list) {
        service = screenLockService;
        this.handler = handler;
        homeActivities = list;
    }
    public void run() {
        List list2 = AppLockStorage.getInstance(service).getEntries();
        List tasks = ((ActivityManager) service.getSystemService("activity")).getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningtaskinfo = tasks.isEmpty() ? null : (ActivityManager.RunningTaskInfo) tasks.get(0);
        if (runningtaskinfo != null) {
            currentPackage = runningtaskinfo.topActivity.getPackageName();
            // lastPackage starts null, so nothing is locked until a home screen sets it to "".
            // Recording the package stops the overlay from repeating every tick while that app
            // stays on top. This app itself is skipped.
            if (list2 != null && list2.contains(currentPackage) && service.lastPackage != null && !service.lastPackage.equals(currentPackage) && !currentPackage.equals(service.getPackageName())) {
                handler.post(new ScreenLockService$1$1(this));
                service.lastPackage = currentPackage;
            }
            // Reaching a home screen resets the last locked package
            for (int i = 0; i < homeActivities.size(); i++) {
                ResolveInfo resolveinfo = (ResolveInfo) homeActivities.get(i);
                if (currentPackage.equals(resolveinfo.activityInfo.applicationInfo.packageName))
                    service.lastPackage = "";
            }
        }
    }
}
