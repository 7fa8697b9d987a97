/*
 * Holds one bar of a history chart: seven-slot int, long and volume arrays, summary ints, a flag
 * and an optional notice snapshot. Indicators read their series values from volumes and the bar's
 * date key from count. copyFrom copies the arrays element by element into new arrays, so the copy
 * shares no arrays with its source.
 */
package cn.galvizo.ui;

import cn.galvizo.model.NoticeEntry;

public final class HisRecord
{
    public byte flag;
    public int[] intValues;
    public long[] longValues;
    public long[] volumes;
    public int minValue;
    public int maxValue;
    public int sumValue;
    public int lastValue;
    /**
     * Also read as the bar's date key: drawGrid divides it by 100 or 10000, and drawLine and
     * drawWarning compare it with mainIndicatorParam.
     */
    public int count;
    public NoticeEntry snapshot;
    final CBlockPicHis chart;

    public HisRecord(CBlockPicHis chart)
    {
        this.chart = chart;

        intValues = new int[7];
        longValues = new long[7];
        volumes = new long[7];

        snapshot = null;

        count = 0;
        minValue = 0;
        maxValue = 0;
        sumValue = 0;
        lastValue = 0;
        flag = 0;

        // Loops up to the longer of intValues and volumes; longValues has the same length of 7, so
        // all three arrays are zeroed.
        int length = intValues.length > volumes.length ? intValues.length : volumes.length;
        for (int i = 0; i < length; i++)
        {
            if (i < intValues.length)
                intValues[i] = 0;
            if (i < longValues.length)
                longValues[i] = 0L;
            if (i < volumes.length)
                volumes[i] = 0L;
        }
    }

    public final void copyFrom(HisRecord record)
    {
        count = record.count;
        minValue = record.minValue;
        maxValue = record.maxValue;
        sumValue = record.sumValue;
        lastValue = record.lastValue;
        flag = record.flag;

        // A null source array becomes an empty array, so the copy never holds null arrays.
        int length = (record.intValues == null) ? 0 : record.intValues.length;
        intValues = new int[length];
        for (int i = 0; i < length; i++)
        {
            intValues[i] = record.intValues[i];
        }

        length = (record.longValues == null) ? 0 : record.longValues.length;
        longValues = new long[length];
        for (int i = 0; i < length; i++)
        {
            longValues[i] = record.longValues[i];
        }

        length = (record.volumes == null) ? 0 : record.volumes.length;
        volumes = new long[length];
        for (int i = 0; i < length; i++)
        {
            volumes[i] = record.volumes[i];
        }

        // The snapshot is taken through its own copy method rather than shared.
        snapshot = (record.snapshot != null) ? record.snapshot.copy() : null;
    }
}
