package com.soldanor.led.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.bean.json.Program;

/**
 * The preview of the current program: its areas' views placed by margins, and the program's
 * border drawn around them.
 */
public class ProgramView extends RelativeLayout {
    public ProgramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Program program = MainActivity.obj == null ? null : MainActivity.obj.currentProgram();
        if (program != null && program.waterEdging != null) program.waterEdging.draw(canvas);
    }
}
