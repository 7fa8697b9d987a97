/*
 * Draws three CCI lines (CCI, A, B) on an ObvSeries base, with a legend coloured by getColors and
 * a parameter-tagged title. initLabels rebuilds that title, writeData writes the parameters, and
 * getDataSize reports their size.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import java.io.DataOutputStream;

final class CciSeries extends ObvSeries
{
    final CBlockPicHis block2;

    CciSeries(CBlockPicHis picHis)
    {
        super(picHis);
        hasValue = true;
        block2 = picHis;
        count = 3;
        periodIndex = 15;
        title = (new StringBuilder("CCI(")).append(joinShorts(getParams())).append(")").toString();
        labels[0] = "CCI=";
        labels[1] = "A=";
        labels[2] = "B=";
    }

    @Override
    final void drawLabel(Canvas canvas, float f, float f1, int pos, short tp)
    {
        drawLegend(canvas, f, f1, pos, tp, getColors());
    }

    @Override
    final void drawSeries(Canvas canvas, int start, int end) {
    	
        // These are the same three colours as getColors (-1 is white 0xffffffff, then red, then
        // green), so legend and lines agree; change both together.
        int colors[] = new int[3];
        colors[0] = -1;
        colors[1] = 0xffff0000;
        colors[2] = 0xff00ff00;
        for(int j = 0; j < count; j++)
            drawLine(canvas, j, start, end, colors[j]);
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
    final int getDataSize()
    {
        // One byte plus two per parameter: three parameters give 7.
        return 1 + getParams().length * 2;
    }

    @Override
    final void initLabels()
    {
        title = (new StringBuilder("CCI(")).append(joinShorts(getParams())).append(")").toString();
        // Unlike DmaSeries, this resets the labels as well as the title.
        labels[0] = "CCI=";
        labels[1] = "A=";
        labels[2] = "B=";
    }

    @Override
    final int[] getColors()
    {
        return (new int[] {
            -1, 0xffff0000, 0xff00ff00
        });
    }
}
