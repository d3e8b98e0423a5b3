/*
 * A RelativeLayout that draws a translucent black vertical line along its right edge and, when
 * showborder is set, four picture strips around its edges. Each strip is a bitmap decoded from a
 * file path and tiled with a repeating shader. The default paths are built from
 * MyApplication.framepath, and init() can replace them with the current program's edging pictures
 * from MyApplication.ps. All four strips share one thickness, taken from the up picture's height.
 */
package com.velnofen.led.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.velnofen.led.MyApplication;
import com.velnofen.led.activity.MainActivity;

public class CustomRelativeLayout extends RelativeLayout {

	private final Paint paint = new Paint();  

	private Context _context;
	
	/**
	 * This is false when the constructors call init(). The branch that loads the program's edging
	 * paths therefore only runs if init() is called again after setShowborder(true).
	 */
	private boolean showborder=false;
	
	/**
	 * Default file paths. The setters replace them, and onDraw decodes whatever they hold on each
	 * draw.
	 */
	String up_border=MyApplication.framepath+"up"+"_"+0+".bmp";
	String right_border=MyApplication.framepath+"right"+"_"+0+".bmp";
	String down_border=MyApplication.framepath+"down"+"_"+0+".bmp";
	String left_border=MyApplication.framepath+"left"+"_"+0+".bmp";
	
	public String getUp_border() {
		return up_border;
	}

	public void setUp_border(String up_border) {
		this.up_border = up_border;
	}

	public String getRight_border() {
		return right_border;
	}

	public void setRight_border(String right_border) {
		this.right_border = right_border;
	}

	public String getDown_border() {
		return down_border;
	}

	public void setDown_border(String down_border) {
		this.down_border = down_border;
	}

	public String getLeft_border() {
		return left_border;
	}

	public void setLeft_border(String left_border) {
		this.left_border = left_border;
	}



	public boolean isShowborder() {
		return showborder;
	}

	/**
	 * Only stores the flag; the view must be invalidated for the change to show.
	 */
	public void setShowborder(boolean showborder) {
		this.showborder = showborder;
	}

	public CustomRelativeLayout(Context context) {
		super(context);
		_context=context;
		Log.v("rl", "rl.init1");
		init();
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context=context;
		Log.v("rl", "rl.init2");
		init();

	}
	
	
	public void init() {
		// Alpha 128 makes the right-edge line half transparent; the STROKE style with width 3 sets
		// how thick it is.
		setPaintColor(Color.argb(128, 0, 0, 0));  
		paint.setStyle(Paint.Style.STROKE);  
		paint.setStrokeWidth(3); 
		if(showborder){
			Log.v("ondraw", "init");
			// Looks up the entry at MyApplication.currentProgramIndex each time, so the index must
			// be valid for the program list in ps when this runs.
			up_border=MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getWaterEdging().pictureUpContent;
			right_border=MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getWaterEdging().pictureRightContent;
			down_border=MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getWaterEdging().pictureDownContent;
			left_border=MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getWaterEdging().pictureLeftContent;
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {  

		super.onDraw(canvas);  
		// Drawn on every pass, whether or not the border is shown, at x = measured width - 1 so it
		// stays inside the view.
		canvas.drawLine((this.getMeasuredWidth()-1), 0, (this.getMeasuredWidth()-1), this.getMeasuredHeight(), paint);

		if(showborder){
			Log.v("ondraw", "draw rl border");
			canvas.save();
			// Files are decoded on every draw; a missing or unreadable file yields null, and that
			// strip is skipped.
			Bitmap bitmap = BitmapFactory.decodeFile(up_border);
			// The up picture's height scaled by MainActivity.zoom_result sets the thickness of all
			// four strips; a 4-pixel-high picture at zoom 2.5 gives 10. If that picture fails to
			// decode, the strips are 1 pixel thick.
			int ebi_hight=1;//边框高度
			if(bitmap!=null){
				  ebi_hight=(int) (bitmap.getHeight()*MainActivity.zoom_result);//为实际显示在屏幕的边框高度
			}

			Rect dst = new Rect();

			dst.left=0;
			dst.top=0;
			dst.right=Math.abs(this.getWidth());
			dst.bottom=ebi_hight;

			if(bitmap!=null){
				Paint bgPaint = new Paint();
				// REPEAT in both directions tiles the picture to fill the strip rectangle, however
				// long the edge is.
				BitmapShader bs = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				bgPaint.setShader(bs); 
				canvas.drawRect(dst, bgPaint);
			}

			bitmap=BitmapFactory.decodeFile(right_border);
			dst = new Rect();
			// The right strip spans the full height, so it overlaps the top and bottom strips at
			// the corners; the left strip does the same.
			dst.left=getWidth()-(ebi_hight);
			dst.top=0;
			dst.right=Math.abs(this.getWidth());
			dst.bottom=Math.abs(this.getHeight());
			if(bitmap!=null){
				Paint bgPaint = new Paint();
				BitmapShader bs = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				bgPaint.setShader(bs); 
				canvas.drawRect(dst, bgPaint);
			}

			bitmap=BitmapFactory.decodeFile(down_border);
			dst = new Rect();
			dst.left=0;
			dst.top=Math.abs(this.getHeight())-(ebi_hight);
			dst.right=Math.abs(this.getWidth());
			dst.bottom=Math.abs(this.getHeight());
			if(bitmap!=null){
				Paint bgPaint = new Paint();
				BitmapShader bs = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				bgPaint.setShader(bs); 
				canvas.drawRect(dst, bgPaint);
			}


			bitmap=BitmapFactory.decodeFile(left_border);
			dst = new Rect();
			dst.left=0;
			dst.top=0;
			dst.right=ebi_hight;
			dst.bottom=Math.abs(this.getHeight());
			if(bitmap!=null){
				Paint bgPaint = new Paint();
				BitmapShader bs = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				bgPaint.setShader(bs); 
				canvas.drawRect(dst, bgPaint);
			}

		}
	}

	/**
	 * Invalidates after changing the colour, so the right-edge line is redrawn at once.
	 */
	public void setPaintColor(int color) {  
		paint.setColor(color);  
		this.invalidate();  
	}



}
