/*
 * Draws four lines on an ObvSeries base with a legend in matching colours. initLabels sets an
 * empty title and fixed labels, and writeData writes the parameters.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import java.io.DataOutputStream;

final class LongTengSiHaiSeries extends ObvSeries
{
	final CBlockPicHis block8;

	LongTengSiHaiSeries(CBlockPicHis picHis)
	{
		super(picHis);
		hasValue = true;
		block8 = picHis;
		count = 4;
		periodIndex = 22;
		initLabels();
	}

	@Override
	final void drawLabel(Canvas canvas, float f, float f1, int pos, short tp)
	{
		drawLegend(canvas, f, f1, pos, tp, getColors());
	}

	@Override
	final void drawSeries(Canvas canvas, int start, int end) {
		// These are ARGB ints: -1 is 0xffffffff, -16711936 is 0xff00ff00, -256 is 0xffffff00 and
		// -65536 is 0xffff0000. Keep them equal to getColors.
		int  colors[] = new int[4];
		colors[0] = -1;
		colors[1] = -16711936;
		colors[2] = -256;
		colors[3] = -65536;
		for(int j = 0; j < count; j++)
			drawLine(canvas, j, start, end, colors[j]);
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
	final int getDataSize()
	{
		return 1 + getParams().length * 2;
	}

	@Override
	final void initLabels()
	{
		// The empty title leaves the legend to the four labels.
		title = "";
		labels[0] = "龙腾四海=";
		labels[1] = "海=";
		labels[2] = "海天=";
		labels[3] = "天=";
	}

	@Override
	final int[] getColors()
	{
		int colors[] = { -1, -16711936, -256, -65536 };
		return colors;
	}
}
