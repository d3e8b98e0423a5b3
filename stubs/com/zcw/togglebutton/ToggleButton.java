/*
 * Stand-in for the zcw ToggleButton, which no registry here serves: a switch that tells its
 * listener each change.
 */
package com.zcw.togglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class ToggleButton extends Switch {
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        setOnCheckedChangeListener((button, on) -> listener.onToggle(on));
    }
}
