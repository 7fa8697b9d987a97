/*
 * Plots a single PSY line in ObvSeries white. Unlike ObvSeries, it writes its parameters, sizes
 * them as 1 + 2 per parameter, and shows them in the title.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class PsySeries extends ObvSeries
{
    final CBlockPicHis block11;

    PsySeries(CBlockPicHis picHis)
    {
        super(picHis);
        hasValue = true;
        block11 = picHis;
        count = 1;
        periodIndex = 18;
        title = (new StringBuilder("PSY(")).append(joinShorts(getParams())).append(")").toString();
        labels[0] = "PSY=";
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
        // For example, two parameters give 5.
        return 1 + getParams().length * 2;
    }

    @Override
    final void initLabels()
    {
        title = (new StringBuilder("PSY(")).append(joinShorts(getParams())).append(")").toString();
    }
}
