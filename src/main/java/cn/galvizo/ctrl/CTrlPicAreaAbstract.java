/*
 * Provides a base chart panel whose onDraw paints, between canvas save and restore, a framed grid,
 * then a right-aligned label column ending at axisX, then a row of left labels across the top
 * strip, and finally the subclass content. All steps share one Paint and each sets its own colour,
 * style and alignment, so call order decides what is left on the paint. The top strip is
 * getTextHeight() tall below the top padding. The text size set through resetTextSize therefore
 * drives every vertical position.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import cn.galvizo.StockUtil;
import cn.galvizo.ui.PicIndicator;
import cn.galvizo.widget.block.BlockItem;

import java.util.List;

public abstract class CTrlPicAreaAbstract extends LinearLayout {
	/**
	 * Number of interior horizontal lines; the default -1, like 0, draws none.
	 */
	protected int gridLines;
	protected float offsetX;
	protected float offsetY;
	/**
	 * Pixel x of the vertical axis line, default 50: right labels end here and grid lines start
	 * here.
	 */
	protected float axisX;
	protected PicIndicator picDrawer;
	protected List rightLabels;
	protected List leftLabels;
	protected PicDrawable areaRenderer;
	protected Paint paint;
	protected int mode;

	public CTrlPicAreaAbstract(Context context) {
		super(context);

		this.gridLines = -1;
		this.offsetX = 0;
		this.offsetY = 0;
		this.axisX = 50;
		this.picDrawer = null;
		this.rightLabels = null;
		this.leftLabels = null;
		this.areaRenderer = null;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.mode = 0;
	}

	public CTrlPicAreaAbstract(Context context, AttributeSet atts) {
		super(context, atts);

		this.gridLines = -1;
		this.offsetX = 0;
		this.offsetY = 0;
		this.axisX = 50;
		this.picDrawer = null;
		this.rightLabels = null;
		this.leftLabels = null;
		this.areaRenderer = null;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.mode = 0;
	}

	/**
	 * A positive type draws an arrow pointing up with its tip at (x, y), widening to span x-3..x+3
	 * at y+3, then a 3-pixel stem down to y+6. A negative type mirrors it downward, and 0 draws
	 * nothing.
	 */
	static void drawArrow(Canvas dc, byte type, float x, float y, Paint p) {
		if (type > 0) {
			// 向上三角.
			dc.drawLine(x, y, x, y, p);
			dc.drawLine(x - 1, y + 1, x + 1, y + 1, p);
			dc.drawLine(x - 2, y + 2, x + 2, y + 2, p);
			dc.drawLine(x - 3, y + 3, x + 3, y + 3, p);
			dc.drawLine(x - 1, y + 4, x + 1, y + 4, p);
			dc.drawLine(x - 1, y + 5, x + 1, y + 5, p);
			dc.drawLine(x - 1, y + 6, x + 1, y + 6, p);
		} else if (type < 0) {
			// 向下三角.
			dc.drawLine(x, y, x, y, p);
			dc.drawLine(x - 1, y - 1, x + 1, y - 1, p);
			dc.drawLine(x - 2, y - 2, x + 2, y - 2, p);
			dc.drawLine(x - 3, y - 3, x + 3, y - 3, p);
			dc.drawLine(x - 1, y - 4, x + 1, y - 4, p);
			dc.drawLine(x - 1, y - 5, x + 1, y - 5, p);
			dc.drawLine(x - 1, y - 6, x + 1, y - 6, p);
		}
	}

	/**
	 * The colour stays set on the given paint after the call.
	 */
	public static void drawColoredLine(Canvas dc, float x0, float y0, float x1,
			float y1, int color, Paint p) {
		p.setColor(color);
		dc.drawLine(x0, y0, x1, y1, p);
	}

	/**
	 * A null canvas or paint skips drawing; otherwise the style stays set on the paint.
	 */
	public static void drawStyledRect(Canvas dc, float x1, float y1, float x2,
			float y2, Paint.Style style, Paint p) {
		if (dc != null && p != null) {
			p.setStyle(style);
			dc.drawRect(x1, y1, x2, y2, p);
		}
	}

	private static void drawSegment(Canvas dc, float x0, float y0, float x1,
			float y1, Paint p) {
		if (dc != null && p != null) {
			dc.drawLine(x0, y0, x1, y1, p);
		}
	}

	static void drawStrokeRect(Canvas dc, float x1, float y1, float x2,
			float y2, int color, Paint paint) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		dc.drawRect(x1, y1, x2, y2, paint);
	}

	static void drawFillRect(Canvas dc, float x1, float y1, float x2, float y2,
			int color, Paint paint) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		dc.drawRect(x1, y1, x2, y2, paint);
	}

	public final float getAxisX() {
		return axisX;
	}

	public final void setAxisX(float axisX) {
		this.axisX = axisX;
	}

	public final void setGridLines(int gridLines) {
		this.gridLines = gridLines;
	}

	protected abstract void drawContent(Canvas dc);

	/**
	 * Converts size as scaled pixels (COMPLEX_UNIT_SP), so the font scale applies: 13 at density 2
	 * and font scale 1 becomes 26 pixels. System resources stand in when there is no context, and
	 * the paint is touched only when the size changes.
	 */
	public final void setTextSizeDp(Paint p, float size) {
		Context context = this.getContext();
		Resources r = context == null ? Resources.getSystem() : context
				.getResources();
		float pixels = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, size, r.getDisplayMetrics());

		if (pixels != p.getTextSize()) {
			p.setTextSize(pixels);
		}
	}

	public final void setAreaRenderer(PicDrawable ar) {
		this.areaRenderer = ar;
	}

	public final void setPicDrawer(PicIndicator picDrawer) {
		this.picDrawer = picDrawer;
	}

	public final void setRightLabels(List labels) {
		this.rightLabels = labels;
	}

	public final PicIndicator getPicDrawer() {
		return picDrawer;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	protected void drawRightLabels(Canvas dc) {
		if (this.rightLabels != null) {
			Paint paint = this.paint;
			paint.setAntiAlias(true);
			int size = this.rightLabels.size();
			float textAscent = -paint.ascent();
			float y0 = this.getPaddingTop()
					+ this.getTextHeight();
			// With one label the divisor would be 0, so it is forced to 1; that single label only
			// reaches the first branch anyway.
			int segNum = size - 1 == 0 ? 1 : size - 1;
			// Row spacing below the top strip: height 200, no padding, text height 20 and 5 labels
			// give (200 - 20) / 4 = 45.
			float h = (this.getHeight() - this.getPaddingBottom()
					- this.getPaddingTop() - this.getTextHeight()) / segNum;
			float x0 = this.axisX;
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setStyle(Paint.Style.FILL);

			for (int i = 0; i < size; i++) {
				// The first label hangs just below the top strip, and the last uses the bottom
				// edge as its baseline. Middle ones shift by half an ascent to sit roughly centred
				// on their division.
				if (i == 0) {
					paint.setColor(((BlockItem) this.rightLabels.get(i))
							.getColor());

					dc.drawText(((BlockItem) this.rightLabels.get(i)).getText(),
							x0, y0 + textAscent, paint);
				} else if (i == size - 1) {
					float y = (float) this.getHeight() - this.getPaddingBottom();
					paint.setColor(((BlockItem) this.rightLabels.get(i))
							.getColor());
					dc.drawText(((BlockItem) this.rightLabels.get(i)).getText(),
							x0, y, paint);
				} else {
					paint.setColor(((BlockItem) this.rightLabels.get(i))
							.getColor());
					dc.drawText(((BlockItem) this.rightLabels.get(i)).getText(),
							x0, y0 + i * h + textAscent / 2, paint);
				}
			}
		}
	}

	public final void setLeftLabels(List labels) {
		this.leftLabels = labels;
	}

	public final float getTextHeight() {
		// Ascent magnitude at the current text size plus 4 pixels, so it changes whenever the
		// paint's text size does.
		return -this.paint.ascent() + 4;
	}

	protected void drawGrid(Canvas dc) {
		paint.setColor(StockUtil.gridColor);

		float x0 = this.getPaddingLeft();
		float y0 = this.getPaddingTop();
		float th = this.getTextHeight();
		float x1 = this.axisX;
		float x2 = (float) this.getWidth() - this.getPaddingRight();
		float y2 = this.getPaddingTop() + th;
		Paint p = this.paint;
		// Anti-aliasing off and the 0.5 offsets keep 1-pixel strokes on whole pixels.
		p.setAntiAlias(false);
		drawStyledRect(dc, x0 + 0.5f, y0 + 0.5f, x2 - 0.5f, this.getHeight()
				- this.getPaddingBottom() - 0.5f, Paint.Style.STROKE, p);
		drawSegment(dc, this.axisX, y0 + th, this.axisX, this.getHeight()
				- this.getPaddingBottom(), p);

		drawSegment(dc, this.getPaddingLeft(), this.getPaddingTop() + th,
				(float) (this.getWidth() - this.getPaddingRight()),
				this.getPaddingTop() + th, p);

		if (this.gridLines > 0) {
			// Splits the area below the strip into gridLines + 1 bands. For example, 3 lines over
			// 180 pixels sit 45, 90 and 135 pixels below it, running from axisX to the right edge.
			float h = (this.getHeight() - this.getPaddingBottom()
					- this.getPaddingTop() - th)
					/ (this.gridLines + 1);

			for (int i = 0; i < this.gridLines; i++) {
				drawSegment(dc, x1, y2 + (i + 1) * h, x2, y2 + (i + 1) * h, p);
			}
		}
	}

	public final void resetTextSize() {
		if(this.paint!=null){
			this.setTextSizeDp(this.paint, 13);
		}
	}

	protected void drawLeftLabels(Canvas dc) {
		if (this.leftLabels != null) {
			Paint paint = this.paint;
			paint.setAntiAlias(true);
			int size = this.leftLabels.size();
			float textAscent = -paint.ascent();
			float x = this.getPaddingLeft();
			// Text height is ascent plus 4, so this baseline sits ascent plus 2 pixels below the
			// top padding, centring the text in the strip.
			float y = this.getPaddingTop() + (this.getTextHeight() + textAscent)
					/ 2;
			paint.setTextAlign(Paint.Align.LEFT);
			Paint.Style s = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);

			for (int i = 0; i < size; i++) {
				String text = ((BlockItem) this.leftLabels.get(i)).getText();
				paint.setColor(((BlockItem) this.leftLabels.get(i)).getColor());
				dc.drawText(text, x, y, paint);
				// Labels run end to end, each starting at the measured width of the text before
				// it.
				x += paint.measureText(text);
			}

			// Restores the earlier style so later steps see the paint as it was.
			paint.setStyle(s);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The grid goes first so labels and content paint over it.
		canvas.save();
		this.drawGrid(canvas);
		this.drawRightLabels(canvas);
		this.drawLeftLabels(canvas);
		this.drawContent(canvas);
		canvas.restore();
	}

}
