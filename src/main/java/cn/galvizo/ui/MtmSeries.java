/*
 * Plots MTM and its average as two lines through DmaSeries' drawing, under a fixed title.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class MtmSeries extends DmaSeries
{
    final CBlockPicHis block10;

    MtmSeries(CBlockPicHis picHis)
    {
        super(picHis);
        hasValue = true;
        block10 = picHis;
        count = 2;
        periodIndex = 17;
        title = "MTM ";
        labels[0] = "MTM=";
        labels[1] = "MTMMA=";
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
    final void initLabels()
    {
        // The title stays fixed and shows none of the parameters that writeData writes.
        title = "MTM ";
    }
}
