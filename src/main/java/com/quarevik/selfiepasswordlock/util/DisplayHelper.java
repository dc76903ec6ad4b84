/*
 * Static display helpers. They load theme images from the Theme asset folder and stretch them to
 * the screen, and map battery and signal readings to drawable ids. They also cache two asset
 * typefaces, fill clock and date views from the current time, and compute points on a circle. The
 * only state kept is the two typefaces, created on first request and reused after that.
 */
package com.quarevik.selfiepasswordlock.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DisplayHelper {

    private static Typeface ufontsTypeface;
    private static Typeface dancingTypeface;
    /**
     * Picks the image by its position in the Theme folder listing, decodes it and stretches it to
     * the screen; returns null if the asset cannot be opened.
     */
    public static Bitmap loadThemeBitmap(int position, Context context) {
        Bitmap bitmap = null;
        AssetManager assetManager;
        InputStream inputStream;
        try {
            assetManager = context.getAssets();
            inputStream = assetManager.open("Theme/" + listThemeFiles(context)[position]);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            bitmap = scaleToScreen(bitmap, context);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Rounds to the nearest tenth: 84 gives the 80 percent icon and 85 the 90 percent one; 95 and
     * above is full, below 5 empty.
     */
    public static int batteryIcon(int percentage) {
        int batteryIcon;

        if (percentage >= 95) {
            batteryIcon = R.drawable.battery_full;
        } else if (percentage >= 85) {
            batteryIcon = R.drawable.battery_90p;
        } else if (percentage >= 75) {
            batteryIcon = R.drawable.battery_80p;
        } else if (percentage >= 65) {
            batteryIcon = R.drawable.battery_70p;
        } else if (percentage >= 55) {
            batteryIcon = R.drawable.battery_60p;
        } else if (percentage >= 45) {
            batteryIcon = R.drawable.battery_50p;
        } else if (percentage >= 35) {
            batteryIcon = R.drawable.battery_40p;
        } else if (percentage >= 25) {
            batteryIcon = R.drawable.battery_30p;
        } else if (percentage >= 15) {
            batteryIcon = R.drawable.battery_20p;
        } else if (percentage >= 5) {
            batteryIcon = R.drawable.battery_10p;
        }else {
            batteryIcon = R.drawable.battery_empty;
        }

        return batteryIcon;
    }

    /**
     * Built once from the first caller's assets and reused on every later call.
     */
    public static Typeface getUfontsTypeface(Context context) {
        if (ufontsTypeface == null) {
            ufontsTypeface = Typeface.createFromAsset(context.getAssets(), "ufonts.ttf");
        }
        return ufontsTypeface;
    }

    private static Bitmap scaleToScreen(Bitmap bitmap, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Stretches to the exact screen width and height, so the aspect ratio is not kept; the
        // source bitmap is recycled and must not be used afterwards.
        Bitmap bmpScaled = Bitmap.createScaledBitmap(bitmap, displayMetrics.widthPixels, displayMetrics.heightPixels, true);
        bitmap.recycle();
        return bmpScaled;
    }

    /**
     * Expects the 0 to 4 level that toSignalLevel returns; any other value shows the poor icon.
     */
    public static int signalIcon(int level) {
        int icon;
        switch (level) {
            case 0:
                icon = R.drawable.signal_none;
                break;
            case 1:
                icon = R.drawable.signal_poor;
                break;
            case 2:
                icon = R.drawable.signal_moderate;
                break;
            case 3:
                icon = R.drawable.signal_good;
                break;
            case 4:
                icon = R.drawable.signal_great;
                break;
            default:
                icon = R.drawable.signal_poor;
        }
        return icon;
    }

    /**
     * Long side over short side, so the result is at least 1 for positive sizes; 1080 by 1920
     * gives about 1.78.
     */
    public static float aspectRatio(float width, float height) {
        return width > height ? width / height : height / width;
    }

    /**
     * The angle is in degrees from the positive x axis; because screen y grows downward, 90
     * degrees points down.
     */
    public static PointF polarPoint(float radius, float startX, float startY, float angle) {
        float x = startX + (float) (radius * Math.cos(Math.toRadians(angle)));
        float y = startY + (float) (radius * Math.sin(Math.toRadians(angle)));

        return new PointF(x, y);
    }

    private static String[] listThemeFiles(Context context) {
        String[] themeFiles = null;
        try {
            themeFiles = context.getAssets().list("Theme");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return themeFiles;
    }

    public static Typeface getDancingTypeface(Context context) {
        if (dancingTypeface == null) {
            dancingTypeface = Typeface.createFromAsset(context.getAssets(), "dancing.ttf");
        }
        return dancingTypeface;
    }

    public static void updateClock(Context context, TextView ampm, TextView clock, TextView date) {

        // Any setting other than a case-insensitive "12 hour" gives 24-hour time, with the am/pm
        // view hidden and taking no space.
        if (LockPreferences.getInstance(context).getClockName().equalsIgnoreCase("12 hour")) {
            ampm.setVisibility(View.VISIBLE);
            ampm.setText(formatTime("a"));
            clock.setText(formatTime("hh:mm"));
        } else {
            ampm.setVisibility(View.GONE);
            clock.setText(formatTime("HH:mm"));
        }

        date.setText(formatTime("dd/MM/yyyy"));
    }

    private static String formatTime(String formatString) {
        // Each call reads the clock again, so the fields that updateClock sets come from separate
        // instants.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString, Locale.getDefault());
        Date date = new Date();
        return simpleDateFormat.format(date.getTime());
    }

    public static PointF[] circlePoints(float radius, float xValue, float yValue, int numberOfPoints)

    {

        PointF[] points = new PointF[numberOfPoints];
        // Integer division: 12 points give a 30-degree step and 7 give 51, dropping the remainder;
        // zero points throws ArithmeticException.
        float alpha = 360 / numberOfPoints;
        // Starting at 270 degrees puts the first point straight above the centre, with later
        // points going clockwise on screen.
        float angle = 270;
        for (int i = 0; i < points.length; i++) {
            float x = xValue + (float) (radius * Math.cos(Math.toRadians(angle)));
            float y = yValue + (float) (radius * Math.sin(Math.toRadians(angle)));
            angle = angle + alpha;
            points[i] = new PointF(x, y);
        }
        return points;
    }

    public static int toSignalLevel(int signalStrength) {
        int strengthValue;
        // Maps a raw strength to 0 to 4 for signalIcon: 2 or less, and 99, give 0; 3 to 4 give 1;
        // 5 to 7 give 2; 8 to 11 give 3; 12 and above give 4.
        if (signalStrength <= 2 || signalStrength == 99) {
            strengthValue = 0;
        } else if (signalStrength >= 12) {
            strengthValue = 4;
        } else if (signalStrength >= 8) {
            strengthValue = 3;
        } else if (signalStrength >= 5) {
            strengthValue = 2;
        } else {
            strengthValue = 1;
        }
        return strengthValue;
    }
}
