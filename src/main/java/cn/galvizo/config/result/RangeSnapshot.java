/*
 * Extends the base snapshot with start and end positions and two int arrays, points and weights.
 * The full constructor first runs the base default constructor, then fills quote, count and the
 * two flags through setters, which leaves selected and expanded false. The arrays are stored and
 * returned by reference, not copied.
 */
package cn.galvizo.config.result;

import cn.galvizo.model.StockQuote;

public final class RangeSnapshot extends BaseSnapshot
{

	public RangeSnapshot()
	{
		start = 0;
		end = 0;
		points = null;
		weights = null;
	}

	public RangeSnapshot(StockQuote stockquote, int count, boolean visible, boolean active, int start, int end, int points[], 
			int weights[])
	{
		this.start = 0;
		this.end = 0;
		this.points = null;
		this.weights = null;
		setQuote(stockquote);
		setCount(count);
		setVisible(visible);
		setActive(active);
		this.start = start;
		this.end = end;
		this.points = points;
		this.weights = weights;
	}

	public final int getStart()
	{
		return start;
	}

	public final int getEnd()
	{
		return end;
	}

	public final int[] getPoints()
	{
		return points;
	}

	public final int[] getWeights()
	{
		return weights;
	}

	private int start;
	private int end;
	private int points[];
	private int weights[];
}
