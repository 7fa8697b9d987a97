/*
 * Draws a page indicator for a ViewPager: a row of stroked circles five radii apart, one per
 * adapter page, plus a filled circle at the current position. Unless snap is set, the filled
 * circle slides with the scroll offset. setViewPager registers this view as the pager's
 * page-change listener; the three callbacks update the page and scroll fields, redraw, and forward
 * to an optional listener. Measuring, drawing and touch handling all read the pager's adapter, so
 * setViewPager must be called first. A non-empty indicatorText adds a dark backdrop, the text, and
 * highlight-coloured strokes.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

/**
 * Draws a circle for each page. The current page circle is filled, while others
 * are hollow.
 */
public class CBlockPageIndicator extends View implements ViewPager.OnPageChangeListener {
	private String indicatorText = "";
	
	/**
	 * Length of one page along the indicator axis: pager width when horizontal, height otherwise.
	 * It stays 0 until a pager is set, and while it is 0 onDraw skips offset interpolation.
	 */
	private int pageSizePx;
	private float radius;
	/**
	 * 0 lays circles along the width; any other value swaps the axes in measuring and drawing. The
	 * constructor sets it to 0.
	 */
	private int orientation;
	private boolean centered;
	private boolean snap;

	private final Paint strokePaint;
	private final Paint fillPaint;

	private android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener;
	private ViewPager viewPager;

	/**
	 * currentPage follows every scroll callback, while settledPage changes only on selection (when
	 * snapping or idle) and on restore; snap mode draws from settledPage.
	 */
	private int currentPage;
	private int settledPage;
	/**
	 * Pixels scrolled past currentPage, as reported by the last onPageScrolled.
	 */
	private int positionOffsetPixels;

	/**
	 * Last state from onPageScrollStateChanged; 0 is ViewPager's idle state.
	 */
	private int scrollState;

	public CBlockPageIndicator(Context context) {
		this(context, null);
	}

