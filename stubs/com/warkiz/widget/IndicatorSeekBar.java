/*
 * Stand-in for IndicatorSeekBar, which no registry here serves: a seek bar from min to max
 * (0 to 100) in steps of 1 with its value shown beside it. Every change, by the user or by
 * setProgress, is told to the listener.
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class IndicatorSeekBar extends LinearLayout {
    private final SeekBar bar;
    private final TextView indicator;
    private OnSeekChangeListener listener;
    private float min = 0;
    /**
     * This stub has no setter for max, so the range always ends at 100, unlike the library's
     * IndicatorSeekBar, whose setMax changes it.
     */
    private float max = 100;
    private float progress = 0;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new SeekBar(context);
        indicator = new TextView(context);
        addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(indicator);
        bar.setMax(Math.round(max - min));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (fromUser) update(min + value, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
        update(progress, false);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
        bar.setMax(Math.round(max - min));
        update(progress, false);
    }

    public void setProgress(float progress) {
        update(progress, false);
    }

    private void update(float value, boolean fromUser) {
        progress = Math.max(min, Math.min(max, value));
        bar.setProgress(Math.round(progress - min));
        indicator.setText(String.valueOf(Math.round(progress)));
        if (listener != null) listener.onSeeking(new SeekParams(this, progress, fromUser));
    }
}
