package com.soldanor.led.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.bean.json.Program;

/**
 * The preview of the current program: its areas' views placed by margins, and the program's
 * border drawn around them. It keeps the size its layout params give (the program's size times
 * the zoom), wherever the preview stands, so the areas in it keep theirs.
 */
public class ProgramView extends RelativeLayout {
    public ProgramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.width >= 0 && params.height >= 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Program program = MainActivity.obj == null ? null : MainActivity.obj.currentProgram();
        if (program != null && program.waterEdging != null) program.waterEdging.draw(canvas);
    }
}
