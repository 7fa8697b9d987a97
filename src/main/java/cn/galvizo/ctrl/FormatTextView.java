/*
 * A TextView that wraps and draws its own text: wrapLines breaks the text into the lines Vector to
 * fit viewWidth, onMeasure sizes the view from the line count, and onDraw paints each line on its
 * own baseline. Text comes from the android text attribute; size, color and padding come from a
 * custom namespace. Both constructors take the screen width as the starting viewWidth, so the
 * context must be an Activity. setFormattedText and setTextSize rewrap at once, and an exact
 * measured width rewraps at that width.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.Vector;

public class FormatTextView extends TextView {
	protected final String namespace = "http://cn.galvizo";
	private float charWidth;
	protected Vector lines;
	protected float viewWidth;
	protected String text;
	protected float textSize;
	protected Paint textPaint;
	protected int textColor;
	protected float lineHeight;
	protected float paddingLeft;
	protected float paddingRight;

	public FormatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lines = new Vector();

		text = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		textSize = attrs.getAttributeIntValue(namespace, "textSize", 16);
		textColor = attrs.getAttributeIntValue(namespace, "textColor", -1);
		paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
		paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 0);
		viewWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
	}

	public FormatTextView(Context context) {
		super(context);
		viewWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		// the attributes' defaults: 16 sp, opaque white
		textSize = 16;
		textColor = -1;
		// 设置Paint对象
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 字符串列表
		lines = new Vector();
	}

	private void applyTextSize(Paint paint, float textSize) {
		Context context = this.getContext();
		Resources resources;
		if (context == null)
			resources = Resources.getSystem();
		else
			resources = context.getResources();

		// Converts the sp value with the display metrics of the view's context, or of the system
		// when there is none, and touches the paint only when the pixel size changed.
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				textSize, resources.getDisplayMetrics());
		if (textSize != paint.getTextSize()) {
			paint.setTextSize(textSize);
		}
	}

	/**
	 * Clears the lines field, which every caller here also passes as lineList, and refills it;
	 * null or empty content returns before clearing and keeps the old lines.
	 */
	private void wrapLines(String content, Vector lineList, float width) {
		if (content == null || content.length() == 0)
			return;
		// 删除所有字符串
		lines.removeAllElements();
		// 视图宽度（左右留1个像素的边界）
		width -= 2;
		// 设置Paint对象
		applyTextSize(textPaint, textSize);

		float sampleWidth = textPaint.measureText("操盘操");
		// 每个字的宽度
		charWidth = (sampleWidth / 3);
		// 每行最多字数
		int charCount = (int) (width / charWidth);
		// 每行的开始点
		int startPos = -1;
		// 每行的宽度
		float lineWidth = 0;
		// 获得字符
		char[] chars = content.toCharArray();
		int len = chars.length;
		// 加入字符串
		for (int i = 0; i < len; i++) {
			// A CR or LF ends the current line; a line break right after another adds no empty
			// line, since nothing is pending.
			if ((chars[i] == '\r') || (chars[i] == '\n')) {
				if ((startPos >= 0) && (i > startPos)) {
					lineList.addElement(new String(chars, startPos, i
							- startPos));
					startPos = -1;
				}
			} else {
				if (startPos < 0)
					startPos = i;
				// Once a run holds charCount + 1 characters it is measured on every further
				// character; if too wide, all but the last character become a line and the next
				// line starts at that character. With width 100 and charWidth 10, charCount is 10,
				// so the eleventh character is the first that can move down.
				if ((i - startPos >= charCount) || (i == len - 1)) {
					String str = new String(chars, startPos, i - startPos
							+ 1);
					lineWidth = textPaint.measureText(str);
					if (lineWidth > width) {
						lineList.addElement(new String(chars, startPos, i
								- startPos));
						startPos = i;
					}
					// The last character flushes whatever is still pending as the final line.
					if (i == len - 1)
						lineList.addElement(new String(chars, startPos, i
								- startPos + 1));
				}
			}
		}
	}

	public final void setFormattedText(String str){
		// Null throws NullPointerException; text equal to the current text changes nothing.
		if ((str == null) || (str.equals(text))) {
			if (str == null) {
				throw new NullPointerException();
			}
		}else{
			this.text = str;
			this.wrapLines(this.text, this.lines, this.viewWidth);
			// the new lines may change the height, and are drawn even when it stays the same
			requestLayout();
			invalidate();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		applyTextSize(textPaint, textSize);
		textPaint.setColor(textColor);
		
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// Line height is ceil(descent - top); line i's baseline sits at (i + 1) × lineHeight,
		// left-aligned at the View's own left padding.
		lineHeight = (float) Math.ceil(fontMetrics.descent
				- fontMetrics.top);
		for (int i = 0; i < lines.size(); i++) {
			String str = (String) lines.get(i);
			canvas.drawText(str, this.getPaddingLeft(), lineHeight * (i + 1),
					this.textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int width;
		// Only an exact width rewraps the text; otherwise the width is 320 or less and the lines
		// keep their earlier wrap width.
		if (widthMode == View.MeasureSpec.EXACTLY) {
			viewWidth = widthSize;
			wrapLines(text, lines, viewWidth);
			width = widthSize;
		} else if (widthMode == View.MeasureSpec.AT_MOST) {
			width = Math.min(320, widthSize);
		} else
			width = 320;

		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		Paint paint = this.textPaint;
		applyTextSize(paint, this.textSize);
		Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
		int rowHeight = (int) Math
				.ceil(fontMetrics.descent - fontMetrics.top);
		if (heightMode == View.MeasureSpec.EXACTLY) {

		} else {
			// Unless the height is exact, it is rows times row height plus padding, capped in
			// AT_MOST mode; three lines of 22 pixels with no padding give 66.
			int contentHeight = rowHeight * this.lines.size() + this.getPaddingTop()
					+ this.getPaddingBottom();
			if (heightMode == View.MeasureSpec.AT_MOST)
				height = Math.min(contentHeight, height);
			else
				height = contentHeight;

		}

		// Ten pixels are added in every mode, so the 66 above becomes 76.
		height += 10;
		setMeasuredDimension(width, height);
	}

	@Override
	public void setTextSize(float textSize) {
		// Stores the size in sp and rewraps at the current viewWidth; the paint takes the new size
		// on each wrap, measure or draw.
		if (textSize != this.textSize) {
			this.textSize = textSize;
			wrapLines(text, lines, viewWidth);
		}
	}
}
