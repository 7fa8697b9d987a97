/*
 * Plots four CR lines through DmiSeries' legend and line drawing, with its own title and labels;
 * writeData writes the parameters.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class CrSeries extends DmiSeries
{
    final CBlockPicHis block5;

    CrSeries(CBlockPicHis picHis)
    {
        super(picHis);
        hasValue = true;
        block5 = picHis;
        count = 4;
        periodIndex = 13;
        title = (new StringBuilder("CR(")).append(joinShorts(getParams())).append(")").toString();
        // These labels carry no "=", unlike most other series.
        labels[0] = "CR";
        labels[1] = "MA1";
        labels[2] = "MA2";
        labels[3] = "MA3";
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
        // Resets the labels as well as the title, whereas DmiSeries.initLabels resets only the
        // title.
        title = (new StringBuilder("CR(")).append(joinShorts(getParams())).append(")").toString();
        labels[0] = "CR";
        labels[1] = "MA1";
        labels[2] = "MA2";
        labels[3] = "MA3";
    }
}
