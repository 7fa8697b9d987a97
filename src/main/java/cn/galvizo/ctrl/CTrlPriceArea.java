/*
 * Custom view showing a price in large bold text, with the change and change percentage on a
 * smaller line below, all in the colour set by setPriceColor. Text sizes come from styled
 * attributes in sp. onMeasure caches the chosen size in measuredWidth and measuredHeight, and
 * onDraw lays the text out from those values, so drawing depends on a prior measure pass. When
 * showDiagnosis is set, onDraw also paints a round badge at the right and centres the price in the
 * space left of it.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.galvizo.hy.main.R;

public class CTrlPriceArea extends View {
	private CharSequence price = "0.00";
	private CharSequence change = "0.0";
	private CharSequence changePercent = "0.0%";
	private float[][] zeroPoints = { { 0, 0 }, { 0, 0 } };

	private TextPaint priceTextPaint = null;
	private TextPaint changeTextPaint = null;

	private int measuredWidth = 0;
	private int measuredHeight = 0;

	private int priceColor = -4438;

	/**
	 * Dimension attribute at index 2; onMeasure adds three times it to the wrap-content height.
	 */
	private float extraHeight;

	public CTrlPriceArea(Context context) {
		this(context, null);
	}

	public CTrlPriceArea(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CTrlPriceArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.priceAreaAttrs);

		// Attribute indexes 0, 1, 2 follow the order of R.styleable.priceAreaAttrs; text sizes
		// are taken as sp.
		extraHeight = a.getDimension(2, 0f);

		
		priceTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		applyTextSize(priceTextPaint, a.getInteger(0, 26));
		priceTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		changeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		changeTextPaint.setFakeBoldText(true);
		applyTextSize(changeTextPaint, a.getInteger(1, 15));

		a.recycle();
	}

	/**
	 * Converts textSize from sp to pixels with the context's display metrics, or the system's
	 * without a context. Only when the result differs from the paint's size does it set the size
	 * and request layout and redraw.
	 */
	private void applyTextSize(Paint paint, float textSize) {
		final Context context = getContext();
		final Resources res;
		if (context == null) {
			res = Resources.getSystem();
		} else {
			res = context.getResources();
		}

		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				textSize, res.getDisplayMetrics());
		if (textSize != paint.getTextSize()) {
			paint.setTextSize(textSize);

			requestLayout();
			invalidate();
		}
	}
	
	/**
	 * Puts the change line back to 15 sp, the constructor's default.
	 */
	public final void resetChangeTextSize()
	{
		applyTextSize(changeTextPaint, 15f);
	}
	
	public final void setPriceColor(int priceColor)
	{
		this.priceColor = priceColor;
		invalidate();
	}
	
	/**
	 * Values are kept by reference and drawn through toString; requestLayout lets a wrap-content
	 * width follow the new text.
	 */
	public final void setValues(CharSequence price, CharSequence change,
			CharSequence changePercent) {
		this.price = price;
		this.change = change;
		this.changePercent = changePercent;

		requestLayout();
		invalidate();
	}

	private boolean showDiagnosis = false;

	public final void hideDiagnosis() {
		showDiagnosis = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float diagLeft = -1;
		
		
		if (showDiagnosis) {
			float prevText = priceTextPaint.getTextSize();
			applyTextSize(priceTextPaint, 18f);

			// Badge radius o is half plus a third of the ascent at 18 sp; the centre sits o + 2 in
			// from the right and top, and the glyph position is offset by multiples of the square
			// root of o.
			float w = (float) Math.abs(priceTextPaint.ascent() / 2f);
			float r = (float) Math.abs(priceTextPaint.ascent() / 3f);
			float o = (float) w + r;
			diagLeft = getRight() - o - 2;
			float diagTop = getTop() + o + 2;

			float x = (float) (diagLeft - Math.sqrt(o) * 3) + 1f;
			float y = (float) (diagTop + Math.sqrt(o) * 2);

			priceTextPaint.setColor(Color.WHITE);
			canvas.drawCircle(diagLeft, diagTop, o, priceTextPaint);

			int prevColor = priceTextPaint.getColor();
			priceTextPaint.setColor(Color.RED);
			canvas.drawCircle(diagLeft, diagTop, o - 2, priceTextPaint);
			priceTextPaint.setColor(Color.WHITE);

			priceTextPaint.setFakeBoldText(true);
			canvas.drawText("诊", x, y, priceTextPaint);
			priceTextPaint.setFakeBoldText(false);
			priceTextPaint.setColor(prevColor);

			// Set directly so the paint leaves onDraw at its earlier size.
			priceTextPaint.setTextSize(prevText);
		}

		// With the badge shown, the price is centred in the space left of it, otherwise across the
		// measured width inside the padding.
		float pricePartWidth = diagLeft > 0 ? diagLeft - getLeft() - getPaddingLeft()
				: measuredWidth - getPaddingLeft() - getPaddingRight();
		float priceHeight = -priceTextPaint.ascent();
		float changeHeight = -changeTextPaint.ascent();
		float changeWidth = Layout.getDesiredWidth(change, changeTextPaint);
		float changPercentWidth = Layout.getDesiredWidth(changePercent,
				changeTextPaint);
		float priceWidth = Layout.getDesiredWidth(price, priceTextPaint);


		// Spare height and width are each split into thirds: height 100, ascents 30 and 15 and
		// padding 5 and 5 give vSpace 15, a price baseline at 50 and a change baseline at 80.
		float vSpace = (measuredHeight - priceHeight - changeHeight - getPaddingTop() - getPaddingBottom()) / 3;
		float hspace = (measuredWidth - changeWidth - changPercentWidth - getPaddingLeft() - getPaddingRight()) / 3;

		float x = getPaddingLeft();
		float y = priceHeight + getPaddingTop() + vSpace;

		canvas.save();

		priceTextPaint.setColor(priceColor);
		changeTextPaint.setColor(priceColor);
		canvas.drawText(price.toString(), x + (pricePartWidth - priceWidth) / 2,
				y, priceTextPaint);
		canvas.drawText(change.toString(), x + hspace, y + vSpace + changeHeight,
				changeTextPaint);
		// The percentage is right-aligned, ending hspace before the inner right edge.
		canvas.drawText(changePercent.toString(), measuredWidth - getPaddingRight()
				- hspace - changPercentWidth, y + vSpace + changeHeight, changeTextPaint);

		canvas.restore();
	}

	/**
	 * EXACTLY uses the spec size. Otherwise the parent's current size is used, or 0 without a
	 * parent, and AT_MOST replaces that with the text content plus padding, capped at the spec
	 * size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w;
		int h;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			w = widthSize;
		} else {
			View parentView = (View) getParent();
			if (parentView != null) {
				w = parentView.getWidth();
			} else {
				w = 0;
			}
			if (widthMode == MeasureSpec.AT_MOST) {
				int priceLineWidth = (int) FloatMath
						.ceil(Layout.getDesiredWidth(price, priceTextPaint));
				int changeLineWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(change,
						changeTextPaint) + Layout.getDesiredWidth(changePercent,
						changeTextPaint));

				// Content width is the wider of the price and the change and percentage laid side
				// by side.
				w = Math.min(Math.max(priceLineWidth, changeLineWidth) + getPaddingLeft() + getPaddingRight(), widthSize);
			}
		}
		measuredWidth = w;

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			h = heightSize;
		} else {
			View parentView = (View) getParent();
			if (parentView != null) {
				h = parentView.getHeight();
			} else {
				h = 0;
			}

			if (heightMode == MeasureSpec.AT_MOST) {
				// Wrap height adds both ascents, padding, 10 pixels and three times extraHeight.
				h = Math.min(Integer.valueOf((int) -priceTextPaint.ascent()
						+ (int) -changeTextPaint.ascent() + getPaddingTop()
						+ getPaddingBottom() + 10 + (int)(extraHeight * 3)), heightSize);
			}
		}

		measuredHeight = h;

		setMeasuredDimension(w, h);
	}

	private OnTouchListener touchListener = null;

	/**
	 * Returns true for every event so this view keeps the gesture, and forwards only ACTION_UP to
	 * touchListener when one is set.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && touchListener != null) {
			touchListener.onTouch(this, event);
		}

		return true;
	}
}
