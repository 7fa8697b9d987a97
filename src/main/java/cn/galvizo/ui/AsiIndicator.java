/*
 * Single-line indicator built on ObvSeries that only sets its title, one label and the value flag.
 */
package cn.galvizo.ui;

final class AsiIndicator extends ObvSeries
{
    final CBlockPicHis chart3;

    AsiIndicator(CBlockPicHis chart)
    {
        super(chart);
        chart3 = chart;
        hasValue = true;
        count = 1;
        title = "ASI ";
        labels[0] = "ASI=";
    }
}
