/*
 * Keeps a full-screen lock layout over other windows and takes it down or puts it back as system
 * events arrive. startLock registers receivers for screen on and off, calls, alarm clocks, battery
 * changes and, unless the analog clock is chosen, minute ticks; stopLock unregisters them.
 * alarmActive and callActive, set by the alarm and phone receivers, stop the screen receiver from
 * re-adding the lock during a call or a ringing alarm. A separate gesture overlay window is shown
 * and hidden together with GestureLockListener, and the "keyAddedView" preference tells the
 * battery receiver which view to update.
 */
package com.quarevik.selfiepasswordlock.screenlock;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.gesture.GestureOverlayView;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.bitmapcache.BitmapCache;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;

import java.util.List;

@SuppressLint("NewApi")
public class ScreenLockManager {

    /**
     * Context from the first getInstance call; it is used for every system service, receiver
     * registration and inflation.
     */
    Context             context;
    private static ScreenLockManager instance;
    private BroadcastReceiver         screenReceiver;
    private BroadcastReceiver         timeTickReceiver;
    private BroadcastReceiver         phoneStateReceiver;
    private BroadcastReceiver         alarmReceiver;
    private BroadcastReceiver         batteryReceiver;
    TextView                          timeView;
    TextView                          amPmView;
    TextView                          dateView;
    RelativeLayout                    lockLayout;
    /**
     * Set while a clock alarm rings, between an ALARM_ALERT and an ALARM_DONE broadcast.
     */
    boolean                           alarmActive;
    /**
     * True from a ringing or off-hook call until the phone returns to idle.
     */
    boolean                           callActive;
    /**
     * Latest values from the battery broadcast; a pluggedState of 0 means no power source and
     * hides the percentage text.
     */
    int                               batteryLevel;
    int                               pluggedState;
    /**
     * Alarm actions from several clock apps in ALERT and DONE pairs; the alarm receiver only
     * checks which suffix an action contains, so adding a pair needs no other change.
     */
    private static String[]           alarmActions = {

    "com.htc.android.worldclock.ALARM_ALERT", "com.htc.android.worldclock.ALARM_DONE",

    "com.android.deskclock.ALARM_ALERT", "com.android.deskclock.ALARM_DONE",

    "com.android.deskclock.DeskClock.ALARM_ALERT", "com.android.deskclock.DeskClock.ALARM_DONE",

    "com.android.alarmclock.ALARM_ALERT", "com.android.alarmclock.ALARM_DONE",

    "com.android.alarmclock.AlarmClock.ALARM_ALERT", "com.android.alarmclock.AlarmClock.ALARM_DONE",

    "com.mobitobi.android.gentlealarmtrial.ALARM_ALERT",
            "com.mobitobi.android.gentlealarmtrial.ALARM_DONE",

            "com.mobitobi.android.gentlealarm.ALARM_ALERT", "com.mobitobi.android.gentlealarm.ALARM_DONE",

            "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT",
            "com.samsung.sec.android.clockpackage.alarm.ALARM_DONE",

            "com.sec.android.app.clockpackage.ClockPackage.ALARM_ALERT",
            "com.sec.android.app.clockpackage.ClockPackage.ALARM_DONE",

            "com.sec.android.app.clockpackage.alarm.AlarmAlert.ALARM_ALERT",
            "com.sec.android.app.clockpackage.alarm.AlarmAlert.ALARM_DONE",

            "com.motorola.blur.alarmclock.AlarmClock.ALARM_ALERT",
            "com.motorola.blur.alarmclock.AlarmClock.ALARM_DONE",

            "com.motorola.blur.alarmclock.DigitalClock.ALARM_ALERT",
            "com.motorola.blur.alarmclock.DigitalClock.ALARM_DONE",

            "com.motorola.blur.alarmclock.ALARM_ALERT", "com.motorola.blur.alarmclock.ALARM_DONE",

            "com.sonyericsson.alarm.ALARM_ALERT", "com.sonyericsson.alarm.ALARM_DONE",

            "com.vp.alarmClockPlusDock.ALARM_ALERT", "com.vp.alarmClockPlusDock.ALARM_DONE" };
    private WindowManager             windowManager;

    View                              gestureOverlay;

    /**
     * Shared with GestureLockListener; it is set when the wrong-gesture message appears and
     * cleared by hideToast.
     */
    boolean                           toastShown;

