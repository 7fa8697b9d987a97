/*
 * Four-line fund indicator with a fixed title, drawing each series and its legend in
 * StockUtil.fundColors. periodIndex -1 is out of range for the indicator list, so getParams goes
 * through StockUtil.buildIndicator. It reuses the base per-record value lookup and start-index
 * rules, adds the expiry notice when the chart's fundFlag is set, and writes a single zero byte as
 * its serialized parameters.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.StockUtil;

import java.io.DataOutputStream;

final class FundGameIndicator extends PicIndicator
{
    final CBlockPicHis chart4;

    FundGameIndicator(CBlockPicHis chart)
    {
        super(chart);
        chart4 = chart;
        hasValue = true;
        count = 4;
        periodIndex = -1;
        title = "资金博弈";
        labels[0] = "超=";
        labels[1] = "大=";
        labels[2] = "中=";
        labels[3] = "散=";
    }

    @Override
    final void drawLabel(Canvas canvas, float x, float y, int index, short period)
    {
        StockUtil.drawTextAt(canvas, title, x, y, Paint.Align.LEFT, StockUtil.titleColor, 12.0F, chart4.paint);
        // The first label starts directly after the title with no extra gap; later labels are
        // separated by half of viewRight.
        float posX = x + chart4.paint.measureText(title);

        QuoteCell cell = new QuoteCell(chart4.paint);
        cell.digits = 12;
        cell.market = chart4.goodsInfo.code;
        cell.type = period;

        int dataSize = chart4.dataList.size();
        for (int i = 0; i < count; i++)
        {
            String text = labels[i];
            int refVal = getRefValue(i);
            // Series with a negative start index show only their label.
            if (refVal >= 0)
            {
                if ((index >= 0) && (index < dataSize))
                {
                    cell.value = getItemValue(index, i);
                }
                else
                {
                    cell.value = 0L;
                }
                text = new StringBuilder(String.valueOf(text)).append(cell.getText()).toString();
            }
            StockUtil.drawTextAt(canvas, text, posX, y, Paint.Align.LEFT, StockUtil.fundColors[i], 12.0F, chart4.paint);
            posX += chart4.paint.measureText(text) + chart4.viewRight / 2.0F;
        }
    }

    @Override
    final void drawSeries(Canvas canvas, int start, int end)
    {
        for (int i = 0; i < count; i++)
        {
            drawLine(canvas, i, start, end, StockUtil.fundColors[i]);
        }
        if (chart4.fundFlag)
        {
            drawWarning(canvas, start, end);
        }
    }

    @Override
    final void writeData(DataOutputStream stream)
    {
        try
        {
            // A zero byte is an empty parameter list in writeShorts' format, which is why
            // getDataSize returns 1.
            stream.writeByte(0);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    final int getDataSize()
    {
        return 1;
    }

    @Override
    final int[] getColors()
    {
        return StockUtil.fundColors;
    }
}
