/*
 * Base for sub-chart indicators drawn in the current indicator area of a CBlockPicHis. Series i
 * reads per-bar values through getItemValue and starts at the bar index returned by
 * getRefValue(i); a negative start disables that series everywhere. computeRange folds the visible
 * bars into minVal and maxVal, while valueToY scales values between chart.timeAxis[0] and
 * timeAxis[2]. draw runs drawGrid, drawSeries and drawArea in that order; subclasses override
 * drawSeries, drawLabel, getColors, writeData and initLabels, and getParams reads their parameters
 * from StockUtil.indicatorList at periodIndex.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CTrlPicAreaAbstract;
import cn.galvizo.ctrl.CTrlPicIndArea;
import cn.galvizo.ctrl.PicDrawable;
import cn.galvizo.model.IntListPacket;
import cn.galvizo.widget.block.BlockItem;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PicIndicator
        implements PicDrawable
{
    /**
     * Stays false until accumulate sees its first value, which then seeds both minVal and maxVal.
     */
    boolean hasValue;
    long minVal;
    long maxVal;
    /**
     * Sum of series 0 over the scanned bars only.
     */
    long sumVal;
    String title;
    String[] labels;
    /**
     * Number of series drawn and listed; labels has room for seven.
     */
    int count;
    /**
     * Slot in StockUtil.indicatorList holding this indicator's parameters; out-of-range values
     * such as -1 go through StockUtil.buildIndicator instead.
     */
    int periodIndex;
    final CBlockPicHis chart;
    boolean warned;

    public PicIndicator(CBlockPicHis chart)
    {
        this.chart = chart;
        this.count = 0;
        this.periodIndex = -1;
        this.maxVal = 0L;
        this.sumVal = 0L;
        this.minVal = 0L;
        this.hasValue = false;
        this.title = "";
        this.labels = new String[7];
        this.warned = false;
    }

    /**
     * Comma-joins the values, so {12, 26} gives "12,26"; an empty array gives an empty string.
     */
    static String joinShorts(short[] vals)
    {
        String str = "";
        for (int i = 0; i < vals.length; i++)
        {
            str = new StringBuilder(String.valueOf(str)).append(vals[i]).toString();
            if (i != vals.length - 1)
            {
                str = new StringBuilder(String.valueOf(str)).append(",").toString();
            }
        }
        return str;
    }

    /**
     * Writes a length byte and then each value as a big-endian short; a null array writes just a 0
     * byte. Only the low 8 bits of the length survive the byte cast, and an IOException stops the
     * write silently.
     */
    static void writeShorts(DataOutputStream stream, short[] vals)
    {
        try
        {
            int i = 0;

            int length = (vals == null) ? 0 : vals.length;
            stream.writeByte((byte) length);
            for (; i < length; i++)
            {
                stream.writeShort(vals[i]);
            }
        }
        catch (IOException localIOException)
        {
        }
    }

    /**
     * Maps val linearly so that timeAxis[0] lands on h and timeAxis[2] lands on offsetY, then
     * clamps the result into [h, offsetY]. With timeAxis[0]=100, timeAxis[2]=0, h=10 and
     * offsetY=110, val 50 gives (50*10 + 50*110)/100 = 60.
     */
    float valueToY(long val)
    {
        CTrlPicIndArea area = null;
        float h = 0.0F;
        float offsetY = 0.0F;

        // Without a pager no area is read, so h and offsetY stay 0 and every y clamps to 0.
        if (chart.indicatorPager != null)
        {
            area = (CTrlPicIndArea) chart.indicatorAreas.get(chart.indicatorPager.getCurrentItem());
        }
        if (area != null)
        {
            h = area.getTextHeight();
            offsetY = area.getHeight();
        }

        float y = (val - chart.timeAxis[2]) * h + (chart.timeAxis[0] - val) * offsetY;

        // A zero span would divide by zero, so nonzero values go to h and zero goes to offsetY.
        if (chart.timeAxis[0] - chart.timeAxis[2] == 0L)
        {
            y = val != 0L ? h : offsetY;
        }
        else
        {
            y = y / (chart.timeAxis[0] - chart.timeAxis[2]);
        }

        if (y < h)
            y = h;
        else if (y > offsetY)
            y = offsetY;
        return y;
    }

    public int getLineCount()
    {
        return 0;
    }

    /**
     * Indexes group3Values directly, so index must lie within its length.
     */
    int getRefValue(int index)
    {
        return chart.group3Values[index];
    }

    long getItemValue(int index, int seriesIndex)
    {
        return ((HisRecord) chart.dataList.elementAt(index)).volumes[seriesIndex];
    }

    /**
     * Builds a title row plus one row for each series whose start index is at or before value, the
     * selected bar. initLabels runs first so the title reflects the current parameters.
     */
    final ArrayList buildMenuItems(short period, int value)
    {
        initLabels();
        ArrayList items = new ArrayList();
        items.add(new BlockItem(-1, title, StockUtil.textColor));

        QuoteCell cell = new QuoteCell(chart.paint);
        cell.digits = 12;
        cell.market = chart.goodsInfo.code;
        cell.threshold = chart.goodsInfo.lastClose;
        cell.type = period;

        int[] colors = getColors();
        int dataSize = chart.dataList.size();

        for (int i = 0; i < count; i++)
        {
            int refVal = getRefValue(i);
            if (value >= refVal)
            {
                String label = labels[i];
                // A negative start never reaches this point, because value >= refVal would require
                // a negative value, and such a bar is shown as 0.
                if (refVal >= 0)
                {
                    if ((value >= 0) && (value < dataSize))
                    {
                        cell.value = getItemValue(value, i);
                    }
                    else
                    {
                        cell.value = 0L;
                    }
                    label = new StringBuilder(String.valueOf(label)).append(cell.getText()).toString();
                }
                if (label != null)
                {
                    // -1 (white) is used when getColors has fewer entries than count.
                    int color = -1;
                    if (i < colors.length)
                        color = colors[i];
                    items.add(new BlockItem(-1, label, color));
                }
            }
        }
        return items;
    }

    /**
     * Folds the values of series index over bars [start, end) that are at or past its start bar
     * into minVal and maxVal; only series 0 adds to sumVal.
     */
    final void accumulate(int index, int start, int end)
    {
        for (int i = start; i < end; i++)
        {
            if (i >= getRefValue(index))
            {
                long value = getItemValue(i, index);
                if (index == 0)
                    sumVal += value;
                if (!hasValue)
                {
                    minVal = value;
                    maxVal = value;
                    hasValue = true;
                }
                else
                {
                    if (maxVal < value)
                    {
                        maxVal = value;
                    }
                    if (minVal > value)
                    {
                        minVal = value;
                    }
                }
            }
        }
    }

    @Override
    public final void draw(Canvas canvas)
    {
        // Draws the series from the first visible bar, scrollOffset, to the end of the record
        // list.
        int dataSize = (chart.dataList == null) ? 0 : chart.dataList.size();
        drawGrid(canvas, dataSize);
        drawSeries(canvas, chart.scrollOffset, dataSize);
        drawArea(canvas, chart.currentIndicatorArea(), dataSize);
    }

    void drawLabel(Canvas canvas, float posX, float posY, int dataSize, short param)
    {
        drawLegend(canvas, posX, posY, dataSize, param, StockUtil.lineColors);
    }

    /**
     * Despite its name, dataSize is the bar index whose values are shown; series that start after
     * it are omitted, and an index outside the record list shows 0. Entries are spaced by their
     * width plus a fifth of viewRight.
     */
    final void drawLegend(Canvas canvas, float posX, float posY, int dataSize, short param, int[] defaultColors)
    {
        StockUtil.drawTextAt(canvas, title, posX, posY, Paint.Align.LEFT, StockUtil.textColor, 12.0F, chart.paint);
        float offsetX = posX + chart.paint.measureText(title);

        QuoteCell cell = new QuoteCell(chart.paint);
        cell.digits = 12;
        cell.market = chart.goodsInfo.code;
        cell.threshold = chart.goodsInfo.lastClose;
        cell.type = param;

        int dataCount = chart.dataList.size();
        for (int i = 0; i < count; i++)
        {
            int refVal = getRefValue(i);
            if (dataSize >= refVal)
            {
                String label = labels[i];
                if (refVal >= 0)
                {
                    if ((dataSize >= 0) && (dataSize < dataCount))
                    {
                        cell.value = getItemValue(dataSize, i);
                    }
                    else
                    {
                        cell.value = 0L;
                    }
                    label = new StringBuilder(String.valueOf(label)).append(cell.getText()).toString();
                }
                if (label != null)
                {
                    int color = -1;
                    if (i < defaultColors.length)
                        color = defaultColors[i];
                    StockUtil.drawTextAt(canvas, label, offsetX, posY, Paint.Align.LEFT, color, 12.0F, chart.paint);
                    offsetX += chart.paint.measureText(label) + chart.viewRight / 5.0F;
                }
            }
        }
    }

    // Draws vertical separators where the date key (month or day) changes.
    protected void drawGrid(Canvas canvas, int dataSize)
    {
        CTrlPicIndArea area = chart.currentIndicatorArea();
        if (area == null)
            return;

        // leftmost x at which the next date label may start
        float nextLabelX = area.getAxisX();
        float top = (long) area.getPaddingTop() + (long) area.getTextHeight();
        float bottom = area.getHeight() - area.getPaddingBottom();
        // Empty data returns only after the area bounds are computed.
        if (dataSize <= 0)
            return;

        int lastDateKey = 0;
        int lastYear = 0;
        chart.setTextSize(chart.paint, 11.0F);
        // A separator must be at least the width of a five-character label plus one pixel from the
        // previous separator.
        int thresholdX = (int) chart.paint.measureText("08/20") + 1;
        float baseX = getXPosition(0);

        for (int i = chart.scrollOffset; i < dataSize; i++)
        {
            HisRecord rec = (HisRecord) chart.dataList.elementAt(i);
            float xPos = getXPosition(i - chart.scrollOffset);

            int dateKey;
            // Periods below 100 drop the last two digits of count to form the key; longer periods
            // drop four, reading count as an unsigned 32-bit value so large values stay positive.
            if (chart.period < 100)
            {
                dateKey = rec.count / 100;
            }
            else
            {
                dateKey = (int) ((rec.count & 0xFFFFFFFFL) / 10000);
            }

            if ((lastDateKey != dateKey) && (xPos >= nextLabelX))
            {
                chart.paint.setAntiAlias(false);
                float labelX = xPos + 1.0F;
                // yearPart drops the key's last two digits, and the label includes it only when it
                // changes: key 12345 gives "123/45", then key 12346 gives "46".
                int yearPart = dateKey / 100;
                String dateLabel;
                if (lastYear != yearPart)
                {
                    dateLabel = String.valueOf(yearPart);
                    dateLabel = new StringBuilder(String.valueOf(dateLabel)).append('/').append(StockUtil.padLeft(dateKey % 100, 2)).toString();
                }
                else
                {
                    dateLabel = StockUtil.padLeft(dateKey % 100, 2);
                }

                int labelWidth = (int) chart.paint.measureText(dateLabel) + 1;

                // A label that would overrun the picture area is pulled back so that it ends at
                // the area's right edge.
                if ((chart.picArea != null) && (labelWidth + labelX >= chart.picArea.getRight()))
                    labelX = chart.picArea.getRight() - labelWidth;

                chart.paint.setAntiAlias(true);
                chart.paint.setTextAlign(Paint.Align.LEFT);

                // a separator is only drawn far enough from the previous one
                if ((i != chart.scrollOffset) && (xPos - baseX >= thresholdX))
                {
                    CBlockPicHis.drawGridLine(canvas, xPos, top, xPos, bottom, StockUtil.gridColor);
                    baseX = xPos;
                }
                lastYear = yearPart;
                lastDateKey = dateKey;
                // The next key change is only taken once x passes the end of this label, so
                // crowded bars do not produce overlapping labels.
                nextLabelX = labelWidth + labelX;
            }
        }
    }

    /**
     * Draws each series as a line in StockUtil.lineColors order, so count must not exceed that
     * array's length.
     */
    void drawSeries(Canvas canvas, int start, int end)
    {
        for (int i = 0; i < count; i++)
        {
            drawLine(canvas, i, start, end, StockUtil.lineColors[i]);
        }
    }

    /**
     * Joins consecutive points of one series with 2-pixel antialiased segments, starting at its
     * start bar; a negative start skips the series entirely.
     */
    void drawLine(Canvas canvas, int seriesIndex, int start, int end, int color)
    {
        int refVal = getRefValue(seriesIndex);
        if (refVal < 0)
            return;

        chart.paint.setAntiAlias(true);
        chart.paint.setColor(color);
        chart.paint.setStrokeWidth(2.0F);

        float prevX = -1.0F;
        float prevY = -1.0F;

        for (int i = start; i < end; i++)
        {
            if (i >= refVal)
            {
                float x = getXPosition(i - start);
                long value = getItemValue(i, seriesIndex);

                // Zero values on bars dated after a positive expiry date (mainIndicatorParam) are
                // skipped, leaving a gap instead of a drop to zero.
                if ((value != 0L) || (((HisRecord) chart.dataList.elementAt(i)).count <= chart.mainIndicatorParam) || (chart.mainIndicatorParam <= 0))
                {
                    float y = valueToY(value);

                    // For the first drawn point, a point at the left edge or at the series start
                    // joins itself; otherwise the segment begins at the previous, off-screen bar
                    // so the line enters from the left.
                    if ((prevX < 0.0F) || (prevY < 0.0F))
                    {
                        if ((i - start <= 0) || (i <= refVal))
                        {
                            prevY = y;
                            prevX = x;
                        }
                        else
                        {
                            prevX = getXPosition(i - start - 1);
                            prevY = valueToY(getItemValue(i - 1, seriesIndex));
                        }

                    }

                    canvas.drawLine(prevX, prevY, x, y, chart.paint);
                    prevX = x;
                    prevY = y;
                }
            }
        }
        // Restores the shared paint settings that other drawing code expects.
        chart.paint.setAntiAlias(false);
        chart.paint.setStrokeWidth(1.0F);
    }

    void drawArea(Canvas canvas, CTrlPicAreaAbstract area, int param)
    {
        // Delegates the cursor line to the chart; param is the record count passed in by draw.
        chart.drawCursorLine(canvas, area, param);
    }

    /**
     * The base writes nothing; subclasses write their parameter list.
     */
    void writeData(DataOutputStream stream)
    {
    }

    /**
     * Returns the centre x of visible bar index: with axis x 40 and barWidth 8, index 3 gives 40 +
     * 24 + 4 = 68. Without a pager the axis offset is 0.
     */
    protected float getXPosition(int index)
    {
        CTrlPicIndArea area = null;
        if (chart.indicatorPager != null)
        {
            area = (CTrlPicIndArea) chart.indicatorAreas.get(chart.indicatorPager.getCurrentItem());
        }
        float areaOffset = (area != null) ? area.getAxisX() : 0.0F;
        return areaOffset + chart.barWidth * index + chart.barWidth / 2;
    }

    /**
     * Size in bytes of the writeShorts output: one length byte plus two bytes per parameter.
     */
    int getDataSize()
    {
        return getParams().length * 2 + 1;
    }

    /**
     * Resets the range, folds in every enabled series, then widens the smaller side to mirror the
     * larger one when the range crosses zero. With max 50 and min -20, min becomes -51; with max
     * 10 and min -40, max becomes 41; with max 5 and min -5, min becomes -6. An all-positive range
     * is left as it is.
     */
    void computeRange(int start, int end)
    {
        hasValue = false;
        sumVal = 0L;
        for (int i = 0; i < count; i++)
        {
            if (getRefValue(i) >= 0)
            {
                accumulate(i, start, end);
            }
        }
        long absMax = Math.abs(maxVal);
        long absMin = Math.abs(minVal);
        long absValue = absMax > absMin ? absMax : absMin;
        if (absValue == absMax)
        {
            if (minVal < 0L)
            {
                minVal = (-absValue - 1L);
            }
        }
        else if (maxVal > 0L)
        {
            maxVal = (absValue + 1L);
        }
    }

    // Shows the expiry notice from the first record dated after the expiry date.
    final void drawWarning(Canvas canvas, int start, int end)
    {
        // Reset on each call, so the warned check below never returns early.
        warned = false;
        CTrlPicIndArea area = chart.currentIndicatorArea();
        float dwX = 0.0F;
        float dwY = 0.0F;
        float dwRight = 0.0F;

        if (area != null)
        {
            // The area's text height and height are passed as the notice's vertical bounds, and
            // its right edge as the horizontal limit.
            dwX = area.getTextHeight();
            dwY = area.getHeight();
            dwRight = area.getRight();
        }

        int triggerIndex = 0;

        // Finds the first bar in view dated after the expiry date; index 0 can never trigger because 0
        // also means not found.
        for (int i = start; i < end; i++)
        {
            HisRecord rec = (HisRecord) chart.dataList.elementAt(i);
            if ((triggerIndex != 0) || (rec.count <= chart.mainIndicatorParam) || (chart.mainIndicatorParam <= 0))
                continue;
            triggerIndex = i;
        }

        if ((triggerIndex <= 0) || (warned))
            return;

        warned = true;
        // The notice is placed at the centre of the bar just before the trigger bar.
        float xPos = getXPosition(triggerIndex - start - 1);

        // The notice is only drawn for indicator types above 7 (the fund indicators); warned is
        // still set.
        if (chart.indicatorType <= 7)
            return;

        String[] messages = {"特色功能已过期，咨询400-000-0000", "过期"};
        chart.drawNotes(canvas, messages, xPos, dwX, dwRight, dwY + 1.0F);
    }

    void initLabels()
    {
    }

    /**
     * Draws series 0 as bars coloured by comparing lastValue with minValue: outlined in
     * colorGreater when lastValue >= minValue, otherwise filled in downBarColor. A bar less than a
     * pixel tall collapses to a horizontal line.
     */
    final void drawBars(Canvas canvas, int start, int end)
    {
        if (getRefValue(0) < 0)
            return;

        int halfBar = chart.barWidth / 2 - 1;
        // The base line sits one pixel below the zero level.
        float yZero = valueToY(0L) + 1.0F;

        for (int i = start; i < end; i++)
        {
            HisRecord rec = (HisRecord) chart.dataList.elementAt(i);
            float x = getXPosition(i - start);
            float y = valueToY(getItemValue(i, 0));

            if (rec.lastValue >= rec.minValue)
            {
                if (Math.abs(y - yZero) < 1.0F)
                {
                    StockUtil.drawLineColor(canvas, x - halfBar, yZero, x + halfBar, yZero, StockUtil.colorGreater, chart.paint);
                }
                else
                {
                    StockUtil.drawStrokeRect(canvas, x - halfBar - 0.5F, y, x + halfBar, yZero, StockUtil.colorGreater, chart.paint);
                }
            }
            else if (Math.abs(y - yZero) < 1.0F)
            {
                StockUtil.drawLineColor(canvas, x - halfBar, yZero, x + halfBar + 1.0F, yZero, StockUtil.downBarColor, chart.paint);
            }
            else
            {
                StockUtil.fillRect(canvas, x - halfBar - 1.0F, y, x + halfBar, yZero, StockUtil.downBarColor, chart.paint);
            }
        }
    }

    /**
     * Draws series 2 as vertical sticks from the zero line, colorGreater for values of 0 or more
     * and colorLess below 0; a negative start skips it.
     */
    final void drawVolumeLines(Canvas canvas, int start, int end)
    {
        if (getRefValue(2) < 0)
            return;

        float yBase = valueToY(0L);
        for (int i = start; i < end; i++)
        {
            long value = getItemValue(i, 2);
            float x = getXPosition(i - start);
            float y = valueToY(value);

            if (value >= 0L)
            {
                chart.paint.setColor(StockUtil.colorGreater);
            }
            else
            {
                chart.paint.setColor(StockUtil.colorLess);
            }

            canvas.drawLine(x, yBase, x, y, chart.paint);
        }
    }

    /**
     * Default legend and menu colours; subclasses with their own palettes override this.
     */
    int[] getColors()
    {
        return StockUtil.lineColors;
    }

    /**
     * Converts the packet's ints to shorts, so values outside the short range wrap. The result has
     * the packet's count as its length, and slots beyond the values array stay 0; with no packet
     * the result is empty.
     */
    final short[] getParams()
    {
        short[] paramArr = new short[0];
        IntListPacket packet;
        if ((periodIndex >= 0) && (periodIndex < StockUtil.indicatorList.size()))
        {
            packet = (IntListPacket) StockUtil.indicatorList.elementAt(periodIndex);
        }
        else
        {
            // Out-of-range slots, including negative ones, are built on demand from the list by
            // StockUtil.buildIndicator.
            packet = StockUtil.buildIndicator(StockUtil.indicatorList, periodIndex);
        }
        if (packet != null)
        {
            paramArr = new short[packet.getCount()];
            int[] values = packet.getValues();
            for (int i = 0; (i < paramArr.length) && (i < values.length); i++)
            {
                paramArr[i] = (short) values[i];
            }
        }
        return paramArr;
    }
}
