/*
 * Plots MACD as drawVolumeLines output with DIF and DEA lines over it. Labels are fixed in the
 * constructor, and writeData writes the parameters.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import cn.galvizo.StockUtil;

import java.io.DataOutputStream;

final class MacdSeries extends PicIndicator
{
    final CBlockPicHis block;

    MacdSeries(CBlockPicHis picHis)
    {
        super(picHis);
        block = picHis;
        count = 3;
        periodIndex = 2;
        title = "MACD ";
        labels[0] = "DIF=";
        labels[1] = "DEA=";
        labels[2] = "MACD=";
    }

    @Override
    final void drawSeries(Canvas canvas, int start, int end) {
        drawVolumeLines(canvas, start, end);
        // Drawn after drawVolumeLines so the lines paint over it; series 2 gets no drawLine call
        // here.
        drawLine(canvas, 0, start, end, StockUtil.lineColors[0]);
        drawLine(canvas, 1, start, end, StockUtil.lineColors[1]);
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
}
