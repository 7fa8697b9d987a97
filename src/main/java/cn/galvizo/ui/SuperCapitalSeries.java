/*
 * Shows a fund indicator as series 0 bars from BigOrderRatioSeries.drawBars2, plus lines for
 * series 1 and 2. Its legend picks a colour table by the runtime class. It inherits count 3 and
 * parameter writing from BigOrderRatioSeries but replaces the title and labels;
 * ChipConcentrationSeries extends it.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.StockUtil;

class SuperCapitalSeries extends BigOrderRatioSeries
{
	
    final CBlockPicHis block3;

    SuperCapitalSeries(CBlockPicHis picHis)
    {
        super(picHis);
        block3 = picHis;
        title = "\u8D85\u7EA7\u8D44\u91D1";
        labels[0] = "";
        labels[1] = "\u7D2F";
        labels[2] = "\u5747";
    }

    @Override
    public int getLineCount()
    {
        return 2;
    }

    @Override
    final void drawLabel(Canvas canvas, float f, float f1, int pos, short tp)
    {
        // Switches anti-aliasing on in the shared paint before drawing text.
        block3.paint.setAntiAlias(true);
        float f2 = f;
        StockUtil.drawTextAt(canvas, title, f2, f1, Paint.Align.LEFT, StockUtil.titleColor, 12F, block3.paint);
        // Leaves no gap after the title, unlike the parent's half-viewRight gap.
        f2 += block3.paint.measureText(title);
        QuoteCell quotecell = new QuoteCell(block3.paint);
        quotecell.digits = 1;
        quotecell.market = block3.goodsInfo.code;
        quotecell.type = tp;
        int dataSize = block3.dataList.size();
        for(int i = 0; i < count; i++)
        {
        	
            String s = labels[i];
            if(getRefValue(i) >= 0)
            {
                if(pos >= 0 && pos < dataSize)
                    quotecell.value = getItemValue(pos, i);
                else
                    quotecell.value = 0L;
                // Adds "=" here because the labels hold none; label 0 is empty, so series 0 shows
                // as "=" followed by its value.
                s = (new StringBuilder()).append(s).append("=").append(quotecell.getText()).toString();
            }
            // Chooses the colour table by runtime class: ChipConcentrationSeries gets chipColors,
            // PicHisRetailFund gets retailFundColors, and any other class gets superFundColors.
            // Each table needs at least count entries.
            if(this instanceof ChipConcentrationSeries)
                StockUtil.drawTextAt(canvas, s, f2, f1, Paint.Align.LEFT, StockUtil.chipColors[i], 12F, block3.paint);
            else if(this instanceof PicHisRetailFund)
                StockUtil.drawTextAt(canvas, s, f2, f1, Paint.Align.LEFT, StockUtil.retailFundColors[i], 12F, block3.paint);
            else
                StockUtil.drawTextAt(canvas, s, f2, f1, Paint.Align.LEFT, StockUtil.superFundColors[i], 12F, block3.paint);
            f2 += block3.paint.measureText(s) + block3.viewRight / 2F;
        }

    }

    @Override
    void drawSeries(Canvas canvas, int i, int j)
    {
        drawBars2(canvas, i, j);
        drawLine(canvas, 1, i, j, StockUtil.superFundColors[1]);
        drawLine(canvas, 2, i, j, StockUtil.superFundColors[2]);
        if(block3.fundFlag)
            drawWarning(canvas, i, j);
    }

    @Override
    void initLabels()
    {
        title = "\u8D85\u7EA7\u8D44\u91D1";
        labels[0] = "";
        labels[1] = "\u7D2F";
        labels[2] = "\u5747";
    }

    @Override
    final int[] getColors()
    {
        // Returns the StockUtil.chipColors array itself, for this class and every subclass, while
        // drawSeries draws in superFundColors.
        return StockUtil.chipColors;
    }
}
