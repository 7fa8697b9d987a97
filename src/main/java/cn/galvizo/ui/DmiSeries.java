/*
 * Draws four lines (PDI, MDI, ADX, ADXR) and a legend, and CrSeries extends it for its own four
 * lines. The lines take StockUtil.dmiColors, while the legend takes the fixed array from
 * getColors. The two match only if those tables hold the same values.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import cn.galvizo.StockUtil;

import java.io.DataOutputStream;

class DmiSeries extends PicIndicator
{
    final CBlockPicHis block;

    DmiSeries(CBlockPicHis picHis)
    {
        super(picHis);
        hasValue = true;
        block = picHis;
        count = 4;
        periodIndex = 9;
        title = (new StringBuilder("DMI(")).append(joinShorts(getParams())).append(")").toString();
        labels[0] = "PDI";
        labels[1] = "MDI";
        labels[2] = "ADX";
        labels[3] = "ADXR";
    }

    @Override
    final void drawLabel(Canvas canvas, float f, float f1, int pos, short tp)
    {
        drawLegend(canvas, f, f1,  pos,  tp, getColors());
    }

    @Override
    final void drawSeries(Canvas canvas, int start, int end)
    {
        for(int i = 0; i < count; i++)
            drawLine(canvas, i, start, end, StockUtil.dmiColors[i]);

    }

    @Override
    void writeData(DataOutputStream out)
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
        // Rebuilds only the title, using the current parameters.
        title = (new StringBuilder("DMI(")).append(joinShorts(getParams())).append(")").toString();
    }

    @Override
    final int[] getColors()
    {
        // Holds one entry per series, in label order.
        int colors[] = new int[4];
        colors[0] = 0xffffffff;
        colors[1] = 0xffffff00;
        colors[2] = 0xffff60ff;
        colors[3] = 0xffff6060;
        return colors;
    }
}
