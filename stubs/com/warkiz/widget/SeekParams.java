/*
 * Stand-in for IndicatorSeekBar, which no registry here serves: the state an OnSeekChangeListener
 * is told of.
 */
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, float progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = Math.round(progress);
        this.progressFloat = progress;
        this.fromUser = fromUser;
    }
}
