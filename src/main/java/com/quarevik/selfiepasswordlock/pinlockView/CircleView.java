/*
 * Draws one outlined circle with a label over it, sized entirely from the screen width rather than
 * from the layout's constraints. The constructor reads the label and colour from XML attributes
 * first, because both paints take that colour. onMeasure then fixes a square box, and onDraw
 * places the circle and text at fixed fractions of the width. On a 1080 px wide screen the circle
 * is centred at 154,154 with radius 83 and the text is 144 px high.
 */
package com.quarevik.selfiepasswordlock.pinlockView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;

public class CircleView extends View {
    private Paint		circlePaint;
    private Paint		textPaint;
    private String		text;
    private int			textColor;
    private int			screenWidth;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        // Read once here, and every size below scales from this value, so the view does not follow
        // later width changes such as rotation.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(screenWidth / 7.5f);
        textPaint.setTypeface(DisplayHelper.getUfontsTypeface(context));
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(textColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
        text = attributesArray.getString(R.styleable.CircleView_android_text);
        // A missing textColor falls back to black; recycle releases the TypedArray after both
        // values are copied out.
        textColor = attributesArray.getColor(R.styleable.CircleView_android_textColor, Color.BLACK);
        attributesArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(screenWidth / 7, screenWidth / 7, screenWidth / 13, circlePaint);
        // Text is placed by its left edge and baseline; a 1080 px width gives x 110.2 and baseline
        // 203.8.
        canvas.drawText(text, screenWidth / 9.8f, screenWidth / 5.3f, textPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored, so the parent cannot shrink or stretch the view; 1080 /
        // 3.6 gives a 300 px square.
        this.setMeasuredDimension((int) (screenWidth / 3.6), (int) (screenWidth / 3.6));
    }
}
