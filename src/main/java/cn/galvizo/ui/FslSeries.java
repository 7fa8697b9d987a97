/*
 * Plots two lines through DmaSeries' drawing under a fixed title, and writes no parameters.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class FslSeries extends DmaSeries
{
    final CBlockPicHis block7;

    FslSeries(CBlockPicHis picHis)
    {
        super(picHis);
        hasValue = true;
        block7 = picHis;
        count = 2;
        title = "FSL ";
        labels[0] = "SWL=";
        labels[1] = "SWS=";
    }

    @Override
    final void writeData(DataOutputStream out)
    {
        try
        {
            // Writes one zero byte, which is exactly the 1 that getDataSize reports.
            out.writeByte(0);
        }
        catch(Exception exception) { }
    }

    @Override
    final int getDataSize()
    {
        return 1;
    }

    @Override
    final void initLabels()
    {
        title = "FSL ";
    }
}
