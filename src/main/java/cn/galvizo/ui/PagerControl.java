/*
 * Page indicator view that draws one marker per page, using either a pair of bitmaps or a pair of
 * rounded rectangles. The constructor reads colours, timings, corner radius and both drawables
 * from styled attributes and sets up a one-shot linear fade to transparent. Nothing is drawn while
 * pageCount is 0 or less, and every touch is consumed.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.support.v4.view.ViewPager;

import cn.galvizo.hy.main.R;

/**
 * 帮助Pager的控制条,实现Pagerlistener
 */
public class PagerControl extends View implements ViewPager.OnPageChangeListener {
	/**
	 * currentPage picks the one marker drawn with the other bitmap, and scrollOffset is the left
	 * edge of the highlight in rectangle mode. Both start at 0.
	 */
	private int pageCount;
	private int currentPage;
	private int scrollOffset;

	// 图片
	private Drawable activeDrawable = null;
	private Drawable inactiveDrawable = null;

	// View属性
	private float cornerRadius;
	private int interval;
	private int fadeDuration;

	// 画笔
	private Paint activePaint;
	private Paint inactivePaint;

	// 淡出动画
	private Animation fadeAnimation;

	public PagerControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 读取属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AttrResources);

		// Styled attribute indexes 0 to 6 must match the order in R.styleable.AttrResources.
		int activeColor = a.getColor(0, 0xAA777777);
		int inactiveColor = a.getColor(1, 0xAA999999);

		// 动画时间
		interval = a.getInteger(2, 2000);
		fadeDuration = a.getInteger(3, 500);

		// 圆角
		cornerRadius = a.getDimension(4, 0f);

		// 自定义背景
		activeDrawable = a.getDrawable(5);
		inactiveDrawable = a.getDrawable(6);

		// All seven values are read before the TypedArray returns to its pool; it must not be used
		// after this.
		a.recycle();

		// 默认画笔
		activePaint = new Paint();
		activePaint.setColor(activeColor);
		inactivePaint = new Paint();
		inactivePaint.setColor(inactiveColor);

		// 设置动画
		fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeAnimation.setDuration(fadeDuration);
		fadeAnimation.setRepeatCount(0);
		fadeAnimation.setInterpolator(new LinearInterpolator());
		fadeAnimation.setFillEnabled(true);
		// Fill-after holds the end state, fully transparent, once the fade finishes.
		fadeAnimation.setFillAfter(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pageCount <= 0) {
			return;
		}

		int x = scrollOffset;
		int start = 0;

		// Bitmap mode needs both drawables to be BitmapDrawables; otherwise the rectangle mode
		// below is used.
		if (activeDrawable != null && inactiveDrawable != null
				&& activeDrawable instanceof BitmapDrawable
				&& inactiveDrawable instanceof BitmapDrawable) {

			Bitmap bmp_active = ((BitmapDrawable) activeDrawable).getBitmap();
			Bitmap bmp_inactive = ((BitmapDrawable) inactiveDrawable)
					.getBitmap();

			int w = bmp_active.getWidth();
			int w2 = bmp_inactive.getWidth();

			// Example: bitmaps 10 and 12 wide, 3 pages and a view 120 wide give all_w 66 and slots
			// 22 wide. The row starts at 27, so the markers sit at 27, 49 and 71.
			int all_w = pageCount * (w + w2);

			float click_w = all_w / pageCount;

			for (int i = 0; i < pageCount; i++) {
				if (i != currentPage) {
					// Pages other than currentPage use the active bitmap and the current page uses
					// the inactive one. Both are drawn with activePaint and centred vertically by
					// the active bitmap's width.
					canvas.drawBitmap(bmp_active, start
							+ (getWidth() - all_w) / 2 + click_w * (i + 0),
							(getHeight() - w) / 2, activePaint);
				} else {
					canvas.drawBitmap(bmp_inactive, start
							+ (getWidth() - all_w) / 2 + click_w * (i + 0),
							(getHeight() - w) / 2, activePaint);
				}
			}

		} else {

			// Each draw sets fixed colours on both paints, replacing the styled colours read in
			// the constructor. This first rectangle fills the whole view.
			activePaint.setColor(0xFF00FF00);
			canvas.drawRoundRect(
					new RectF(0, 0, getWidth(), getHeight()),
					cornerRadius, cornerRadius, activePaint);

			inactivePaint.setColor(0xFFFF0000);
			// The highlight is one page wide: a view 300 wide with 3 pages gets a segment 100 wide
			// starting at scrollOffset.
			canvas.drawRoundRect(
					new RectF(x, 0, x + getWidth() / pageCount, getHeight()),
					cornerRadius, cornerRadius, inactivePaint);
		}

	}

	@Override
	public final void onPageSelected(int page) {
	}

	@Override
	public final void onPageScrolled(int page, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims every touch sequence, so none of it passes on to the parent's
		// touch handling.
		return true;
	}

}
