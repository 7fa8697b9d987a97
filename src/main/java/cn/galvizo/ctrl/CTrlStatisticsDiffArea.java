/*
 * Draws a statistics panel: a grid of "label:value" strings from the inherited texts array, over a
 * translucent box with an orange frame. The constructor reads a text size from the
 * statisticsDiffArea style and shrinks it on narrow screens. drawTexts spaces the rows evenly down
 * the height and the columns evenly across the width. Both drawTexts and drawExtra start the panel
 * at axisOffset, so setAxisOffset must be called before drawing for the text and frame to clear
 * the axis area.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

public class CTrlStatisticsDiffArea extends CTrlPriceDiffArea {

    /**
     * Left edge of the panel in pixels; zero until setAxisOffset is called.
     */
    private float axisOffset;

    public CTrlStatisticsDiffArea(Context context) {
        this(context, null);
    }

    public CTrlStatisticsDiffArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTrlStatisticsDiffArea(Context context,
                                  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.statisticsDiffArea);
        baseTextSize = array.getDimension(1, 0);
        // Style index 0 is an integer size defaulting to 15; screens narrower than 540 pixels get
        // two less, so 15 becomes 13.
        int stSize = array.getInteger(0, 15);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        //根据屏幕大小设置字体大小
        if (StockUtil.getScreenWidth() < 540) {
            stSize -= 2;
        }
        applyTextSize(textPaint, stSize);
        array.recycle();
    }

    /**
     * Skips drawing when canvas or paint is null, so drawExtra can call it without its own checks.
     */
    private static void drawLine(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint paint) {
        if (canvas == null || paint == null)
            return;
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    @Override
    protected final void drawTexts(Canvas canvas) {
        float baseLineHeight = -textPaint.ascent();

        float d2 = getResources().getDimension(R.dimen.d2);
        // One vertical gap serves every row: the height left after padding, both frame widths and
        // every row's ascent, split into one more gap than there are rows. With height 200, ascent
        // 20, three rows, no padding and d2 of 5, it is (200 - 60 - 10) / 4 = 32.5.
        float ySpace = (measuredHeight - baseLineHeight * texts.length - getPaddingTop() - getPaddingBottom() - d2 * 2) / (texts.length + 1);

        // Column width comes from the length of the first row, so every row is laid out on that
        // column grid.
        float xSpace = (measuredWidth - getPaddingLeft() - axisOffset - getPaddingRight()) / texts[0].length;

        float baseLineX = getPaddingLeft() + axisOffset + 10;
        float baseLineY = getPaddingTop() + baseLineHeight + ySpace;

        //绘制文字
        canvas.save();
        for (int row = 0; row < texts.length; row++) {
            for (int col = 0; col < texts[row].length; col++) {
                if (texts[row][col] == null || texts[row][col].length() == 0)
                    continue;
                // Entries without a colon split into one part and are skipped; for "a:b:c" the
                // value drawn is "b:c", and parts after the third are not drawn.
                String[] hz = texts[row][col].toString().split(":");//文字设置采用key：value的形式，需要对文字和数据颜色分别进行设置
                if (hz == null || hz.length <= 1)
                    continue;

                //配置颜色 文字栏为默认色 数据栏为配色表中对应颜色
                if (hz[0] != null) {
                    textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        textPaint.setColor(Color.GRAY);
                    } else
                        textPaint.setColor(StockUtil.defaultColor);

                    //绘制文字
                    hz[0] += ":";
                    // The colon removed by split is put back on the label, and the label's length
                    // then sets where the value starts.
                    canvas.drawText(hz[0], 0, hz[0].length(), baseLineX + col * xSpace, baseLineY + (ySpace + baseLineHeight) * row, textPaint);
                }

                if (hz[1] == null)
                    continue;

                if (colors != null) {
                    textPaint.setColor(colors[row][col]);
                } else
                    textPaint.setColor(StockUtil.defaultColor);
                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

                //如果存在多个":"号，视为存在两组数据
                if (hz.length > 2) {
                    // The value starts (label length - 0.5) text sizes after the column start,
                    // counting one text size per character; for "Open:" at size 20 that is 4.5 ×
                    // 20 = 90 pixels.
                    canvas.drawText(hz[1] + ":" + hz[2], 0, (hz[1] + ":" + hz[2]).length(),
                            (float) (col * xSpace + baseLineX + (hz[0].length() - 0.5) * textPaint.getTextSize()), baseLineY + (ySpace + baseLineHeight) * row, textPaint);
                } else {
                    canvas.drawText(hz[1], 0, hz[1].length(),
                            (float) (col * xSpace + baseLineX + (hz[0].length() - 0.5) * textPaint.getTextSize()), baseLineY + (ySpace + baseLineHeight) * row, textPaint);
                }


            }
        }

        canvas.restore();
    }

    /**
     * 设置轴偏移
     */
    public final void setAxisOffset(float axisOffset) {
        this.axisOffset = axisOffset;
    }

    @Override
    public final void drawExtra(Canvas canvas) {
        //半透明背景
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.gray_tran_bg));
        if (canvas != null) {
            paint.setStyle(Paint.Style.FILL);
            // The fill runs from axisOffset to the right padding, and from the top padding down to
            // the full view height.
            canvas.drawRect(axisOffset, getPaddingTop(), getWidth() - getPaddingRight(), getHeight(), paint);
        }

        //简单框线
        paint.setColor(getResources().getColor(R.color.orange));
        float d2 = getResources().getDimension(R.dimen.d2);
        // Each frame line is inset by d2 from the fill's edges, so a stroke of width d2 centred on
        // the line stays inside the filled area.
        paint.setStrokeWidth(d2);

        //上边框线
        CTrlStatisticsDiffArea.drawLine(canvas, axisOffset + d2, getPaddingTop() + d2,
                getWidth() - getPaddingRight() - d2, getPaddingTop() + d2, paint);
        //左边框线
        CTrlStatisticsDiffArea.drawLine(canvas, axisOffset + d2, getPaddingTop() + d2,
                axisOffset + d2, getHeight() - getPaddingBottom() - d2, paint);
        //下边框线
        CTrlStatisticsDiffArea.drawLine(canvas, axisOffset + d2, getHeight() - getPaddingBottom() - d2,
                getWidth() - getPaddingRight() - d2, getHeight() - getPaddingBottom() - d2, paint);
        //右边框线
        CTrlStatisticsDiffArea.drawLine(canvas, getWidth() - getPaddingRight() - d2, getPaddingTop() + d2,
                getWidth() - getPaddingRight() - d2, getHeight() - getPaddingBottom() - d2, paint);
    }
}
