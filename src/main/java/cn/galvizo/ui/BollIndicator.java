/*
 * Three-line band indicator whose parameters come from indicator-list slot 20 through getParams.
 * It plots each series as a line in a fixed colour and serializes its parameter list through
 * writeShorts.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import java.io.DataOutputStream;

final class BollIndicator extends PicIndicator
{
    final CBlockPicHis chart6;

    BollIndicator(CBlockPicHis chart)
    {
        super(chart);
        chart6 = chart;
        count = 3;
        periodIndex = 20;
        title = "BOLL ";
        labels[0] = "MID";
        labels[1] = "UPPER";
        labels[2] = "LOWER";
    }

    @Override
    final void drawLabel(Canvas canvas, float x, float y, int index, short period)
    {
        drawLegend(canvas, x, y, index, period, getColors());
    }

    @Override
    final void drawSeries(Canvas canvas, int start, int end)
    {
        // This triple matches getColors, so plotted line i and its legend entry drawn through
        // drawLegend share one colour.
        int[] colors = {-1, -256, -40705};
        for (int i = 0; i < count; i++)
        {
            drawLine(canvas, i, start, end, colors[i]);
        }
    }

    @Override
    final void writeData(DataOutputStream stream)
    {
        // Writes a length byte followed by each parameter as a short; exceptions are caught here
        // and nothing further is written.
        try
        {
            writeShorts(stream, getParams());
        }
        catch (Exception e)
        {
        }
    }

    @Override
    final int[] getColors()
    {
        return new int[]{-1, -256, -40705};
    }
}
