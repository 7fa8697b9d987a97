/*
 * Draws one white line for series 0 with a one-entry white legend, and writes a single zero byte
 * instead of parameters. CciSeries, LongTengSiHaiSeries, McstSeries and PsySeries extend it and
 * override what they need.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import java.io.DataOutputStream;

class ObvSeries extends PicIndicator
{
    final CBlockPicHis block;

    ObvSeries(CBlockPicHis picHis)
    {
        super(picHis);
        hasValue = true;
        block = picHis;
        count = 1;
        title = "OBV ";
        labels[0] = "OBV=";
    }

    @Override
    void drawLabel(Canvas canvas, float f, float f1, int pos, short tp)
    {
        drawLegend(canvas, f, f1,  pos,  tp, getColors());
    }

    @Override
    void drawSeries(Canvas canvas, int start, int end)
    {
        // Uses the same white as the only entry in getColors.
        drawLine(canvas, 0, start, end, 0xffffffff);
    }

    @Override
    void writeData(DataOutputStream out)
    {
        try
        {
            // Writes exactly one byte, matching getDataSize.
            out.writeByte(0);
        }
        catch(Exception exception) { }
    }

    @Override
    int getDataSize()
    {
        return 1;
    }

    @Override
    int[] getColors()
    {          
    	int colors[] = new int[1];
    	colors[0] = 0xffffffff;
        return colors;
    }
}
