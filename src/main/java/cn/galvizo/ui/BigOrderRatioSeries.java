/*
 * Draws a three-series indicator in a history chart panel: series 0 as bars above or below a zero
 * line, and series 1 and 2 as lines. A legend prints each series' value at the cursor position.
 * The constructor and initLabels build the title from getParams, and writeData writes those same
 * parameters out. drawSeries uses drawBars2 for series 0, and SuperCapitalSeries reuses drawBars2
 * with its own labels and colours.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.StockUtil;

import java.io.DataOutputStream;

class BigOrderRatioSeries extends PicIndicator
{

    final CBlockPicHis block;

    BigOrderRatioSeries(CBlockPicHis picHis)
    {
        super(picHis);
        hasValue = true;
        block = picHis;
        // count = 3 sets how many labels drawLabel walks, while getLineCount reports 2.
        count = 3;
        periodIndex = 8;
        title = (new StringBuilder("\u5927\u5355\u6BD4\u7387(")).append(joinShorts(getParams())).append(")").toString();
        labels[0] = "";
        labels[1] = "MA1=";
        labels[2] = "MA2=";
    }

    @Override
    public int getLineCount()
    {
        return 2;
    }

    @Override
    void drawLabel(Canvas canvas, float f, float f1, int pos, short tp)
    {
        StockUtil.drawTextAt(canvas, title, f, f1, Paint.Align.LEFT, StockUtil.titleColor, 12F, block.paint);
        // The next x is the title width plus half of viewRight as a gap.
        f += block.paint.measureText(title) + block.viewRight / 2F;
        QuoteCell quotecell = new QuoteCell(block.paint);
        quotecell.digits = 1;
        quotecell.market = block.goodsInfo.code;
        quotecell.type = tp;
        int dataSize = block.dataList.size();
        for(int i = 0; i < count; i++)
        {
            String s = labels[i];
            // A negative reference value for a series suppresses its value, so only the label text
            // is drawn.
            if(getRefValue(i) >= 0)
            {
                // A cursor outside 0..dataSize-1 shows 0 instead of reading past dataList.
                if(pos >= 0 && pos < dataSize)
                    quotecell.value = getItemValue(pos, i);
                else
                    quotecell.value = 0L;
                s = (new StringBuilder(String.valueOf(s))).append(quotecell.getText()).toString();
            }
            StockUtil.drawTextAt(canvas, s, f, f1, Paint.Align.LEFT, StockUtil.lineColors[i], 12F, block.paint);
            f += block.paint.measureText(s) + block.viewRight / 2F;
        }

    }

    @Override
    void drawSeries(Canvas canvas, int start, int end) {
        drawBars2(canvas, start, end);
        drawLine(canvas, 1, start, end, StockUtil.lineColors[1]);
        drawLine(canvas, 2, start, end, StockUtil.lineColors[2]);
        if(block.fundFlag) {
            drawWarning(canvas, start, end);
        }
    }

    @Override
    final void writeData(DataOutputStream out)
    {
        try
        {
            writeShorts(out, getParams());
        }
        catch(Exception exception) { }
    }

    @Override
    void initLabels()
    {
        // Only the title is rebuilt; labels keep the constructor's values, so new parameters show
        // up only in the title.
        title = (new StringBuilder("\u5927\u5355\u6BD4\u7387(")).append(joinShorts(getParams())).append(")").toString();
    }

    // Bars of line 0 around the zero level: rising up, falling down, flat as a line
    final void drawBars2(Canvas canvas, int i, int j) {
        if(getRefValue(0) >= 0)
        {
            // Half the bar width less one leaves a gap between bars: barWidth 9 gives k = 3, so a
            // bar spans f-3 to f+4, which is 7 pixels of the 9-pixel slot.
            int k = block.barWidth / 2 - 1;
            float f1 = valueToY(0L);
            for(int pos = i; pos < j; pos++)
            {
                long l = getItemValue(pos, 0);
                // A zero value draws nothing, not even the flat line, when the record's count
                // exceeds a positive mainIndicatorParam.
                if(l == 0L && ((HisRecord)block.dataList.elementAt(pos)).count > block.mainIndicatorParam && block.mainIndicatorParam > 0)
                    continue;
                // x is taken relative to the first visible index i.
                float f = getXPosition(pos - i);
                float f2 = valueToY(l);
                // Positive bars run up from the zero line to f2, and negative bars run down from
                // it; the +1 keeps a one-pixel bar visible.
                if(l > 0L)
                    StockUtil.fillRect(canvas, (float)(f - (float)k), (float)f2, (float)(f + (float)k) + 1F, (float)f1 + 1F, StockUtil.colorGreater, block.paint);
                else
                if(l < 0L)
                    StockUtil.fillRect(canvas, (float)(f - (float)k), (float)f1, (float)(f + (float)k) + 1F, (float)f2 + 1F, StockUtil.colorLess, block.paint);
                else
                {
                    block.paint.setColor(StockUtil.colorFlat);
                    // Anti-aliasing is switched off for a crisp one-pixel line, then back on,
                    // because block.paint is shared with the other drawing.
                    block.paint.setAntiAlias(false);
                    canvas.drawLine((float)(f - (float)k), (float)f1, (float)(f + (float)k), (float)f1, block.paint);
                    block.paint.setAntiAlias(true);
                }
            }

        }
    }



}
