/*
 * Two-line AR/BR indicator on DmaSeries whose title embeds the parameters read from indicator-list
 * slot 12. initLabels rebuilds that title, so parameter changes show up the next time labels are
 * prepared.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class BrarIndicator extends DmaSeries
{
    final CBlockPicHis chart7;

    BrarIndicator(CBlockPicHis chart)
    {
        super(chart);
        chart7 = chart;
        hasValue = true;
        count = 2;
        periodIndex = 12;
        title = "BRAR(" + joinShorts(getParams()) + ")";
        labels[0] = "AR=";
        labels[1] = "BR=";
    }

    @Override
    final void writeData(DataOutputStream stream)
    {
        try
        {
            writeShorts(stream, getParams());
        }
        catch (Exception e)
        {
        }
    }

    @Override
    final void initLabels()
    {
        title = "BRAR(" + joinShorts(getParams()) + ")";
    }
}
