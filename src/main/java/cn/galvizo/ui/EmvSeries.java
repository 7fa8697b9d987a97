/*
 * Plots EMV and its average as two lines in DmaSeries' white and yellow, with a legend. The title
 * carries the current parameters, which writeData writes out.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class EmvSeries extends DmaSeries
{
    final CBlockPicHis block6;

    EmvSeries(CBlockPicHis picHis)
    {
        super(picHis);
        hasValue = true;
        block6 = picHis;
        count = 2;
        periodIndex = 14;
        title = (new StringBuilder("EMV(")).append(joinShorts(getParams())).append(")").toString();
        labels[0] = "EMV=";
        labels[1] = "EMVA=";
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
        // Rebuilds the title only; labels stay as the constructor set them.
        title = (new StringBuilder("EMV(")).append(joinShorts(getParams())).append(")").toString();
    }
}
