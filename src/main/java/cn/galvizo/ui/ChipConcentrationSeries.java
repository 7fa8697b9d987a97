/*
 * Shows chip concentration as series 0 bars plus one line for series 1. It reuses
 * SuperCapitalSeries drawing and label code, which picks chipColors for this class.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import cn.galvizo.StockUtil;

final class ChipConcentrationSeries extends SuperCapitalSeries
{

    final CBlockPicHis block4;

    ChipConcentrationSeries(CBlockPicHis picHis)
    {
        super(picHis);
        block4 = picHis;
        hasValue = true;
        // count = 2 overrides the 3 set by BigOrderRatioSeries, so drawLabel walks only two
        // labels.
        count = 2;
        // Runs after the parent constructors, so this title and these labels replace theirs.
        initLabels();
    }

    @Override
    public final int getLineCount()
    {
        return 2;
    }

    @Override
    final void drawSeries(Canvas canvas, int i, int j)
    {
        drawBars2(canvas, i, j);
        drawLine(canvas, 1, i, j, StockUtil.lineColors[1]);
        if(block4.fundFlag)
            drawWarning(canvas, i, j);
    }

    @Override
    final void initLabels()
    {
        title = "\u7B79\u7801\u805A\u6563";
        labels[0] = "\u3000\u805A\u6563\u7A0B\u5EA6";
        labels[1] = "\u805A\u6563\u65B9\u5411";
    }
}
