/*
 * A TextView that draws its own text as a two-phase ticker. The line first rises from below the
 * view until startOffset equals the view height, then slides left until its end has passed the
 * view width. measure must run before any drawing, because onDraw draws nothing while paint is
 * null. resetText loads new text and measures it, while start and stop switch the animation. When
 * a pass completes, the view stops and schedules a ScrollRunnable after scrollDelay milliseconds;
 * scrollX and running are saved and restored through CScrollTextView$SavedState.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import cn.galvizo.ui.CBlock;

public class CScrollTextView extends TextView
{
	public static final String TAG = CScrollTextView.class.getSimpleName();
	/**
	 * Milliseconds to wait after a finished pass before the ScrollRunnable is posted to run.
	 */
	protected static int scrollDelay = 5000;
	
	float textWidth = 0; 
	private float viewWidth = 0; 
	float scrollX = 0;
	private float baseline = 0;
	float startOffset = 0;
	private float initialX = 0;  
	public boolean running = false;
	private Paint paint = null;
	private String text = "";
	
	private Handler handler = new Handler();
	public boolean finished = false;
	/**
	 * True while the text shown is the roll of CMS notices from CBlock.getScrollText, which a
	 * click can open.
	 */
	public boolean hasInformation = false;
	
	public CScrollTextView(Context c)
	{
		super(c);
	}
	public CScrollTextView(Context c, AttributeSet a)
	{
		super(c, a);
	}
	public CScrollTextView(Context c, AttributeSet a, int d)
	{
		super(c, a, d);
	}
	
	static void resetStartOffset(CScrollTextView view){
		view.startOffset = 0;
	}
	
	public final void start(){
		running = true;
		finished = false;
		invalidate();
	}
	/**
	 * Caches paint, text and widths for onDraw. If the view has no width yet, the display width is
	 * used instead; without a manager, viewWidth stays 0. scrollX and initialX both start at
	 * textWidth, so the text begins at x 0.
	 */
	public final void measure(WindowManager manager){
		paint = getPaint();
		text = getText().toString();
		textWidth = paint.measureText(text);
		viewWidth = getWidth();
		if (viewWidth == 0) {
			if(manager != null){
				Display display = manager.getDefaultDisplay();
				viewWidth = display.getWidth();
			}
		}
		scrollX = textWidth;
		initialX = scrollX; 
		baseline = getTextSize() + getPaddingTop();
		startOffset = 0;
	}
	public final void stop(){
		running = false;
		finished = false;
		invalidate();
	}
	public final void resetText(){
		String scrollText = CBlock.getScrollText();
		// An empty string leaves hasInformation false. The context must be an Activity for the
		// window manager cast to succeed.
		hasInformation = scrollText.length() > 0;
		setText(scrollText);
		measure(((Activity)this.getContext()).getWindowManager());
	}
	public void onDraw(Canvas canvas) { 
		if(paint != null){
			int h = this.getHeight();
			// Flags are cleared for the separator line and anti-aliasing is restored for the text,
			// because the same TextView paint serves both.
			paint.setFlags(0);
			paint.setColor(Color.WHITE);
			int y = getPaddingTop();
			canvas.drawLine(getLeft() - getPaddingLeft(), y, getRight() - getPaddingRight(), y, paint);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.YELLOW);
			
			// The y position starts one view height below the baseline and reaches the baseline
			// once startOffset equals h.
			canvas.drawText(text, initialX - scrollX, baseline + h - startOffset, paint);
			canvas.save();
			if (running) {
				// Each frame moves the text 0.5 px: upward until startOffset reaches the height,
				// then leftward.
				if (startOffset < h) {
					startOffset += 0.5f;
				} else {
					scrollX += 0.5f;
				}
				// The pass ends when the horizontal travel exceeds textWidth - viewWidth. For
				// example, with textWidth 800 and viewWidth 480 it ends after 320.5 px, i.e. 641
				// horizontal frames, with the text's right end just inside the right edge.
				if (scrollX - initialX > textWidth - viewWidth
						&& startOffset >= h) {
					finished = true;
					running = false;
					
					handler.postDelayed(new ScrollRunnable(this),scrollDelay);
				}
				// Requesting another draw keeps the animation going one frame at a time while it
				// is running.
				invalidate(); 
			}
		} 
	}
	public void onRestoreInstanceState(Parcelable state) {

		if (!(state instanceof CScrollTextView$SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		CScrollTextView$SavedState ss = (CScrollTextView$SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		scrollX = ss.offset;
		running = ss.running;
	}

	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		CScrollTextView$SavedState ss = new CScrollTextView$SavedState(superState);
		ss.offset = scrollX;
		ss.running = running;

		return ss;
	}
}
