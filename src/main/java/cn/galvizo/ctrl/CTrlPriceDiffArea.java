/*
 * Custom view drawing a grid of "label:value" strings, with rows taken from texts and the column
 * count from its first row. drawTexts splits each cell on ':' and draws the label in a label
 * colour, then the value just after it in that cell's colour from colors. Text sizes are in sp and
 * are reduced when StockUtil.getScreenWidth() is below 540. onMeasure caches the chosen size for
 * drawTexts, and subclasses can paint beneath the text by overriding drawExtra.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.content.res.Configuration;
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
import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

public class CTrlPriceDiffArea extends View {
	
	protected TextPaint textPaint = null;

	/**
	 * Field initialisers run after the View constructor, so resources are available here; in
	 * landscape the second column is empty, and drawTexts skips it because it has no ':'.
	 */
	protected CharSequence texts[][] = 
			getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE? 
					new String[][] {
						{"--:---", "" },
						{"--:---", "" } 
					} :
					
				new String[][] {
						{"--:---", "--:---", },
						{"--:---", "--:---", } };

			
	/**
	 * Must match texts row for row and column for column, since drawTexts indexes both with the
	 * same i and j.
	 */
	protected int colors[][] = { { StockUtil.labelColor,
			StockUtil.labelColor }, {StockUtil.labelColor,
			StockUtil.labelColor } };

	protected int measuredWidth = 0;
	protected int measuredHeight = 0;
	
	/**
	 * Dimension attribute at index 1; onMeasure adds it to each row's height.
	 */
	protected float baseTextSize = 0.0f;
	

	public CTrlPriceDiffArea(Context context) {
		this(context, null);
	}

	public CTrlPriceDiffArea(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CTrlPriceDiffArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.priceDiffAreaAttrs);
		
		baseTextSize = a.getDimension(1, 0f);
		int tS = a.getInteger(0, 15);
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		
		if( StockUtil.getScreenWidth() < 540 ){
			tS = tS-2;
		}
		applyTextSize(textPaint, tS);

		a.recycle();
	}

	/**
	 * Below a screen width of 540 the size is fixed at 13 sp, whatever is passed.
	 */
	public final void setTextSize(float size)
	{
		if( StockUtil.getScreenWidth() < 540 ){
			size = 13;
		}
		applyTextSize(textPaint, size);
		invalidate();
	}

	public void drawExtra(Canvas canvas) {
		
	}
	
	/**
	 * Row gaps split spare height into rows + 1 parts, and columns share the inner width equally,
	 * using the first row's column count for every row.
	 */
	protected void drawTexts(Canvas canvas) {
		float textHeight = -textPaint.ascent();
		float vSpace = (measuredHeight - texts.length * textHeight
				- getPaddingTop() - getPaddingBottom())
				/ (texts.length + 1);
		float hSpace = (measuredWidth - getPaddingLeft() - getPaddingRight())
				/ texts[0].length;

		float x = getPaddingLeft();
		float y = getPaddingTop() + textHeight + vSpace;

		canvas.save();
		for (int i = 0; i < texts.length; i++) {

			for (int j = 0; j < texts[i].length; j++) {

		
				
				// Cells without ':', including empty strings, are skipped.
				String text[] = texts[i][j].toString().split(":");
				if (text == null || text.length <= 1)
					continue;

				if (text[0] != null) {
					textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
						textPaint.setColor(Color.GRAY);
					}else{
						textPaint.setColor(StockUtil.labelColor);
					}
					text[0] += ":";
					canvas.drawText(text[0], 0, text[0].length(),
							x + j * hSpace, y + i
									* (vSpace + textHeight), textPaint);
				}

				if (text[1] != null) {

					if (colors != null)
						textPaint.setColor(colors[i][j]);
					else
						textPaint.setColor(StockUtil.labelColor);

					textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
					
					// 数值紧接在标签之后显示
					double padding = 0.5;
					
					if( text.length > 2 ){
						// Only the two parts after the label are rejoined, so a value with more
						// than one ':' loses the rest. The x offset is the label length in
						// characters minus a half, times the text size: "--:" at 20 px places the
						// value 50 px into the cell.
						canvas.drawText(text[1]+":"+text[2], 0, (text[1]+":"+text[2]).length(),
								(float)(j * hSpace + x + (text[0].length()-padding) * textPaint.getTextSize()) , y + i
								* (vSpace + textHeight), textPaint);
					
					}else{
						
					
						canvas.drawText(text[1], 0, text[1].length(),
								(float)(j * hSpace + x + (text[0].length()-padding) * textPaint.getTextSize()) , y + i
										* (vSpace + textHeight), textPaint);
					}
					
				}
			}
		}
		canvas.restore();
	}

	public final void applyTextSize(Paint paint, float textSize) {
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

	public final void setTypeface(Typeface tf) {
		if( textPaint != null ){
			textPaint.setTypeface(tf);
		}
	}
	public final void setColors(int colors[][]) {
		this.colors = colors;
	}

	/**
	 * Redraws without requesting layout, so a wrap-content size stays as last measured.
	 */
	public final void setTexts(CharSequence[][] texts) {
		if (texts == null)
			throw new NullPointerException("TextArray is null");
		this.texts = texts;
		invalidate();
	}

	/**
	 * Like setTexts, but also applies a size, forced to 12 sp below a screen width of 540; layout
	 * is requested only if the size actually changes.
	 */
	public final void setTextsWithSize(CharSequence[][] texts,float tS) {
		if (texts == null)
			throw new NullPointerException("TextArray is null");
		this.texts = texts;
		
		if( StockUtil.getScreenWidth() < 540 ){
			tS = 12;
		}
		
		applyTextSize(textPaint, tS);
		
		
		invalidate();
	}
	
	public final int[][] getColors() {
		return colors == null ? null : colors;
	}

	public final CharSequence[][] getTexts() {
		return texts;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Extra drawing comes first so the text is painted above it.
		drawExtra(canvas);
		drawTexts(canvas);
	}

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
			// Wrap width is the sum of every cell's width plus padding, not capped at the spec
			// size.
			if (widthMode == MeasureSpec.AT_MOST) {
				int frameWidth = 0;
				for (int i = 0; i < texts.length; i++)
					for (int j = 0; j < texts[i].length; j++)
						frameWidth += (int) FloatMath
								.ceil(Layout.getDesiredWidth(texts[i][j],
										textPaint));
				
				
				w = Integer.valueOf(getPaddingLeft()
						+ frameWidth
						+ getPaddingRight());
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

			
			// Each row takes ceil(ascent + baseTextSize), plus padding and 5 pixels per gap: two
			// rows at 18 with no padding give 36 + 15 = 51.
			if (heightMode == MeasureSpec.AT_MOST) {
				h = Integer.valueOf((int) FloatMath
						.ceil(-textPaint.ascent() + baseTextSize) * texts.length
						+ getPaddingTop() + getPaddingBottom() + (texts.length+1)*5);
			}
		}

		measuredHeight = h;

		setMeasuredDimension(w, h);
	}
}
