/*
 * Fund-flow indicator with a net-flow series drawn as bars and a cumulative series drawn as a
 * line, parameters from indicator-list slot 7. drawSeries paints series 0 as bars above or below
 * the zero line, then series 1 as a line, then the expiry notice when the chart's fundFlag is set.
 * writeData both writes the parameters and sets count from the first one, so whether the
 * cumulative line and its legend appear depends on writeData having run.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.StockUtil;

import java.io.DataOutputStream;

final class FundFlowIndicator extends PicIndicator
{
    final CBlockPicHis chart5;

    FundFlowIndicator(CBlockPicHis chart)
    {
        super(chart);
        chart5 = chart;
        hasValue = true;
        count = 2;
        periodIndex = 7;
        title = "资金流变(" + joinShorts(getParams()) + ")";
        labels[0] = "净流=";
        labels[1] = "累计=";
    }

    @Override
    public final int getLineCount()
    {
        return 2;
    }

    @Override
    final void drawLabel(Canvas canvas, float x, float y, int index, short period)
    {
        StockUtil.drawTextAt(canvas, title, x, y, Paint.Align.LEFT, StockUtil.titleColor, 13.0F, chart5.paint);
        // The first label starts after the title plus half of viewRight as a gap; each later label
        // advances by its own width plus the same gap.
        float posX = x + (chart5.paint.measureText(title) + chart5.viewRight / 2.0F);

        QuoteCell cell = new QuoteCell(chart5.paint);
        cell.digits = 1;
        cell.market = chart5.goodsInfo.code;
        cell.type = period;

        int dataSize = chart5.dataList.size();
        for (int i = 0; i < count; i++)
        {
            String text = labels[i];
            int refVal = getRefValue(i);
            // A negative start index marks a series without data, so only its bare label is drawn.
            if (refVal >= 0)
            {
                // An index outside the record list shows a value of 0 rather than failing.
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
            StockUtil.drawTextAt(canvas, text, posX, y, Paint.Align.LEFT, StockUtil.lineColors[i], 13.0F, chart5.paint);
            posX += chart5.paint.measureText(text) + chart5.viewRight / 2.0F;
        }
    }

    @Override
    final void drawSeries(Canvas canvas, int start, int end)
    {
        if (getRefValue(0) >= 0)
        {
            // Bars extend barWidth/2-1 on each side of the centre; with barWidth 10 that is 4
            // pixels, leaving space between neighbours.
            int halfBar = chart5.barWidth / 2 - 1;
            float yZero = valueToY(0L);
            for (int i = start; i < end; i++)
            {
                long value = getItemValue(i, 0);
                // Zero values on bars dated after a positive mainIndicatorParam are left blank,
                // matching drawLine's gap rule.
                if ((value == 0L) && (((HisRecord) chart5.dataList.elementAt(i)).count > chart5.mainIndicatorParam) && (chart5.mainIndicatorParam > 0))
                {
                    continue;
                }
                float x = getXPosition(i - start);
                float y = valueToY(value);
                if (value > 0L)
                {
                    // Positive values fill from the value down to the zero line and negative
                    // values from the zero line down to the value.
                    StockUtil.fillRect(canvas, x - halfBar, y, x + halfBar + 1.0F, yZero + 1.0F, StockUtil.colorGreater, chart5.paint);
                }
                else if (value < 0L)
                {
                    StockUtil.fillRect(canvas, x - halfBar, yZero, x + halfBar + 1.0F, y + 1.0F, StockUtil.colorLess, chart5.paint);
                }
                else
                {
                    // Exact zeros draw a flat tick on the zero line with antialiasing off, then
                    // switch it back on for later drawing.
                    chart5.paint.setColor(StockUtil.colorFlat);
                    chart5.paint.setAntiAlias(false);
                    canvas.drawLine(x - halfBar, yZero, x + halfBar, yZero, chart5.paint);
                    chart5.paint.setAntiAlias(true);
                }
            }
        }
        // count starts at 2; writeData drops it to 1 when the first parameter is 0, which hides
        // this line.
        if (count == 2)
            drawLine(canvas, 1, start, end, StockUtil.lineColors[1]);
        if (chart5.fundFlag)
            drawWarning(canvas, start, end);
    }

    @Override
    final void writeData(DataOutputStream stream)
    {
        try
        {
            writeShorts(stream, getParams());
            // A first parameter of 0 turns the cumulative series off; any other value turns it
            // back on.
            if (getParams()[0] == 0)
                count = 1;
            else
                count = 2;
        }
        catch (Exception e)
        {
        }
    }

    @Override
    final void initLabels()
    {
        // Rebuilt from the current parameters, as in the constructor.
        title = "资金流变(" + joinShorts(getParams()) + ")";
    }
}
