package com.quarevik.selfiepasswordlock.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class MediaCheckService$1 implements Runnable {
    final MediaCheckService service;

    MediaCheckService$1(MediaCheckService mediacheckservice) {
        service = mediacheckservice;
    }

    // Polls every two seconds and broadcasts "eventFinish" once the watched condition is met
    public void run() {
        // The sleep comes before each check, so the first check runs two seconds after start.
        do {
            if (!service.running) {
                break;
            }
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException interruptedexception) {
                // An interrupt does not stop polling; the loop just checks early.
                interruptedexception.printStackTrace();
                System.out.println("MediaCheckService.onStartCommand()");
            }
            if (service.mediaType) {
                if (service.running && service.isTargetAppForeground()) {
                    System.out.println("MediaCheckService.onStartCommand(...).new Runnable() {...}.run()");
                    // Cleared before broadcasting so the next pass leaves the loop and the
                    // broadcast is sent once.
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
        // Reached only after running turns false, either by a match or by onDestroy.
        service.stopSelf();
    }
}
