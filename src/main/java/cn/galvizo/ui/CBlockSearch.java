/*
 * Searches for stocks by keyword. The request is type 25001 with the search type, a length byte
 * and the keyword bytes. The reply is a list of Choice records, and each one's id, name and code
 * are passed to StockUtil.updateNames. readResponse fills stocks and then posts SearchResultTask
 * to the UI thread. refreshViews builds a header and a ListView of name and code rows, each with a
 * radio selection flag. In fuzzy mode the header has one column and rows use csearch_list1.
 * bindBlock sets the block up for use inside a dialog, with no menu bar.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.Choice;
import cn.galvizo.model.StockQuote;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CBlockSearch extends CBlock {
	/**
	 * writeRequest sends only the low 8 bits of the length. A 300-byte keyword would be announced
	 * as 44 bytes.
	 */
	protected byte[] keyword = null;
	protected byte searchType = -1;
	protected boolean fuzzy = false;
	protected CBlockAddZXG addBlock = null;
	protected AlertDialog dialog = null;
	protected ImageView indicatorImage = null;
	protected int selectedIndex = 0;
	/**
	 * null before any reply arrives. An empty array means nothing matched, and refreshViews then
	 * shows a failure header.
	 */
	protected Choice[] stocks = null;
	int  listOffset=0;
	private String matchText = "匹配股票";
	protected SearchListAdapter adapter = null;
	protected ArrayList rows = null;
	protected ListView listView = null;
	protected LinearLayout headerRow = null;
	protected int columnCount = 2;
	/** 放在弹出框中时菜单栏不可用，左右键的文字 */
	protected boolean menuEnabled = true;
	protected String leftKeyText = "";
	protected String rightKeyText = "";

	public CBlockSearch(Context ctx) {
		super(ctx);
	}

	public CBlockSearch(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	// Flips the selection of the row's stock unless it is locked, then updates its radio icon.
	static void toggleSelection(CBlockSearch search, View view, int position) {
		ImageView selectedImage = (ImageView) view.findViewById(R.id.csearch_selectedimg);
		if (selectedImage != null) {
			if (search.stocks[position] != null && !search.isSelectionLocked(search.stocks[position].id)) {
				search.stocks[position].checked = !search.stocks[position].checked;
			}
			selectedImage.setBackgroundDrawable(search.getResources()
					.getDrawable(search.stocks[position].checked ? R.drawable.btn_radio_on : R.drawable.btn_radio_off));
		}
	}

	/** 已在自选股中的股票不能再选 */
	final boolean isSelectionLocked(int id) {
		// An id is locked when StockUtil.selectedStocks already contains it, which means an index
		// of 0 or more.
		return StockUtil.indexOfStockId(StockUtil.selectedStocks, id) >= 0;
	}

	/**
	 * Builds count equal-weight TextViews. The first is left-aligned, the second right-aligned,
	 * and any others keep default gravity.
	 */
	private LinearLayout createHeader(int count) {
		LinearLayout result;
		result = new LinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		result.setLayoutParams(lp);
		result.setPadding(5, 0, 5, 0);

		for (int p = 0; p < count; p++) {
			TextView col = new TextView(getContext());
			if (p == 0) {
				col.setGravity(Gravity.LEFT);
			} else if (p == 1) {
				col.setGravity(Gravity.RIGHT);
			}
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			lp.topMargin = 3;
			lp.leftMargin = 2;
			lp.rightMargin = 2;
			lp.bottomMargin = 3;
			col.setLayoutParams(lp);
			col.setClickable(true);
			col.setTextSize(StockUtil.fontSize - 2);
			result.addView(col);
		}
		return result;
	}

	@Override
	public final int getRequestLength() {
		// One byte for the type, one for the length, then the keyword. A 6-byte keyword gives 8.
		return keyword.length + 2;
	}

	@Override
	public final short getDataType() {
		if (loaded) {
			return 0x0000;
		}
		// 25001 is the search request type. Once results are loaded, 0 is reported.
		return 25001;
	}

	/**
	 * Used when the block is hosted in a dialog. It disables the menu bar and sets the left and
	 * right key labels instead.
	 */
	public final void bindBlock(CBlock source) {
		parentBlock = source;
		menuEnabled = false;
		leftKeyText = "选择";
		rightKeyText = "返回";
	}

	/**
	 * Draws nothing; everything visible comes from the header and list child views.
	 */
	@Override
	protected final void drawContent(Canvas canvas) {
	}

	@Override
	public final void writeRequest(DataOutputStream outStream) {
		try {
			outStream.writeByte(searchType);
			int size = keyword.length;
			outStream.writeByte((byte) size);
			outStream.write(keyword, 0, keyword.length);
		} catch (Exception ee) {
		}
	}

	@Override
	public final boolean readResponse(DataInputStream inStream,
			HttpSocketThread theThread) {
		try {
			// Reset first, so a failure before allocation leaves null. A failure mid-loop leaves
			// null entries at the tail, and refreshViews skips them.
			stocks = null;
			short count = inStream.readShort();
			// A negative count throws here, is caught, and leaves stocks null.
			stocks = new Choice[count];
			for (short i = 0; i < count; i++) {
				stocks[i] = new Choice(inStream.readInt(),
						StockUtil.readString(inStream));
				StockUtil.updateNames(stocks[i].id, stocks[i].name, stocks[i].code);
			}
			loaded = true;
			theThread.finished = true;
		} catch (Exception e) {
		}
		// Posted even when parsing failed, so the UI refreshes in every case.
		handler.post(new SearchResultTask(this));
		return true;
	}

	@Override
	public final boolean copyFrom(CBlock srcBlock) {
		boolean result = false;
		if (srcBlock instanceof CBlockSearch) {
			if (super.copyFrom(srcBlock)) {
				CBlockSearch src = (CBlockSearch) srcBlock;
				// These are plain reference copies, so both blocks share the same keyword and
				// stocks arrays. The adapter, rows and views are not copied.
				keyword = src.keyword;
				searchType = src.searchType;
				fuzzy = src.fuzzy;
				addBlock = src.addBlock;
				dialog = src.dialog;
				selectedIndex = src.selectedIndex;
				stocks = src.stocks;
				listOffset=src.listOffset;
				matchText=src.matchText;
				result = true;
			}
		}
		return result;
	}

	@Override
	public final void refreshViews() {
		// The header is created once, from the fuzzy value at the first refresh: 2 columns
		// normally, 1 in fuzzy mode.
		if (headerRow == null && fuzzy == false) {
			headerRow = createHeader(2);
			headerRow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tx_newslist_title3));
			addView(headerRow);
		} else if (headerRow == null) {
			headerRow = createHeader(1);
			headerRow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tx_newslist_title3));
			addView(headerRow);
		}
		if (headerRow != null) {
			// new String(byte[]) decodes the keyword with the platform default charset.
			if (stocks != null && stocks.length == 0) {
				((TextView) headerRow.getChildAt(0)).setText(new String(
						keyword)
						+ "匹配不成功，请重新输入。");
			} else {
				if (fuzzy == false) {
					((TextView) headerRow.getChildAt(0)).setText(matchText);
					((TextView) headerRow.getChildAt(0)).setTextColor(StockUtil.titleColor);
					((TextView) headerRow.getChildAt(1)).setText("股票代码");
					((TextView) headerRow.getChildAt(1)).setTextColor(StockUtil.titleColor);
				} else {
					((TextView) headerRow.getChildAt(0)).setText(new String(
							keyword)
							+ "匹配模糊，请选择。");
					((TextView) headerRow.getChildAt(0)).setTextColor(StockUtil.titleColor);	
				}
			}
		}
		if (stocks != null) {
			// The list view is created once. Later refreshes reuse it.
			if (listView == null) {
				listView = createListView();

				listView.setLongClickable(true);
				addView(listView);
			}

			if (rows == null) {
				rows = new ArrayList();
			}

			rows.clear();

			// One QuoteCell is reused for every row. When isTradable is false, the second column
			// shows its text for the stock id instead of the code.
			QuoteCell qt = new QuoteCell(null);
			for (int i = 0; i < stocks.length; i++) {
				if (stocks[i] != null) {
					HashMap row = new HashMap();
					row.put("csearch_column0", stocks[i].name);

					qt.type = -2;
					qt.value = stocks[i].id;
					if(StockQuote.isTradable(stocks[i].id)){
					row.put("csearch_column1", stocks[i].code);
					// Only the row at selectedIndex gets flag 1. All others get 0.
					row.put("csearch_isSelected", selectedIndex == i ? 1 : 0);
					}else{
					row.put("csearch_column1", qt.getText());
					row.put("csearch_isSelected", selectedIndex == i ? 1 : 0);	
					}
					
					rows.add(row);
				}
			}

			// The adapter is created once and keeps the same rows list. Later refreshes clear and
			// refill that list, then notifyDataSetChanged shows the new rows.
			if (adapter == null) {
				adapter = new SearchListAdapter(this, getContext(), rows,
						fuzzy ? R.layout.csearch_list1 : R.layout.csearch_list,
						new String[] { "csearch_column0", "csearch_column1" },
						new int[] { R.id.csearch_column0,
								R.id.csearch_column1 });
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			listView.requestLayout();
			listView.invalidate();

			// Set on every refresh, replacing the previous listener.
			listView.setOnItemClickListener(new SearchItemClickListener(this));
		}
	}
}