    /**
     * 1000 ms in total with a 2000 ms interval, so onFinish hides the message about one second
     * after start.
     */
    CountDownTimer                    wrongGestureTimer = new CountDownTimer(1000, 2000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            hideToast();

        }

    };

    private ScreenLockManager(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton: later calls return the first instance and ignore their context argument.
     */
    public static ScreenLockManager getInstance(Context context) {
        if (instance == null) instance = new ScreenLockManager(context);
        return instance;
    }

    /**
     * The bitmap comes from BitmapCache keyed by the saved lock type; setBackground exists from
     * Jelly Bean on, and older releases use setBackgroundDrawable.
     */
    private void applyBackground(View view) {
        LockPreferences settings = LockPreferences.getInstance(context);
        int background = settings.getLockType();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),
                BitmapCache.getInstance(context).getBitmap(background));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(bitmapDrawable);
        } else {
            view.setBackgroundDrawable(bitmapDrawable);
        }

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not an
     * Activity, such as a service or an overlay.
     */
    static void goHome(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Acts only once the gesture overlay exists; resetting toastShown lets the next failed gesture
     * show the message again.
     */
    final void hideToast() {
        if (gestureOverlay != null) {
            gestureOverlay.findViewById(R.id.activity_app_gesture_toast).setVisibility(View.GONE);
            toastShown = false;
        }
    }

    /**
     * A ringing call removes the lock so it does not cover the call, and a return to idle puts it
     * back.
     */
    public void registerPhoneStateReceiver() {
        Log.i("registerReceiverCall", "registerReceiverCall");
        phoneStateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

                // EXTRA_STATE is compared case-insensitively with each state; off-hook only marks
                // the call active and leaves the lock view as it is, so an answered call keeps it
                // removed.
                if (action.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                    addLockView();
                    callActive = false;
                }
                if (action.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    callActive = true;
                }

                if (action.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                    callActive = true;
                    removeLockView();
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.setPriority(9999);
        context.registerReceiver(phoneStateReceiver, intentFilter);
    }

    public void setLockLayout(RelativeLayout lockLayout) {
        this.lockLayout = lockLayout;
    }

    /**
     * Views the time tick receiver writes into through DisplayHelper.updateClock once a minute.
     */
    public void setViews(RelativeLayout lockLayout, TextView timeView, TextView amPmView, TextView dateView) {
        this.lockLayout = lockLayout;
        this.amPmView = amPmView;
        this.timeView = timeView;
        this.dateView = dateView;
    }

    public void registerAlarmReceiver() {
        Log.i("registerReceiverAlarm", "registerReceiverAlarm");
        alarmReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Matching by substring lets one receiver handle every clock app's action;
                // ALARM_ALERT removes the lock and ALARM_DONE restores it.
                if (intent.getAction().contains("ALARM_ALERT")) {
                    removeLockView();
                    alarmActive = true;
                }
                if (intent.getAction().contains("ALARM_DONE")) {
                    addLockView();
                    alarmActive = false;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        for (int j = 0; j < alarmActions.length; ++j) {
            String action = alarmActions[j];
            intentFilter.addAction(action);
        }
        intentFilter.setPriority(9999);
        context.registerReceiver(alarmReceiver, intentFilter);

    }

    /**
     * ACTION_TIME_TICK is delivered only to receivers registered in code, which is why it is
     * registered here rather than declared.
     */
    public void registerTimeTickReceiver() {
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DisplayHelper.updateClock(context, amPmView, timeView, dateView);
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.setPriority(9999);
        context.registerReceiver(timeTickReceiver, filter);
    }

    /**
     * The custom LOCK action and OPEN_EMERGENCY_DIALER take the same path as screen off: any
     * action other than screen on first calls LockScreen.hideAll and then re-adds the lock layout.
     */
    public void registerScreenReceiver() {
        Log.i("registerReceiverScreen", "registerReceiverScreen");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("com.nws.picturepasswordlock.LOCK");
        filter.addAction("OPEN_EMERGENCY_DIALER");
        filter.setPriority(9999);
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                    // Skipped during a call or a ringing alarm; the receivers for those events
                    // restore the lock when they end.
                    if (!alarmActive && !callActive) addLockView();
                } else {
                    LockScreen.hideAll(context);
                    if (!alarmActive && !callActive) addLockView();
                }
            }
        };
        context.registerReceiver(screenReceiver, filter);
    }

    /**
     * Errors are swallowed, for example when the layout is not attached, so a second call only
     * prints a message.
     */
    public void removeLockView() {
        try {
            WindowManager wm;
            if (lockLayout != null) {
                wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(lockLayout);
            }
        } catch (Exception e) {
            System.out.println("catch block executed");
        }

    }

    public void addLockView() {

        // getRunningTasks(1) returns the foreground task; if the list is empty the package stays
        // null and only the preference decides.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo task_info = tasks.isEmpty() ? null : tasks.get(0);
        String currentRunningActivityPkg = task_info != null ? task_info.topActivity.getPackageName() : null;

        // The lock is shown when it is enabled, or when this app itself is in front even with the
        // lock disabled.
        if (LockPreferences.getInstance(context).isLockEnabled()
                || context.getPackageName().equals(currentRunningActivityPkg)) {

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // TYPE_SYSTEM_ERROR puts the layout above ordinary app windows, FLAG_LAYOUT_IN_SCREEN
            // lets it cover the whole screen, and OPAQUE means nothing behind it shows through.
            WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.OPAQUE);
            mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            mParams.gravity = Gravity.TOP | Gravity.RIGHT;
            SharedPreferences sharedPreference = context.getSharedPreferences("allPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            // Records the lock layout as the visible view so battery updates go to it; commit
            // writes synchronously before the view is added.
            editor.putInt("keyAddedView", 21).commit();
            try {
                if (lockLayout != null) {
                    // The key listener only logs and returns false, leaving every key to normal
                    // handling.
                    lockLayout.setOnKeyListener(new View.OnKeyListener() {

                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            Log.e("Key code", " " + keyCode);
                            return false;
                        }
                    });
                    // Adding a layout that is already attached throws; the catch means repeated
                    // screen events leave a single copy on screen.
                    wm.addView(lockLayout, mParams);
                }
            } catch (Exception e) {
                System.out.println("BroadCastReceivers.activateLock() add");
            }
        }
    }

    /**
     * Clearing the field makes a second call a no-op; the other unregister methods keep their
     * reference after unregistering.
     */
    public void unregisterTimeTickReceiver() {
        if (timeTickReceiver != null) {
            context.unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    public void unregisterPhoneStateReceiver() {
        if (phoneStateReceiver != null) context.unregisterReceiver(phoneStateReceiver);
    }

    public void unregisterScreenReceiver() {
        if (screenReceiver != null) context.unregisterReceiver(screenReceiver);
    }

    public void unregisterBatteryReceiver() {
        if (batteryReceiver != null) context.unregisterReceiver(batteryReceiver);
    }

    public void unregisterAlarmReceiver() {
        if (alarmReceiver != null) context.unregisterReceiver(alarmReceiver);
    }

    public void registerBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once
        // instead of waiting for the next change.
        batteryReceiver = new BroadcastReceiver() {
            int batteryIcon;

            @Override
            public void onReceive(Context context, Intent intent) {
                // The level defaults to 0 when missing; DisplayHelper.batteryIcon turns it into
                // the drawable that every branch below uses.
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                pluggedState = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                batteryIcon = DisplayHelper.batteryIcon(batteryLevel);
                SharedPreferences sharedPreference = ScreenLockManager.this.context.getSharedPreferences("allPreference", Context.MODE_PRIVATE);
                // which view is currently on screen: 21 lock layout, 22 the pin overlay, 23 the pattern overlay
                final int key_addedView = sharedPreference.getInt("keyAddedView", 21);
                // An unknown value matches no case and leaves every view unchanged; the pin and
                // pattern views come from LockScreen and are skipped while null.
                switch (key_addedView) {
                case 21:
                    if (lockLayout != null) {
                        // Example: level 57 with plugged 0 hides the text but still sets it to 57%
                        // and updates the icon.
                        if (pluggedState == 0)
                            lockLayout.findViewById(R.id.battery_level).setVisibility(View.GONE);
                        else lockLayout.findViewById(R.id.battery_level).setVisibility(View.VISIBLE);
                        ((ImageView) lockLayout.findViewById(R.id.battery_icon)).setImageResource(batteryIcon);
                        ((TextView) lockLayout.findViewById(R.id.battery_level)).setText(batteryLevel + "%");
                    }
                    break;
                case 22:
                    LockOverlayView pinView = LockScreen.getPinView();
                    if (pinView != null) {
                        if (pluggedState == 0)
                            pinView.findViewById(R.id.battery_level).setVisibility(View.GONE);
                        else pinView.findViewById(R.id.battery_level).setVisibility(View.VISIBLE);
                        ((ImageView) pinView.findViewById(R.id.battery_icon)).setImageResource(batteryIcon);
                        ((TextView) pinView.findViewById(R.id.battery_level)).setText(batteryLevel + "%");
                    }
                    break;

                case 23:
                    LockOverlayView patternView = LockScreen.getPatternView();
                    if (patternView != null) {
                        if (pluggedState == 0)
                            patternView.findViewById(R.id.battery_level).setVisibility(View.GONE);
                        else patternView.findViewById(R.id.battery_level).setVisibility(View.VISIBLE);
                        ((ImageView) patternView.findViewById(R.id.battery_icon))
                                .setImageResource(batteryIcon);
                        ((TextView) patternView.findViewById(R.id.battery_level)).setText(batteryLevel + "%");
                    }
                    break;

                }

            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.setPriority(9999);
        context.registerReceiver(batteryReceiver, filter);

    }

    /**
     * Runs only with a ready SIM; each call adds a new SignalStrengthListener, and resetReceivers
     * calls this again.
     */
    public void listenPhoneState() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            PhoneStateListener phoneStateListener = new SignalStrengthListener(this);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    /**
     * Re-registering the battery receiver brings a fresh sticky battery state into whichever view
     * is current.
     */
    public void resetReceivers() {
        unregisterBatteryReceiver();
        registerBatteryReceiver();
        listenPhoneState();
    }

    public void showGestureOverlay() {
        // Removes any earlier overlay first; gestureOverlay is then replaced by a fresh inflation.
        hideGestureOverlay();

        try {
            gestureOverlay = LayoutInflater.from(context).inflate(R.layout.activity_app_open_gesture, null);
            applyBackground(gestureOverlay.findViewById(R.id.appOpenGestureLayout));
            GestureOverlayView gestureOverlayView = (GestureOverlayView) gestureOverlay
                    .findViewById(R.id.gestureOverlayView);
            // Stroke width scales with screen height: 1920 px gives 21 px.
            gestureOverlayView
                    .setGestureStrokeWidth(context.getResources().getDisplayMetrics().heightPixels / 90);
            LockPreferences settings = LockPreferences.getInstance(context);
            // The invisible-gesture setting hides the stroke while recognition still runs.
            if (settings.isInvisibleGesture()) {
                gestureOverlayView.setGestureVisible(false);
            }
            gestureOverlayView.addOnGestureListener(new GestureLockListener(this, context));
            // TYPE_PHONE places the overlay above apps; windowManager is kept for
            // hideGestureOverlay.
            WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.OPAQUE);

            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mParams.gravity = Gravity.RIGHT | Gravity.TOP;
            mParams.windowAnimations = android.R.style.Animation_Dialog;
            mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // Overrides the earlier RIGHT | TOP assignment, so the overlay is anchored top left.
            mParams.gravity = Gravity.LEFT | Gravity.TOP;
            windowManager.addView(gestureOverlay, mParams);
            // Lets the overlay take focus so key events reach the listener below.
            gestureOverlay.setFocusableInTouchMode(true);
            gestureOverlay.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Every key event is consumed; when any key is released the user is sent to
                    // the home screen and the overlay is removed, whether or not a gesture was
                    // drawn.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        System.out.println("OnKeyListener  Action UP ");
                        goHome(context);
                        hideGestureOverlay();
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gestureOverlay keeps its reference after removal, so a second call throws inside removeView
     * and only prints a message.
     */
    public void hideGestureOverlay() {
        try {
            if (gestureOverlay != null) windowManager.removeView(gestureOverlay);
        } catch (Exception e) {
            System.out.println("deactivateAppLock  execption");
        }
    }

    /**
     * The clock receiver is skipped when the chosen clock name matches the analog string resource.
     */
    public void startLock() {
        listenPhoneState();
        registerAlarmReceiver();
        registerBatteryReceiver();
        registerPhoneStateReceiver();
        registerScreenReceiver();
        if (!LockPreferences.getInstance(context).getClockName().equalsIgnoreCase(context.getString(R.string.analog))) {
            registerTimeTickReceiver();
        }
    }

    /**
     * Unregisters the five receivers that startLock registers; only the time tick field is cleared
     * afterwards.
     */
    public void stopLock() {
        unregisterAlarmReceiver();
        unregisterBatteryReceiver();
        unregisterPhoneStateReceiver();
        unregisterScreenReceiver();
        unregisterTimeTickReceiver();
    }
}
