/*
 * Shows three K, D and J series on a fixed vertical scale, and writes its parameters through
 * writeData.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class KdjSeries extends PicIndicator
{
    final CBlockPicHis block;

    KdjSeries(CBlockPicHis picHis)
    {
        super(picHis);
        block = picHis;
        count = 3;
        periodIndex = 3;
        title = "KDJ ";
        labels[0] = "K=";
        labels[1] = "D=";
        labels[2] = "J=";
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
    final void computeRange(int i, int j)
    {
        // Ignores the visible span i..j and always sets the range to 0..100000.
        hasValue = true;
        maxVal = 100000L;
        minVal = 0L;
    }
}
