/*
 * Shows an association panel for one stock: a header with title and subtitle, a scrollable list of
 * association groups, and a close bar pinned at the bottom. The request carries only the stock
 * code. readResponse parses a flag byte, an optional industry group and a list of groups with
 * children into items, sorts them by a fixed rank, then posts a refresh through handler.
 * refreshViews rebuilds the whole list from items on each call, adding click listeners and
 * collecting children into childItems. Previous/next stock navigation skips index codes, bounded
 * by the row count of the parent grid.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.model.StockQuote;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class CBlockLenovo extends CBlockGoods{
	/**
	 * Left padding in pixels, applied to the scroll view and again to each child row, so children
	 * sit further in than their group title.
	 */
	protected static int indent = 15;
	
	//标题头部
	private LinearLayout headerLayout;
	private TextView titleView;
	private TextView subtitleView;
	
	//主界面
	private RelativeLayout contentLayout;
	
	protected ScrollView scrollView = null;
	protected LinearLayout listLayout = null;
	//关闭按钮
	private LinearLayout closeBar;
	private Button closeButton2;
	
	/**
	 * Top-level LenovoItemEntry groups, cleared and refilled by readResponse and read by
	 * refreshViews.
	 */
	protected Vector items = new Vector();
	/**
	 * Flat list of every child entry in display order, rebuilt on each refreshViews call.
	 */
	Vector childItems = new Vector();
	
	//弹出框
	PopupWindow popupWindow;
	/** 在个股页的弹出框中显示 */
	boolean inPopup = false;
	
	public CBlockLenovo(Context ctx) {
		super(ctx);

		buildViews();
	}
	
	public CBlockLenovo(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		buildViews();
	}
	 

	/**
	 * Builds the view tree once per construction: the header with title above subtitle, then a
	 * RelativeLayout holding the scroll view and the close bar. The addView calls run outside the
	 * null checks, so each call adds the header and content again.
	 */
	private void buildViews(){
		if(headerLayout == null)
		{
			headerLayout = new LinearLayout(getContext());
			LayoutParams headerLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			headerLayout.setLayoutParams(headerLayoutParams);
			headerLayout.setBackgroundColor(0xff646464); 
			headerLayout.setOrientation(LinearLayout.VERTICAL);
			headerLayout.setGravity(Gravity.CENTER);
		}
	
		if(titleView == null)
		{
			titleView = new TextView(getContext());
			
			titleView.setTextColor(0xffffff00);
			titleView.setGravity(Gravity.CENTER);
		}
		if(subtitleView == null)
		{
			subtitleView = new TextView(getContext());
			
			subtitleView.setTextColor(0xffffff00);
			subtitleView.setGravity(Gravity.CENTER);
		}
		
		if(headerLayout != null){
			headerLayout.addView(titleView);
			headerLayout.addView(subtitleView);
		}
		
		RelativeLayout.LayoutParams closeLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		closeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		closeButton2 = new Button(getContext());
		LayoutParams button2LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		button2LayoutParams.topMargin =3;
		button2LayoutParams.bottomMargin = 3;
		closeButton2.setLayoutParams(button2LayoutParams);
		closeButton2.setPadding(50, 10, 50, 10);
		closeButton2.setText("关闭");
		
		closeBar = new LinearLayout(getContext());
		// The close bar needs an id before the rule below reads closeBar.getId(). Without it the
		// scroll view could not be placed above the bar and would run under it.
		closeBar.setId(cn.galvizo.hy.main.R.id.popwin_close);
		closeBar.setLayoutParams(closeLayoutParam);
		closeBar.setBackgroundColor(0xffdddddd);
		closeBar.setGravity(Gravity.CENTER);
		closeBar.addView(closeButton2);
		if (scrollView == null) {
			scrollView = new ScrollView(getContext());

			RelativeLayout.LayoutParams scrollViewRLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			scrollViewRLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			scrollViewRLayoutParams.addRule(RelativeLayout.ABOVE, closeBar.getId());
			scrollView.setLayoutParams(scrollViewRLayoutParams);
			scrollView.setPadding(indent, 0, 0, 0);
		}
		if(listLayout == null)
		{
			listLayout = new LinearLayout(getContext());
			LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			listLayout.setLayoutParams(param);
			listLayout.setOrientation(LinearLayout.VERTICAL);
			// listLayout is the scroll view's only child. refreshViews fills it and never replaces
			// it.
			if (scrollView != null)
				scrollView.addView(listLayout);
		}
		
		setOrientation(LinearLayout.VERTICAL);
		addView(headerLayout);
		
		contentLayout = new RelativeLayout(getContext());
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		contentLayout.addView(scrollView);
		contentLayout.addView(closeBar);
		addView(contentLayout);
	}
	 
	/**
	 * The header shows the block name when one is set, otherwise the stock name. The
	 * subtitle always shows the stock name, and a custom name replaces the quote name.
	 */
	@Override
	public final void updateTitle(){

		// A QuoteCell of type -2 whose value is the stock code gives the display text that serves
		// as the fallback stock name.
		QuoteCell titleCell = new QuoteCell(paint);
		titleCell.digits = 0;
		titleCell.market = goodsInfo.code;
		titleCell.threshold = goodsInfo.lastClose;
		titleCell.type = -2;
		titleCell.value = goodsInfo.code;
		String stockName = titleCell.getText();
		if(goodsInfo.isWarrantCode())
			stockName = goodsInfo.stockSymbol;

		// Example: stockName is empty and stockSymbol is "X" for a non-warrant. The title becomes
		// "板块联想-" plus the cell text. The subtitle is the cell text in both branches.
		if ((goodsInfo.stockName != null && goodsInfo.stockName.length() > 0) || 
				(goodsInfo.stockSymbol != null && goodsInfo.stockSymbol.length() > 0)){
			titleView.setText("板块联想-" + ((goodsInfo.stockName != null && goodsInfo.stockName.length() > 0) ? goodsInfo.stockName : stockName));
			subtitleView.setText(stockName);
		} else{
			titleView.setText("板块联想-" + stockName);
			subtitleView.setText(stockName);
		}		 
		
		
	}
	
	@Override
	public final int getRequestLength() {
		// Four bytes match the single int that writeRequest writes.
		return 4;
	}

	@Override
	public final short getDataType(){
		return 23001; 
	}
	
	@Override
	public final void initView(){
		refreshViews();
	}
	
	public final void setPopupWindow(PopupWindow popup){
		this.popupWindow = popup;
		// The close button gets its dismiss listener only here. Before a popup is set, tapping it
		// does nothing.
		closeButton2.setOnClickListener(new LenovoDismissClickListener(this));
	}
	
	@Override
	public final void writeRequest(DataOutputStream dos){
		try {
			dos.writeInt(goodsInfo.code);
		} catch (IOException e1) {

		} 
	}
	
	/**
	 * loaded and th.finished are set before parsing. If the stream ends early, the render
	 * still happens, shows whatever items were parsed, and shows the "no information" text instead
	 * of "loading". It always returns true.
	 */
	@Override
	public final boolean readResponse(DataInputStream dis, HttpSocketThread th)
	{ 
		// Both flags are set before parsing, so a failed or truncated parse still ends the
		// request, and the refresh shows the empty-result text rather than the loading text.
		loaded = true;
		th.finished = true; 
		
		if (items != null)
			items.clear();
		try
		{ 
			// A zero byte means no data and leaves items empty. Bit value 2 means an industry
			// group comes first. For example, 3 reads the industry group and then the regular
			// groups, while 1 reads only the regular groups.
			byte bLenovo = dis.readByte();
			if (bLenovo != 0){
				{
					boolean bHasIndust = ((bLenovo& 2) != 0);
					if (bHasIndust){
						int indCount = (int) dis.readShort();
						LenovoItemEntry item0 = new LenovoItemEntry(this);
						// 32767 marks the industry header. refreshViews draws it without underline,
						// while all entries below 32767 are underlined.
						item0.value = 32767;
						item0.positive = true;
						item0.text = StockUtil.readString(dis);
						item0.children = new LenovoItemEntry[indCount];
						for (int i = 0; i < indCount; i++) {
							LenovoItemEntry child = new LenovoItemEntry(this);
							child.positive = true;
							// Industry children read their own code from the stream. Regular
							// children below inherit the parent's value instead.
							child.value = dis.readShort();
							child.text = StockUtil.readString(dis);
							item0.children[i] = child;
						}
						items.addElement(item0);
					}
					
					int count = (int) dis.readShort();
					for (int i = 0; i < count; i++) {
						LenovoItemEntry parent = new LenovoItemEntry(this);
						parent.value = dis.readShort();
						parent.text = StockUtil.readString(dis);
						int childCount = (int) dis.readShort();
						parent.children = new LenovoItemEntry[childCount];
						for (int j = 0; j < childCount; j++) {
							LenovoItemEntry child = new LenovoItemEntry(this);
							// A child carries its group's value, so its listener in refreshViews
							// can tell which group it belongs to.
							child.value = parent.value;
							child.text = StockUtil.readString(dis);
							parent.children[j] = child;
						}
						items.addElement(parent);
					}
					//move entries 15, 16 and 14 to the front, all others to the end
					Collections.sort(items, new Comparator() {
						public int compare(Object a, Object b) {
							return lenovoRank(a) - lenovoRank(b);
						}
					});
				}
			}
		}
		catch(IOException e)
		{ 
		}
		
		//init view
		if (handler != null){
			// Parsing runs on the socket thread, so view changes are posted to the UI thread. With
			// no handler, no refresh happens.
			handler.post(new LenovoRefreshTask(this));
		}
		return true;
	}
	
	/**
	 * Rebuilds the whole list each time. Calling it before data arrives shows the loading text,
	 * because items is empty and loaded is false.
	 */
	@Override
	public final void refreshViews(){
		if (items == null || listLayout == null)
			return;
		
		// Clears old rows so that repeated calls do not stack duplicates.
		listLayout.removeAllViews();
		int len = items.size();
		int childLen;
		if (len == 0){	//获取联想信息为0
			TextView tvEmpty = new TextView(getContext());
			tvEmpty.setTextColor(StockUtil.textColor);
			if (loaded){		//网络读取完毕但无信息
				tvEmpty.setText("抱歉，没有相关资讯信息.");
			} else {		//正在读取信息
				tvEmpty.setText("正在下载相关资讯信息...");
			}
			listLayout.addView(tvEmpty);
		}
		// childItems is emptied here and refilled in the loop below, so its order matches the
		// child rows as drawn.
		if(childItems!=null){
			childItems.removeAllElements();
		}
		for (int i =0; i <len; i++) {
			LenovoItemEntry entry = (LenovoItemEntry)items.elementAt(i);
			if (entry == null)
				continue;
			LenovoItemEntry[] children = entry.children;
			String text = entry.text;
			short value = entry.value;
			//显示标题
			LinearLayout linearLayout = new LinearLayout(getContext());
			LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			linearLayout.setLayoutParams(linearLayoutParams);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView titleView = new TextView(getContext());
			LayoutParams titleViewLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			titleView.setLayoutParams(titleViewLayoutParams);
			titleView.setTextSize(17);
			titleView.setTextColor(StockUtil.titleColor);

			// Only the industry header, with value 32767, is drawn plain. Any value below that is
			// underlined as a link.
			if (value < 32767){
				titleView.setText(Html.fromHtml("<u style=\"border-bottom:4px solid #000;\">"+text+"</u>"));
			} else {
				titleView.setText(text);
			}
			linearLayout.addView(titleView);
			
			// The title's listener receives the group's value and text.
			titleView.setOnClickListener(new LenovoSingleItemClickListener(this,value,text));

			listLayout.addView(linearLayout);
			//显示子标题
			if (children != null){
				childLen = children.length;
				for (int j = 0; j < childLen; j++) {
					TextView textView = new TextView(getContext());
					LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					layoutParams.bottomMargin = 5;
					textView.setLayoutParams(layoutParams);
					textView.setTextSize(17);
					textView.setTextColor(StockUtil.textColor);
					textView.setPadding(indent, 0, 0, 0);
					textView.setText(Html.fromHtml("<font color=#d96919>■</font><u style=\"border-bottom:4px solid #000;\">"+children[j].text+"</u>"));
					childItems.add(children[j]);
					// Each child's listener gets the whole sibling array plus its index j, not
					// just the single entry.
					textView.setOnClickListener(new LenovoGridClickListener(this,children,j));
					listLayout.addView(textView);					
				}				
			}
		}
		
	}
	
	/**
	 * Maps 15 to 0, 16 to 1, 14 to 2 and every other value to 3. Lower ranks sort first.
	 */
	private static int lenovoRank(Object o) {
		short v = ((LenovoItemEntry) o).value;
		return v == 15 ? 0 : (v == 16 ? 1 : (v == 14 ? 2 : 3));
	}

	/** 上级表格中的股票数 */
	private int getGoodsCount() {
		// When the parent is a CBlockBKDetail, the grid is one level further up. If no CBlockGrid
		// is found, the count is 0.
		CBlock grid = (parentBlock instanceof CBlockBKDetail) ? parentBlock.parentBlock : parentBlock;
		return (grid instanceof CBlockGrid) ? ((CBlockGrid) grid).itemCount : 0;
	}

	/**
	 * This skips index codes when stepping back. The loop is capped at getGoodsCount() so it ends even
	 * if every entry is an index. In that case an index quote is still returned.
	 */
	@Override
	protected final StockQuote gotoPrevStock(){
		StockQuote quote = super.gotoPrevStock();
		int count = 0;
		// With a count of 0 the cap is reached after one extra step, so at most two quotes are
		// fetched. With a count of 5 and only index codes, the loop stops after five extra steps
		// and returns an index quote.
		while (StockQuote.isIndexCode(quote.code)){
			quote = super.gotoPrevStock();
			count++;
			if (count >= getGoodsCount()){
				break;
			}
		}
		return quote;
	}
		
	/**
	 * This is the same skip as gotoPrevStock, but moving forward, with the same getGoodsCount() cap.
	 */
	@Override
	protected final StockQuote gotoNextStock(){
		StockQuote quote = super.gotoNextStock();
		int count = 0;
		// Same bounded skip as gotoPrevStock. Each super call moves the shared position forward
		// once more.
		while (StockQuote.isIndexCode(quote.code)){
			quote = super.gotoNextStock();
			count++;
			if (count >= getGoodsCount()){
				break;
			}
		}
		return quote;
	}
}
