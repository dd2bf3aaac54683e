/*
 * Paints a rounded-rectangle background behind a LinearLayout's children. init builds a filled
 * paint and a stroke paint, and dispatchDraw draws both over the measured size before the
 * children. The setters swap either paint without calling invalidate, so a change shows only at
 * the next redraw.
 */
package com.rennelia.mosque.customlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout{
	
	  private Paint innerPaint,borderPaint ;

	public SlidingPanel(Context context) {
		super(context);
		init();
		}
	
	
	 public SlidingPanel(Context context, AttributeSet attrs) {
			super(context,attrs);
		 init();
		}
	
	 
	 /**
	  * Drawing before super.dispatchDraw keeps the children on top; the corner radius is 5 px on
	  * both axes.
	  */
	 protected void dispatchDraw(Canvas canvas) {

		 RectF rect = new RectF();
	     rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
	  canvas.drawRoundRect(rect, 5, 5, innerPaint);
	   canvas.drawRoundRect(rect, 5, 5, borderPaint);
	  
	   super.dispatchDraw(canvas);
	 }
	 private void init() {
	      innerPaint = new Paint();
	     // Alpha 100 of 255 gives about 39% opacity; the fill and the border share this colour.
	     innerPaint.setARGB(100, 91,158, 154); //inner
	     innerPaint.setAntiAlias(true);

	     borderPaint = new Paint();
	     borderPaint.setARGB(100, 91,158, 154); //border
	     borderPaint.setAntiAlias(true);

	     borderPaint.setStyle(Paint.Style.STROKE);
	     // A stroke width of 0 draws a one-pixel hairline whatever the canvas scale.
	     borderPaint.setStrokeWidth(0);


	}

public void setBorderPaint(Paint borderPaint) {
	this.borderPaint = borderPaint;
}

public void setInnerPaint(Paint innerPaint) {
	this.innerPaint = innerPaint;
}
	 
}
