/*
 * Draws a single line through ObvSeries' white-line drawing and legend, titled MCST, with no
 * parameters written.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class McstSeries extends ObvSeries
{
    final CBlockPicHis block9;

    McstSeries(CBlockPicHis picHis)
    {
        super(picHis);
        hasValue = true;
        block9 = picHis;
        count = 1;
        title = "MCST ";
        labels[0] = "MCST=";
    }

    @Override
    final void writeData(DataOutputStream out)
    {
        try
        {
            // Writes one zero byte, matching the getDataSize of 1.
            out.writeByte(0);
        }
        catch(Exception exception) { }
    }

    @Override
    final int getDataSize()
    {
        return 1;
    }
}
