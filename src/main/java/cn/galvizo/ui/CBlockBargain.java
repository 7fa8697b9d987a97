/*
 * Shows a paged list of individual trades for the current security, as a pull-to-refresh list
 * under a title row. writeRequest sends the code, mode, start and signed page size. readResponse
 * decodes a bit-packed reply into BargainState items, newest first, trims them to one page plus
 * one entry and posts BargainRefreshTask on the handler. rebuildRows turns the items into string
 * maps for BargainAdapter, with four columns or, for fund and warrant codes, six. prevPage and
 * nextPage move pageIndex and start and request again, and a cached QuoteSnapshot keyed by start,
 * size and direction can fill the view before any reply arrives.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.bitstream.BitstreamDecoder;
import cn.galvizo.bitstream.PackedNumber;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.QuoteSnapshot;
import cn.galvizo.ctrl.PullToRefreshListLayout;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.StockQuote;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class CBlockBargain extends CBlockGoods
{
	/**
	 * Each row view is filled from the key at the same position in columnKeys, so the two arrays
	 * must stay the same length; the extended pair below works the same way with six entries.
	 */
	private int columnIds[];
	private String columnKeys[];
	private static final String TAG = CBlockBargain.class.getSimpleName();
	private int extendedColumnIds[];
	String extendedColumnKeys[];
	private ViewGroup footerView;
	private int columnWidth1;
	private int columnWidth2;
	private int columnWidth3;
	private int columnWidth4;
	/**
	 * True for codes that StockQuote treats as fund or warrant; it selects the six-column layout
	 * here and the sequence fields when decoding.
	 */
	boolean isFutures;
	private String extendedTitles[];
	private String titles[];
	/**
	 * BargainState entries kept newest first: insertItem puts new trades at index 0 and
	 * computeColumnWidths trims the tail.
	 */
	Vector items;

	/**
	 * Sent as the mode byte; a reply whose flags carry bit 8 sets it to 0, and a change of code
	 * resets it to 1.
	 */
	protected byte sortMode;
	protected int total;
	/**
	 * First trade position asked for; -1 is the reset value and is also used when there is no
	 * total to page from.
	 */
	protected int start;
	private String label;
	/**
	 * Signed count sent with each request: positive pageSize from prevPage, negative from
	 * nextPage; getCacheKey folds its sign into the key.
	 */
	short sortKey;
	/**
	 * 0 until a page is turned, then 1 after nextPage and 2 after prevPage; the first turn in a
	 * new direction only sets it, without moving pageIndex.
	 */
	private int pageDirection;
	/**
	 * -1 while the latest trades are shown; otherwise start is total minus pageIndex times
	 * pageSize.
	 */
	private int pageIndex;
	/** 每页的成交笔数 */
	static int pageSize = 20;
	/** 计算列宽时每列的留白 */
	protected int padding = 8;

	public CBlockBargain(Context context) {
		super(context);

		columnIds = new int[] { R.id.text0, R.id.text1, R.id.text2, R.id.text3 };
		columnKeys = new String[] { "time", "m_lValue", "m_amount", "few" };
		extendedColumnIds = new int[] { R.id.text0, R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5 };
		extendedColumnKeys = new String[] { "time", "m_lValue", "m_amount", "few", "other2", "other3" };

		items = new Vector();

		columnWidth1 = 0;
		columnWidth2 = 0;
		columnWidth3 = 0;
		columnWidth4 = 0;

		isFutures = false;

		extendedTitles = new String[] {
			"\u65F6\u95F4",
			"\u4EF7\u683C",
			"\u91CF",
			"\u5F00",
			"\u5E73",
			"\u6027\u8D28"
		};
		titles = new String[] { "\u65F6\u95F4", "\u4EF7\u683C", "\u91CF", "\u7B14" };
		sortMode = 1;
		total = 0;
		start = -1;
		label = null;
		sortKey = (short) CBlockBargain.pageSize;
		pageDirection = 0;
		pageIndex = -1;
		// Both objects are created only when the inherited fields are still null, so a pair that
		// already exists is kept.
		if( gestureDetector == null && listAdapter == null )
		{
			listAdapter = new GoodsGestureListener(this);
			gestureDetector = new GestureDetector(listAdapter);
		}
	}

	/**
	 * Same defaults as the single-argument constructor, for inflation from layout XML.
	 */
	public CBlockBargain(Context context, AttributeSet attrs) {
		super(context, attrs);

		columnIds = new int[] { R.id.text0, R.id.text1, R.id.text2, R.id.text3 };
		columnKeys = new String[] { "time", "m_lValue", "m_amount", "few" };
		extendedColumnIds = new int[] { R.id.text0, R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5 };
		extendedColumnKeys = new String[] { "time", "m_lValue", "m_amount", "few", "other2", "other3" };

		items = new Vector();

		columnWidth1 = 0;
		columnWidth2 = 0;
		columnWidth3 = 0;
		columnWidth4 = 0;

		isFutures = false;

		extendedTitles = new String[] {
			"\u65F6\u95F4",
			"\u4EF7\u683C",
			"\u91CF",
			"\u5F00",
			"\u5E73",
			"\u6027\u8D28"
		};
		titles = new String[] { "\u65F6\u95F4", "\u4EF7\u683C", "\u91CF", "\u7B14" };
		sortMode = 1;
		total = 0;
		start = -1;
		label = null;
		sortKey = (short) CBlockBargain.pageSize;
		pageDirection = 0;
		pageIndex = -1;
		if( gestureDetector == null && listAdapter == null )
		{
			listAdapter = new GoodsGestureListener(this);
			gestureDetector = new GestureDetector(listAdapter);
		}
	}

	PullToRefreshListLayout refreshListView;
	BargainAdapter adapter;



	protected ListView listView;
	/**
	 * One HashMap per shown trade, keyed by the column keys plus the ZD1 and ZD2 marks; the
	 * adapter holds this list, so it is cleared and refilled rather than replaced.
	 */
	protected ArrayList rows = new ArrayList();

	/**
	 * Column 1 gets weight 0.85 and every other column weight 1, so the second title is narrower;
	 * all titles are centred, bold and size 14.
	 */
	private LinearLayout buildTitleRow(String[] titles) {

		LinearLayout row = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(params);

		row.setBackgroundDrawable(getResources().getDrawable(R.drawable.bargain_title_bg));

		TextView tvs[] = new TextView[titles.length];
		for( int i = 0; i < tvs.length; i++ )
		{
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			p.weight = 1;
			tvs[i] = new TextView(getContext());

			switch( i )
			{
				case 0:
					p.weight = 1;
					break;
				case 1:
					p.weight = 0.85f;
					break;
				default:
					break;
			}
			tvs[i].setLayoutParams(p);
			tvs[i].setGravity(Gravity.CENTER);
			tvs[i].getPaint().setFakeBoldText(true);
			tvs[i].setTextColor(getResources().getColor(R.color.bargain_title_textcolor));
			tvs[i].setText(titles[i]);
			tvs[i].setTextSize(14);
			row.addView(tvs[i]);
		}
		return row;
	}

	/**
	 * Prepends the padding character until text reaches length characters; text already that long
	 * is returned unchanged, since n is then zero or negative.
	 */
	private static String padLeft(String text, int length) {
		int n = length - text.length();
		for( int i = 0; i < n; i++ )
		{
			text = "\u3000" + text;
		}
		return text;
	}

	/**
	 * A trade with the same count as one already held replaces it in place; any other goes to the
	 * front, so the most recently inserted new trade heads the list.
	 */
	private void insertItem(BargainState state) {
		int i;
		for( i = 0; i < items.size(); i++ )
		{
			if( state.count == ((BargainState) items.elementAt(i)).count )
			{
				break;
			}
		}

		if( i != items.size() )
		{
			items.remove(i);
			items.insertElementAt(state, i);
		}
		else
		{
			items.insertElementAt(state, 0);
		}
	}

	/**
	 * Builds rows for at most pageSize items; the adapter is created on the first call that has
	 * data, with the column set chosen by isFutures, and later calls only notify it.
	 */
	final void rebuildRows() {
		rows.clear();
		HashMap group = new HashMap();
		QuoteCell impl = new QuoteCell(super.paint);
		impl.market = goodsInfo.code;
		impl.threshold = goodsInfo.lastClose;
		int count = items.size();
		if( !loaded )
		{
			group.put("progrees", "\u6B63\u5728\u4E0B\u8F7D\u6570\u636E, \u8BF7\u7A0D\u7B49...");
		}
		else
		{
			if( count != 0 )
			{

				int lastTime = 0;

				int nLastVal = ((BargainState) items.elementAt(0)).index;

				int max = 0;
				for( int i = 0; i < pageSize; i++ )
				{
					HashMap group2 = new HashMap();

					if( i >= items.size() )
					{
						break;
					}

					BargainState state = (BargainState) items.elementAt(i);

					// count packs a time: count / 100 is the HHMM part and count % 100 the last
					// two digits, so 93015 gives time 930 and minTime 15.
					int time = state.count / 100;
					// Bond funds shift the clock by seven hours and wrap past midnight: 2000
					// becomes 2700, then 300, shown as 03:00.
					if( StockQuote.isBondFund(goodsInfo.code) )
					{
						time = time + 700;
						if( time > 2400 )
						{
							time = time - 2400;
						}
					}
					int minTime = state.count % 100;
					// A row in the same HHMM as the row above shows only the last two digits,
					// padded to the widest full time seen: ':15' is three long, so with max 5 it
					// gets two padding characters.
					if( lastTime != 0 && lastTime == time )
					{
						String mm = ':' + StockUtil.padLeft(minTime, 2);
						if( mm.length() < max )
						{
							mm = padLeft(mm, max);
						}
						group2.put("time", mm);
					}
					else
					{
						String mm = StockUtil.padLeft((time / 100), 2) + ':' + StockUtil.padLeft(time % 100, 2);
						if( mm.length() > max )
						{
							max = mm.length();
						}
						group2.put("time", mm);
					}

					impl.type = 2;
					impl.value = state.index;
					group2.put("m_lValue", impl.getText());

					// the latest stands first: the tick before this one is the row below
					nLastVal = i + 1 < items.size() ? ((BargainState) items.elementAt(i + 1)).index : 0;
					// ZD1 marks a rise (1) or fall (-1) against the older trade in the next row;
					// an unchanged price and the last row, which has no row below, get no mark.
					if( nLastVal > 0 && nLastVal != state.index )
					{
						if( nLastVal < state.index )
						{
							group2.put("ZD1", "1");
						}
						else
						{
							group2.put("ZD1", "-1");
						}
					}

					// ZD2 follows the sign of the trade's flag; a zero flag leaves it unset.
					impl.type = -8;
					impl.value = state.time;
					impl.direction = state.flag;
					group2.put("m_amount", impl.getText());

					if( impl.direction > 0 )
					{
						group2.put("ZD2", "1");
					}
					else if( impl.direction < 0 )
					{
						group2.put("ZD2", "-1");
					}

					if( !isFutures )
					{
						impl.type = 7;
						impl.value = state.size;
						group2.put("few", impl.getText());
					}
					else
					{
						// Futures rows fill three columns from the same sequence difference,
						// amount and flag, told apart only by QuoteCell types -9, -10 and -11.
						impl.type = -9;
						impl.value = state.sequence;
						impl.reference = state.time;
						impl.direction = state.flag;
						group2.put("few", impl.getText());
						impl.type = -10;
						group2.put("other2", impl.getText());
						impl.type = -11;
						group2.put("other3", impl.getText());
					}
					rows.add(group2);

					lastTime = time;
					nLastVal = ((BargainState) items.elementAt(i)).index;
				}

				if( adapter == null )
				{
					if( isFutures )
					{
						adapter = new BargainAdapter( this, getContext(), rows, extendedColumnKeys, extendedColumnIds );
					}
					else
					{
						adapter = new BargainAdapter( this, getContext(), rows, columnKeys, columnIds );
					}
					if( adapter != null )
						listView.setAdapter(adapter);
				}

				if( adapter != null )
				{
					adapter.notifyDataSetChanged();
				}

				// Rows stay empty before loading or with no items, and in those cases the adapter
				// is neither created nor notified.
				return;
			}
			group.put("error", "\u6CA1\u6709\u76F8\u5173\u4FE1\u606F\u0021");
		}
	}

	/**
	 * Trims items to pageSize + 1, then finds the largest amount, volume and sequence difference
	 * among them and measures sample strings with the block's paint to set the column widths; an
	 * empty list changes nothing.
	 */
	private void computeColumnWidths() {
		long i = 0;
		int j = 0;
		long symb = 0;
		int count = items.size();

		if( count == 0 )
		{
			return;
		}
		// keep at most one page plus one entry
		for( int k = 0; k < count - pageSize - 1; k++ )
		{
			items.removeElementAt(items.size() - 1);
		}

		count = items.size();

		for( int k = 0; k < count; k++ )
		{
			BargainState state = (BargainState) items.elementAt(k);
			if( k == 0 || i < state.time )
			{
				i = state.time;
			}
			if( k == 0 || j < state.size )
			{
				j = state.size;
			}
			if( isFutures && k == 0 || symb < state.sequence )
			{
				symb = state.sequence;
			}
		}

		// Widths come from the measured text of a sample time, the last close and the largest
		// amount, the last two plus 8 pixels each; the four-column case also uses the largest
		// volume, the six-column case ten times the largest sequence difference.
		float w1 = super.paint.measureText("15:00");
		float w2 = super.paint.measureText(StockQuote.formatValue(goodsInfo.lastClose, goodsInfo.code)) + 8;
		float w5 = super.paint.measureText(StockQuote.formatAmountValue(i, goodsInfo.code)) + 8;

		if( !isFutures )
		{
			float j1 = super.paint.measureText(String.valueOf(j));

			columnWidth1 = (int) (padding + w1 * 2 + w2 * 2 - w5 - j1) / 3 - 8;
			columnWidth2 = (int) (w1 + padding * 2 + w2 + w5 - j1 * 2) / 3;
		}
		else
		{
			float j1 = super.paint.measureText(String.valueOf((symb * 10)));

			columnWidth1 = (int) (padding + w1 + w2 + w2 / 2 - w5 - j1 - j1) / 3 - 8;
			columnWidth2 = (int) (padding * 2 + w1 + w2 + w2 / 2 + w5 - j1 * 2 - j1 * 2) / 4;
			columnWidth3 = (int) (padding * 3 + w1 + w2 + w2 + w5 + j1 * 1 - j1) / 5;
			columnWidth4 = (int) (w1 + padding * 4 + w2 + w2 + w5 + j1 * 2 + j1 * 2) / 6;
		}
	}

	/**
	 * Restores paging state and items only when the cached snapshot's quote has the current code,
	 * then rebuilds layout and rows; no cache, no entry, another type or another code gives false.
	 */
	private boolean loadFromCache() {
		Cache cache = getCache();
		if( cache == null )
		{
			return false;
		}

		Object data = cache.get(getCacheKey(), SerializableCodec.getInstance());
		QuoteSnapshot item = null;
		if( data != null && data instanceof QuoteSnapshot )
		{
			item = (QuoteSnapshot) data;
		}

		if( item != null )
		{
			StockQuote quote = item.getQuote();
			if( quote != null && quote.code == goodsInfo.code )
			{
				// Snapshot getters map onto fields by position: kind to sortMode, index to total,
				// active to isFutures, count to start, code to sortKey.
				sortMode = item.getKind();
				items = item.getItems();
				total = item.getIndex();
				isFutures = item.isActive();
				start = item.getCount();
				sortKey = item.getCode();
				revision = item.revision;
				buildLayout();
				if( refreshListView != null )
				{
					refreshListView.onRefreshComplete();
				}
				updateTitle();

				rebuildRows();
				requestLayout();
				invalidate();
				return true;
			}
		}
		return false;
	}

	@Override
	public final int getRequestLength() {
		return 11;
	}

	@Override
	public final short getDataType() {
		return (short) 21505;
	}

	@Override
	public final void initView() {
		super.initView();
		buildLayout();
	}

	@Override
	public final void writeRequest(DataOutputStream stream) {
		try
		{
			stream.writeInt(goodsInfo.code);
			stream.writeByte(sortMode);
			stream.writeInt(start);
			stream.writeShort(sortKey);
		}
		catch( Exception ex )
		{
		}
	}

	@Override
	public final void onRefresh(boolean flag) {
		if( flag )
		{
			initView();
		}
		else
		{
			this.buildLayout();
			this.requestLayout();
		}
	}

	@Override
	public final boolean readResponse(DataInputStream stream, HttpSocketThread thread) {
		// Passed to BargainRefreshTask; flag bit 1 changes it to 190500 and marks the thread
		// finished.
		int i = 100000;
		try
		{
			int j = stream.readInt();
			byte flags = 0;
			if( j == goodsInfo.code )
			{
				if( items != null )
				{
					items.removeAllElements();
				}
				// Recomputed from the reply's code with the same fund-or-warrant test that
				// buildLayout and onPageChanged use.
				isFutures = StockQuote.isFundCode((long) j) || StockQuote.isWarrant(j) ? true : false;
				flags = stream.readByte();

				if( (flags & 1) != 0 )
				{
					thread.finished = true;
					i = 190500;
				}
				// Bit 2 means a trade body follows; bit 8 within it adds the last close and stock
				// name, which are also saved as a recent stock.
				if( (flags & 2) != 0 )
				{
					if( (flags & 8) != 0 )
					{
						sortMode = 0;
						goodsInfo.lastClose = stream.readInt();
						goodsInfo.stockName = StockUtil.readString(stream);
						StockUtil.addRecentStock(goodsInfo.code, goodsInfo.stockName, "");
					}
					BitstreamDecoder decoder = new BitstreamDecoder(stream);
					total = decoder.readValue(BitstreamDecoder.unsigned8x12Codes, null, false);
					boolean clearItems = (byte) decoder.readBits(1, true) != 0;
					if( clearItems )
					{
						items.removeAllElements();
					}
					// One bit picks the price multiplier, 1 for 0 and 10 for 1; every decoded
					// price below is multiplied by it.
					if( (byte) decoder.readBits(1, true) == 0 )
					{
						goodsInfo.decimalDigits = 1;
					}
					else
					{
						goodsInfo.decimalDigits = 10;
					}
					start = decoder.readValue(BitstreamDecoder.unsigned8x12Codes, null, false);

					// While paging, start is recomputed from the new total instead of the value
					// just read: total 95 and pageIndex 2 give 55.
					if( pageIndex >= 0 )
					{
						start = total - pageIndex * pageSize;
					}
					int last_index = 0;
					PackedNumber lastSequence = new PackedNumber();
					BargainState item;
					PackedNumber sequence;
					int num = decoder.readValue(BitstreamDecoder.unsigned5x8Raw12Codes, null, false);
					int last_count = 0;
					for( int l = 0; l < num; l++ )
					{
						item = new BargainState(this);
						sequence = new PackedNumber();
						// The first trade carries an absolute 18-bit count and price; each later
						// one carries an interval added through StockUtil.addTimeInt and a signed
						// price change from the previous price.
						if( l == 0 )
						{
							item.count = decoder.readBits(18, true);

							last_index = decoder.readValue(BitstreamDecoder.unsigned8x16x24CodesSecond, null, false);
						}
						else
						{
							int interval = decoder.readValue(BitstreamDecoder.unsigned4x8Raw18Codes, null, false);
							item.count = StockUtil.addTimeInt(last_count, interval);
							last_index = decoder.readValue(BitstreamDecoder.signed2x4x8x16Codes, last_index, false);
						}
						item.index = goodsInfo.decimalDigits * last_index;

						if( !isFutures )
						{
							item.size = decoder.readValue(BitstreamDecoder.unsigned7x12x16CodesSecond, null, false);

							item.time = decoder.readLongValue(BitstreamDecoder.hundreds4x8x12Codes, null).toLong();

							// Two bits minus one give a flag from -1 to 2.
							item.flag = (byte) (decoder.readBits(2, true) - 1);

						}
						else
						{
							item.time = decoder.readLongValue(BitstreamDecoder.unsigned9x11x16Codes, null).toLong();

							item.flag = (byte) (decoder.readBits(2, true) - 1);
							// The first futures trade reads a base sequence and then its own;
							// later ones are read relative to the previous, and item.sequence
							// keeps the difference from the previous value.
							if( l == 0 )
							{
								lastSequence = decoder.readLongValue(BitstreamDecoder.unsigned20Codes, null);
								sequence = decoder.readLongValue(BitstreamDecoder.unsigned20Codes, null);
							}
							else
							{
								sequence = decoder.readLongValue(BitstreamDecoder.unsigned20Codes, lastSequence);
							}
							item.sequence = sequence.toLong() - lastSequence.toLong();
						}
						insertItem(item);

						// These carry the base for the next trade's deltas.
						last_count = item.count;
						lastSequence = sequence;
					}
				}
				super.loaded = true;
			}
		}
		catch( Exception ex )
		{
		}
		computeColumnWidths();
		handler.post(new BargainRefreshTask(this, i));
		return true;
	}

	@Override
	public final void requestData() {
		super.requestData();
	}


	/**
	 * Moves toward newer trades: a repeated press lowers pageIndex, floored at 0, and start
	 * becomes total minus pageIndex times pageSize, so total 95 on page 0 gives 95; with no total,
	 * start is -1. loaded is cleared before the request.
	 */
	protected final void prevPage() {
		if( pageDirection == 2 )
		{
			pageIndex -= 1;
		}
		else
		{
			pageDirection = 2;
		}

		if( pageIndex < 0 )
		{
			pageIndex = 0;
		}

		if( pageIndex >= 0 && total > 0 )
		{
			start = total - pageIndex * pageSize;
		}
		else
		{
			start = -1;
		}
		sortKey = (short) pageSize;
		super.loaded = false;
		super.requestData();
	}

	/**
	 * Moves toward older trades with a negative sortKey; pageIndex is kept between 1 and one below
	 * the page count, so total 95 makes 5 pages, index at most 4 and start 95 - 80 = 15. With
	 * total 0 the index ends at -1 and start at -1.
	 */
	protected final void nextPage() {
		sortKey = (short) -pageSize;

		if( pageDirection == 1 )
		{
			pageIndex += 1;
		}
		else
		{
			pageDirection = 1;
		}
		// page 0 is the latest, already shown: the next page is at least 1
		if( pageIndex < 1 )
		{
			pageIndex = 1;
		}

		int maxIndex = total / pageSize;
		if( total % pageSize != 0 )
		{
			maxIndex += 1;
		}

		if( pageIndex + 1 > maxIndex )
		{
			pageIndex = maxIndex - 1;
		}

		if( pageIndex >= 0 && total > 0 )
		{
			start = total - pageIndex * pageSize;
		}
		else
		{
			start = -1;
		}
		super.loaded = false;
		super.requestData();
	}

	@Override
	public final void onPageChanged(int code) {
		if( code != goodsInfo.code )
		{
			start = -1;
			sortMode = 1;
			pageIndex = -1;
			pageDirection = 0;
			sortKey = 20;
			if( items != null )
			{
				items.clear();
			}
			adapter = null;
		}
		super.onPageChanged(code);
		isFutures = StockQuote.isFundCode((long) code) || StockQuote.isWarrant(code) ? true : false;
	}

	@Override
	public final String getCacheKey() {
		// Keys differ by start, size and direction: start -1 with sortKey 20 appends -1200, with
		// sortKey -20 appends -1201.
		return super.getCacheKey() + start + Math.abs(sortKey) + (sortKey > 0 ? 0 : 1);
	}

	@Override
	public final void loadData() {
		boolean flag = loadFromCache();

		if( needsReload(pendingRevision) || isStale(pendingRevision) && !flag || needsReload(revision) )
		{
			super.requestData();
		}
		if( !loaded && !flag )
		{
			if( super.progressDialog == null )
			{
				super.createProgressDialog();
			}
			super.progressDialog.setMessage("\u6B63\u5728\u8BF7\u6C42\u6570\u636E...");
			super.progressDialog.show();
			requestData();
		}
		updateTitle();
	}

	@Override
	public final void onDataChanged(StockQuote stockquote) {
		if( stockquote.code != goodsInfo.code )
		{
			start = -1;
			sortMode = 1;
			pageIndex = -1;
			pageDirection = 0;
			sortKey = 20;
			if( items != null )
			{
				items.clear();
			}
			adapter = null;
		}
		super.onDataChanged(stockquote);
		buildLayout();
	}


	@Override
	public final void buildLayout() {

		setOrientation(LinearLayout.VERTICAL);

		isFutures = StockQuote.isFundCode((long) goodsInfo.code) || StockQuote.isWarrant(goodsInfo.code) ? true : false;

		if( isFutures )
		{
			removeAllViews();
			addView(buildTitleRow(extendedTitles));
		}
		else
		{
			removeAllViews();

			addView(buildTitleRow(titles));
		}

		if( listView == null )
		{

			refreshListView = new PullToRefreshListLayout(getContext());
			refreshListView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			ListView l = (ListView) refreshListView.getRefreshableView();
			l.setBackgroundColor(StockUtil.listBackgroundColor);
			l.setCacheColorHint(0);
			l.setVerticalFadingEdgeEnabled(false);

			listView = (ListView) refreshListView.getRefreshableView();

			listView.setCacheColorHint(getResources().getColor(R.color.bargain_title_bgd));
			listView.setClickable(false);
			listView.setSelector(R.color.bargain_title_bgd);

			if( refreshListView != null && listView != null )
			{

				refreshListView.setOnRefreshListener(new BargainCallback(this));

				if( footerView == null )
				{
					footerView = (ViewGroup) View.inflate(getContext(), R.layout.listview_footer, null);
					footerView.setOnClickListener(new BargainClickListener(this));
				}
				// Removing first keeps the footer from being attached twice.
				listView.removeFooterView(footerView);
				listView.addFooterView(footerView, null, true);
			}
		}
		// Re-added on every call because removeAllViews above detached it.
		addView(refreshListView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
