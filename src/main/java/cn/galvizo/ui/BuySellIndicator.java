/*
 * Five-series indicator that reads values from each record's volumes and start indices from the
 * chart's group3Values, with parameters from indicator-list slot 21.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class BuySellIndicator extends PicIndicator
{
    final CBlockPicHis chart2;

    BuySellIndicator(CBlockPicHis chart)
    {
        super(chart);
        chart2 = chart;
        periodIndex = 21;
        count = 5;
        initLabels();
    }

    @Override
    final int getRefValue(int i)
    {
        // Indices outside group3Values yield 0, so that series starts at the first bar instead of
        // throwing.
        if ((i < chart2.group3Values.length) && (i >= 0))
        {
            return chart2.group3Values[i];
        }
        return 0;
    }

    @Override
    final long getItemValue(int i, int j)
    {
        return ((HisRecord) chart2.dataList.elementAt(i)).volumes[j];
    }

    @Override
    final void writeData(DataOutputStream stream)
    {
        try
        {
            writeShorts(stream, getParams());
        }
        catch (Exception localException)
        {
        }
    }

    @Override
    final int getDataSize()
    {
        // One length byte plus two bytes per short parameter, matching writeShorts; three
        // parameters give 7.
        return getParams().length * 2 + 1;
    }

    @Override
    final void initLabels()
    {
        title = "ABJB";
        String[] sources = {"现", "顶", "卖", "买", "底"};
        // The bound check keeps a shorter labels array from overflowing.
        for (int i = 0; i < sources.length; i++)
            if (i < labels.length)
                labels[i] = (String.valueOf(sources[i]) + '=');
    }
}
