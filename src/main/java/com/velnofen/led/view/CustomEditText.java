/*
 * Styling state is held in plain fields that onDraw reads on each pass. The setters only store
 * values and never call invalidate, so a change appears on the next redraw. The vertical layout of
 * the text is computed by textCenter from the paint's font metrics, and verticaloffset shifts the
 * whole block. The display size is cached once when the view is built.
 */
package com.velnofen.led.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

/**
 * An EditText that paints a background of fontbgcolor over its normal rendering, then draws textvalue
 * centred, one line per "\n".
 */
public class CustomEditText extends EditText {
	
	
	
	protected Paint paint=new Paint();
	protected int screenWidth;
	protected int screenHeight;
	
	/**
	 * Passed to Paint.setTextSize, so it is in pixels, not scaled units.
	 */
	private int ce_textsize=30;
	
	public int getCe_textsize() {
		return ce_textsize;
	}
	public void setCe_textsize(int ce_textsize) {
		this.ce_textsize = ce_textsize;
	}



	public Context get_context() {
		return _context;
	}
	public void set_context(Context _context) {
		this._context = _context;
	}

	private Context _context;
	private String textvalue=null;
	
	public String getTextvalue() {
		return textvalue;
	}
	public void setTextvalue(String textvalue) {
		this.textvalue = textvalue;
	}

	private Typeface typefacepath=null;
	private int fontcolor=Color.RED;
	private int fontbgcolor=Color.BLACK;//字体背景颜色
	/**
	 * Added to the centre y before layout, so positive values move the whole text block down.
	 */
	private int verticaloffset=0;//垂直偏移量

	public Typeface getTypefacepath() {
		return typefacepath;
	}
	public void setTypefacepath(Typeface typefacepath) {
		this.typefacepath = typefacepath;
	}
	public int getFontcolor() {
		return fontcolor;
	}
	public void setFontcolor(int fontcolor) {
		this.fontcolor = fontcolor;
	}
	
	public int getFontbgcolor() {
		return fontbgcolor;
	}
	public void setFontbgcolor(int fontbgcolor) {
		this.fontbgcolor = fontbgcolor;
	}

	
	public int getVerticaloffset() {
		return verticaloffset;
	}
	public void setVerticaloffset(int verticaloffset) {
		this.verticaloffset = verticaloffset;
	}
	public CustomEditText(Context context) {
		super(context);
		_context=context;
		initScreenW_H();
	}
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context=context;
		initScreenW_H();
	}
	
	/**
	 * Read once from the display metrics at construction, with 40 pixels taken off the height.
	 */
	protected void initScreenW_H(){
		screenHeight = getResources().getDisplayMetrics().heightPixels-40;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
	}
	@Override
	protected void onDraw(Canvas canvas) {



		// The base EditText rendering runs first and is then painted over by the fill below, so it
		// ends up hidden under fontbgcolor.
		super.onDraw(canvas);
		int minus_x=0;int minus_y=0;

		Rect targetRect=new Rect(minus_x,minus_y,getWidth()+minus_x,getHeight()+minus_y);
		// drawColor fills the whole clip; the drawRect that follows repaints the view's own bounds
		// in the same colour.
		canvas.drawColor(fontbgcolor);
		Paint bgpaint=new Paint();
		bgpaint.setColor(fontbgcolor);
		canvas.drawRect(targetRect,bgpaint);
		
		// The colour comes from fontcolor, the typeface from typefacepath, and the size from ce_textsize.
		Paint p2=new Paint();
		p2.setColor(fontcolor);
		p2.setTypeface(typefacepath);
		p2.setTextSize(ce_textsize);
		
		float baseline = 0;
	
		            // getFontMetrics()方法系统提供的一个关于字体的类，这个类里面有ascent,descent，top，bottom四个属性
		            FontMetrics fontMetrics = p2.getFontMetrics();
		   float top = baseline + fontMetrics.top;//为基线到字体上边框的距离
		   float ascent = baseline + fontMetrics.ascent;//为基线到字体上边框的距离
		   float descent = baseline + fontMetrics.descent;//为基线到字体下边框的距离
		   float bottom = baseline + fontMetrics.bottom;//为基线到字体下边框的距离
		   Log.v("verticaloffset",verticaloffset+"");
		
		// With textvalue null only the background is drawn; an empty string still splits into one
		// empty line.
		if(textvalue!=null){
			textCenter(textvalue.split("\n"), p2, canvas, new Point(targetRect.centerX(),targetRect.centerY()+verticaloffset),Align.CENTER, "center");
		}

	}
	
	 /**
	  * Placement is chosen by the alignstyle string, not by the align argument. Any value other
	  * than left, center or right sets no alignment and draws nothing.
	  */
	 private void textCenter(String[] text,Paint paint,Canvas canvas,Point point,Align align,String alignstyle){
	        if(alignstyle.equals("left")){
	            paint.setTextAlign(Paint.Align.LEFT);     
	        }else if(alignstyle.equals("center")){
	            paint.setTextAlign(Paint.Align.CENTER);     
	        }else if(alignstyle.equals("right")){
	            paint.setTextAlign(Paint.Align.RIGHT);
	        }
	        
	        FontMetrics fm = paint.getFontMetrics(); 
	        //取得文本在Y轴的放置点
	        float textTop = fm.top;  
	        float textBottom = fm.bottom;  
	        int len = text.length;  
	        // The block height is one line pitch (bottom - top) for each extra line, plus
	        // ascent-to-descent for the last line. Half of that, minus bottom, gives the last
	        // line's baseline offset from point.y.
	        float deltY = (-textTop+textBottom)*(len-1)+(-fm.ascent+fm.descent); 
	        deltY = deltY/2-textBottom;  
	        for(int i=0;i<len;i++) {  
	            // Lines stack upward from the last one, one pitch apart. Example with top -32,
	            // bottom 8, ascent -28, descent 7 and two lines: the pitch is 40 and deltY = 75/2
	            // - 8 = 29.5. The baselines therefore fall at point.y - 10.5 and point.y + 29.5.
	            float y = -(len-i-1)*(-textTop+textBottom)+deltY;  
	            if(alignstyle.equals("left")){
	                canvas.drawText(text[i], 0,point.y+y, paint);
	            }else if(alignstyle.equals("center")){
	                canvas.drawText(text[i], point.x,point.y+y, paint);
	            }else if(alignstyle.equals("right")){
	                    // Right alignment anchors at 1.5 times the view width minus point.x; for a
	                    // 200-pixel view with point.x 100 that is x = 200, the right edge.
	                    canvas.drawText(text[i], (float)(this.getWidth()*1.5-point.x),point.y+y, paint);
	            }  
	 
	        } 
		
		
		}
	
	
}