	public CBlockPageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circlePageIndicatorStyle);
	}

	public CBlockPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Load defaults from resources
		final Resources res = getResources();
		final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
		final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
		final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
		final float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
		final boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);
		final boolean defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap);

		// Retrieve styles attributes
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.styleable, defStyle, R.style.Widget_CirclePageIndicator);
		// TypedArray indices follow the positions in R.styleable.styleable: 0 centered, 1 fill
		// colour, 2 radius, 3 snap, 4 stroke colour, 5 stroke width.
		centered = a.getBoolean(0, defaultCentered);
		orientation = 0 ;

		// Retrieve colors
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(a.getColor(4, defaultStrokeColor));
		strokePaint.setStrokeWidth(a.getDimension(5, defaultStrokeWidth));

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(a.getColor(1, defaultFillColor));
		// The fill paint also draws indicatorText, so its text size is set here as well;
		// measureHeight reads its font metrics.
		applyTextSize(fillPaint);
		
		// Retrieve general attributes
		radius = a.getDimension(2, defaultRadius);
		snap = a.getBoolean(3, defaultSnap);

		// Every attribute is read before recycle, since the TypedArray cannot be used afterwards.
		a.recycle();
	}

	private void applyTextSize(Paint paint){
		Context c = this.getContext();
		// Converts 15sp to pixels with the context's display metrics, or with system metrics when
		// there is no context; the size is set only when it differs.
		final float z = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, (c == null ? Resources.getSystem() : c.getResources()).getDisplayMetrics());
		if (z != paint.getTextSize()) {
			paint.setTextSize(z);
		}
	}
	
	private void updatePageSize()
	{
		if(viewPager != null)
		{
			pageSizePx = (orientation == 0)?viewPager.getWidth():viewPager.getHeight(); 
		} 
	} 

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Content width for count circles: for count 3, radius 4 and no padding, 3*20 + 1
			// = 61px.
			final int count = viewPager.getAdapter().getCount();
			result = (int) (getPaddingLeft() + getPaddingRight()
				+ (count * 5 * radius) + 1);
			// Respect AT_MOST value if that was what is called for by measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Height of the circles, at least the height of the text
			result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
			// Font height is bottom minus top. For example, with radius 4 and no padding, the
			// circles need 9px; if the text needs 20px, the result becomes 20.
			float heightPx = fillPaint.getFontMetrics().bottom - fillPaint.getFontMetrics().top;
			if(result <= heightPx)
			{
				result = (int)(heightPx);
			}

			// Respect AT_MOST value if that was what is called for by measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	public final void disableCentering() {
		this.centered = false;
		invalidate();
	}

	@Override
	public final void onPageSelected(int position) {
		// When snap is off and a scroll is under way, the selection is not applied here because
		// onPageScrolled already moves currentPage.
		if (snap || scrollState == 0) {
			currentPage = position;
			settledPage = position;
			invalidate();
		}

		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the page at the start of the visible pair. The page size is re-read on every
		// scroll, so a pager resized after setViewPager is picked up.
		this.currentPage = position;
		this.positionOffsetPixels =positionOffsetPixels;
        updatePageSize();
		invalidate();

		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}
	
    public final void setViewPager(ViewPager view) {
        // Rejects a pager without an adapter, because measuring and drawing read its count.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // Hands this indicator to the pager so the page-change callbacks below reach it.
        viewPager.setOnPageChangeListener(this);
        updatePageSize();
        invalidate();
    }
    
	public final void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}
	
	public final void setIndicatorText(String text)
	{
		// Does not invalidate; the text appears on the next redraw.
		this.indicatorText = text;
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {
		scrollState = state;

		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int count = viewPager.getAdapter().getCount();
		int length = 0 ;
		int paddingBegin = 0 ;
		int paddingEnd = 0 ;
		int paddingPert = 0 ;
		if(orientation == 0)
		{
			length = getWidth();
			paddingBegin = getPaddingLeft();
			paddingEnd = getPaddingRight();
			paddingPert = getPaddingTop();
		}else{
			length =  getHeight();
			paddingBegin = getPaddingTop();
			paddingEnd = getPaddingBottom();
			paddingPert = getPaddingLeft();
		}

		// shortOffset is the circle centre across the axis; longOffset is the first circle's
		// centre along it.
		float shortOffset = paddingPert + radius;
		float longOffset = paddingBegin + radius;
		// Fixed spacing 5f times radius
		float spaceWidth = radius * 5f;
		if (centered) {
			// Centred example: length 200, no padding, 3 pages, radius 4 gives spaceWidth 20 and
			// longOffset 4 + 100 - 30 = 74, so circles sit at 74, 94 and 114. Otherwise the row is
			// pushed to the end: 4 + 200 - 60 = 144, giving 144, 164 and 184.
			longOffset += ((length - paddingBegin  - paddingEnd) / 2.0f - ((count * spaceWidth) / 2.0f));
		} else {
			longOffset += (length - paddingBegin - paddingEnd - (count * spaceWidth));
		}

		for (int i = 0; i < count; i++) {
			float longOffset2 = longOffset + i * spaceWidth;

			float dX;
			float dY;
			if (orientation == 0) {
				dX = longOffset2;
				dY = shortOffset;
			} else {
				dX = shortOffset;
				dY = longOffset2;
			}
			// These stroke settings stay on the paint for later draws, even after the text is
			// cleared.
			if(indicatorText != null && indicatorText.length() != 0 ){
				strokePaint.setColor(StockUtil.highlightColor);
				strokePaint.setStrokeWidth(2);
			} 
			// Adds half the view height (integer division) minus the radius to the cross-axis
			// position.
			canvas.drawCircle(dX, dY + getHeight() / 2 - radius, radius, strokePaint);
		}

		// Example with snap off: currentPage 1, 240px scrolled on a 480px page, spacing 20 gives
		// 20 + 0.5 * 20 = 30.
		float cx = (snap ? settledPage : currentPage) * spaceWidth;
		if (!snap) {
			if(this.pageSizePx != 0)
			{
				cx += (((this.positionOffsetPixels * 1.0f ) / pageSizePx) * spaceWidth);
			} 
		}

		float dx = 0;
		float dy = shortOffset;

		if (orientation == 0) {
			dx = longOffset + cx;
		} else {
			dx = shortOffset;
			dy = longOffset + cx;
		}
		
		// With text, a translucent dark rectangle is painted first, then the text at the start of
		// the axis. Subtracting ascent puts the top of the text at shortOffset. The fill paint
		// keeps the highlight colour for the circle.
		if(indicatorText != null && indicatorText.length() != 0 ){
			fillPaint.setColor(0xCF565656);
			canvas .drawRect(getPaddingLeft(), getPaddingTop(), this.getRight(), this.getBottom(), fillPaint);
			fillPaint.setColor(StockUtil.highlightColor );
			applyTextSize(fillPaint);
			if (orientation == 0){
				canvas.drawText(indicatorText, paddingBegin , shortOffset -  fillPaint.ascent(), fillPaint);
			}
			
		} 
		// Drawn after the hollow circles so the filled one covers its ring.
		canvas.drawCircle(dx, getHeight() / 2 + dy - radius, radius, fillPaint);
		

		// When the current block's goods has an Sz or Hk code, a fixed notice is drawn about ten
		// text sizes from the right edge. Its raw size is 11 on screens narrower than 480 and 15
		// otherwise.
		if(CStockManager.instance.currentBlock != null &&
				CStockManager.instance.currentBlock.goodsInfo.isSzOrHkCode())
		{
			if(StockUtil.getScreenWidth() < 480 ) {
				fillPaint.setTextSize(11);
			}else{
				fillPaint.setTextSize(15);
			}
			canvas.drawText("港股数据延迟15分钟", getWidth() - fillPaint.getTextSize() * 10 , dy * 3 , fillPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// In vertical orientation the width spec is sized as the cross axis and the height spec as
		// the row.
		if (orientation == 0) {
			setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
		} else {
			setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state came from onSaveInstanceState. Both page fields take the
		// saved value, so snap and non-snap drawing agree after restore.
		CBlockPageIndicator$SavedState savedState = (CBlockPageIndicator$SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPage = savedState.currentPage;
		settledPage = savedState.currentPage;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		CBlockPageIndicator$SavedState savedState = new CBlockPageIndicator$SavedState(superState);
		savedState.currentPage = currentPage;
		return savedState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)  
	{ 
		if (ev.getAction() == MotionEvent.ACTION_DOWN)  { 
			// Values are read on touch down, but no page is switched here
			final int count = viewPager.getAdapter().getCount(); 
			 
			int width = (orientation == 0)?getWidth():getHeight(); 
			float x = (orientation == 0)?ev.getX():ev.getY();
	  } 
	  return super.onTouchEvent(ev);  
	}  

}
