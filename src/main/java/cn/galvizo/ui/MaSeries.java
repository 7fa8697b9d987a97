/*
 * Draws moving-average lines on the price area, one per parameter. It maps values to y between the
 * block's price levels and reads them directly from each record's intValues. It draws no grid,
 * adds the block's cursor line through drawArea, and centres each point in its bar slot.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import cn.galvizo.ctrl.CTrlPicAreaAbstract;

import java.io.DataOutputStream;

final class MaSeries extends PicIndicator
{
    final CBlockPicHis block;

    MaSeries(CBlockPicHis picHis)
    {
        super(picHis);
        block = picHis;
        periodIndex = 0;
        // One line per parameter, so the parameter count sets count.
        count = getParams().length;
        initLabels();
    }

    @Override
    final float valueToY(long val)
    {
        float max = 0F;
        float min = 0F;
        if(block.picArea != null)
        {
            // The top limit is 1.5 text heights below the top padding, and the bottom limit is
            // half a text height above the bottom padding. With no picArea both stay 0, so every
            // value maps to 0.
            min = (block.picArea.getTextHeight() * 3F) / 2F + block.picArea.getPaddingTop();
            max = (float)block.picArea.getBottom() - block.picArea.getPaddingBottom() - block.picArea.getTextHeight() / 2F;
        }
        // Linear interpolation between the top level (priceLevels[0]) and the bottom level (priceLevels[4])
        long a = (long)min * (val - block.priceLevels[4]);
        long b = (long)max * (block.priceLevels[0] - val);
        long c = a + b;
        float result;
        if (  (block.priceLevels[0] - block.priceLevels[4])==0)
        	result = min;
        else 
        {
            // Example: min 30, max 230, priceLevels[0] 200, priceLevels[4] 100, val 150 gives
            // (30*50 + 230*50) / 100 = 130. Integer division drops any fraction.
            result = (int)( c/( (block.priceLevels[0] - block.priceLevels[4])) );    
        }
        // Clamping keeps values beyond the two levels inside the drawing area.
        if(result<min)
        	result = min;
    	else if(result>max)
    		result = max;

        return result;
    }

    @Override
    final int getRefValue(int i)
    {
        // Indexes outside group1Values give 0.
        if(i < block.group1Values.length && i >= 0)
            return block.group1Values[i];
        else
            return 0;
    }

    @Override
    final long getItemValue(int i, int j)
    {
        return ((HisRecord)block.dataList.elementAt(i)).intValues[j];
    }

    @Override
    protected final void drawGrid(Canvas canvas, int i)
    {
    }

    @Override
    final void drawArea(Canvas canvas, CTrlPicAreaAbstract area, int i)
    {
        block.drawCursorLine(canvas, block.picArea, i);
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
    protected final float getXPosition(int i)
    {
        // Returns the centre of slot i: axisX 10, barWidth 8 and i 3 give 10 + 24 + 4 = 38.
        return block.picArea == null ? 0F : block.picArea.getAxisX() + block.barWidth * i + block.barWidth / 2;
    }

    @Override
    final int getDataSize()
    {
        return 1 + getParams().length * 2;
    }

    @Override
    final void initLabels()
    {
        title = "MA ";
        short params[] = getParams();
        // Parameters beyond labels.length get no label.
        for(int i = 0; i < params.length; i++)
            if(i < labels.length)
                labels[i] = (new StringBuilder(String.valueOf(params[i]))).append('=').toString();

    }
}
