/*
 * Draws two lines, series 0 in white and series 1 in yellow, with a legend in the matching colours
 * from getColors. EmvSeries, FslSeries and MtmSeries extend this class to reuse that drawing. The
 * title carries the parameters, and writeData writes them out.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import java.io.DataOutputStream;

class DmaSeries extends PicIndicator
{
    final CBlockPicHis block;

    DmaSeries(CBlockPicHis picHis)
    {
        super(picHis);
        hasValue = true;
        block = picHis;
        count = 2;
        periodIndex = 10;
        title = (new StringBuilder("DMA(")).append(joinShorts(getParams())).append(")").toString();
        labels[0] = "DDD=";
        labels[1] = "AMA=";
    }

    @Override
    final void drawLabel(Canvas canvas, float f, float f1, int pos, short tp)
    {
        drawLegend(canvas, f, f1,  pos,  tp, getColors());
    }

    @Override
    final void drawSeries(Canvas canvas, int start, int end)
    {
        // Must stay equal to getColors so that each line matches its legend entry.
        int colors[] = new int[2];
        colors[0] = -1;
        colors[1] = 0xffffff00;
        for(int i = 0; i < count; i++)
            drawLine(canvas, i, start, end, colors[i]);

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
        // Only the title is rebuilt; labels keep their constructor values.
        title = (new StringBuilder("DMA(")).append(joinShorts(getParams())).append(")").toString();
    }

    @Override
    final int[] getColors()
    {
        return(new int[] {-1,0xffffff00});
    }
}
