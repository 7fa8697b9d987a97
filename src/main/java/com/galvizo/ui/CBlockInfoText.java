package com.galvizo.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlock;
import com.galvizo.crypto.CmsMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Block that shows one CMS message and can browse to the previous or next message in a list or
 * array.
 */
public class CBlockInfoText extends CBlock
{
	protected String titleLabel=null;
	
	/** Text data. */
	public String headline=null;
	public String content=null;

	public CmsMessage item;
	
	/** Here are the CMS objects on the gui. */	
	protected TextView timeView=null;
	protected TextView summaryView=null;
	protected TextView sourceView=null;
	protected TextView titleView=null;
	protected TextView infoTitleView=null;
	protected TextView contentView=null;
	
	/** Browsable messages and index of the displayed one. */
	protected CmsMessage[] items=null;
	protected Vector itemList=null;
	protected int index=0;
	
	protected TextView leftTitle=null;
	protected TextView rightTitle=null;
	
	/** Whether the title bar shows the info title, and whether this is the top block. */
	protected boolean infoTitleVisible=false;
	protected boolean isTopBlock=true;
	/** Texts of the title bar's right and left buttons. */
	protected String rightButtonText="";
	protected String leftButtonText="";
	/** The server sent only part of the text; cutMessage is the notice for it. */
	protected boolean isCut=false;
	protected String cutMessage="";
	
	/**
	 * Constructor.
	 *
	 * @param context
	 *        Current context for the view.
	 * @param attrs
	 *        Attributes from the XML file.
	 */
	public CBlockInfoText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CBlockInfoText(Context context)
	{
		super(context);
	}
	
	/**
	 * All the information about the packet.
	 * 
	 * @return
	 *         Header information.
	 */
	@Override
	public final int getRequestLength()
	{
		return 19;
	}
	
	/**
	 * All the information about the packet.
	 * 
	 * @return
	 *         Header information.
	 */
	@Override
	public final short getDataType()
	{
		// Command 0 once hasData is set, so a block whose text is already present sends no
		// further article request.
		return hasData?(short)0:StockUtil.detailCode;
	}
	
	/**
	 * Find child views.
	 */
	@Override
	public final void initView()
	{
		
		super.initView();
		boolean isInfoTitleVisible=infoTitleVisible;
		
		titleView=(TextView)findView(R.id.e_infotitle);
		titleView.setTextSize(StockUtil.fontSize);
		titleView.setTextColor(StockUtil.titleColor);
		timeView=(TextView)findView(R.id.e_infotime);
		timeView.setGravity(Gravity.RIGHT);
		timeView.setTextColor(StockUtil.titleColor);
		// A message with a time gets a readable size; otherwise the row shrinks to 2 so the empty
		// time takes almost no space. refreshContent then resets the size to 13.
		if(item!=null&&item.createTime.length()>0){
			timeView.setTextSize(StockUtil.fontSize-5);
		}
		else{
			timeView.setTextSize(2);
		}
		timeView.setTextColor(StockUtil.textColor);
		ScrollView s=(ScrollView)findView(R.id.e_infoscorll);
		// Clears the scroll view before adding a fresh content view, so repeated initView calls
		// never stack several text views.
		s.removeAllViews();
		contentView=new TextView(getContext());
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		contentView.setLayoutParams(p);
		contentView.setTextSize(StockUtil.fontSize);
		s.addView(contentView);
		
 		// Needs contentView in place first, or the content text would not be set.
 		refreshContent();
 		
 		
 		
 		/*
 		 * 动态的增加自定义的title_left、和title_right布局
 		 */
 		int leftSize = StockUtil.fontSize;
 		int rightSize = StockUtil.fontSize;
 		if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			leftSize = 19;
		}
 		else {
			leftSize = 17;
		}

		if (leftTitle == null) {
			leftTitle =	(TextView)findView(R.id.title_left);
		}
		// Inflated only when the layout has no left title; it goes in at index 0 so it sits before
		// the other title content.
		if (leftTitle == null) {
			LinearLayout linearLayout = (LinearLayout) CStock.instance.getLayoutInflater().inflate(R.layout.title_left, null);
			LinearLayout titleContent = ((LinearLayout) findView(R.id.title_content));
			titleContent.addView(linearLayout, 0);
			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pp.weight = 1.5f;
			linearLayout.setLayoutParams(pp);

			leftTitle = (TextView) linearLayout.findViewById(R.id.title_left);
			leftTitle.setTextSize(leftSize);
		}
		if (rightTitle == null) {
			rightTitle = (TextView)findView(R.id.title_right);
		}
		// Added without an index, so it lands at the end of the title content.
		if (rightTitle == null) {
			LinearLayout linearLayout = (LinearLayout) CStock.instance.getLayoutInflater().inflate(R.layout.title_right, null);
			LinearLayout titleContent = ((LinearLayout) findView(R.id.title_content));
			titleContent.addView(linearLayout);
			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pp.weight = 1.5f;
			linearLayout.setLayoutParams(pp);

			rightTitle = (TextView) linearLayout.findViewById(R.id.title_right);
			rightTitle.setTextSize(rightSize);
		}

		if (leftTitle != null) {
			leftTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.left_move), null);
			leftTitle.setOnClickListener(new InfoPrevClickListener(this));
		}
		if (rightTitle != null) {
			rightTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.right_move), null, null, null);
			rightTitle.setOnClickListener(new InfoNextClickListener(this));
		}
		LinearLayout titletext = ((LinearLayout) findView(R.id.title_textcontent));
		titleTextView = (TextView)titletext.findViewById(R.id.title_text);
		if (titleTextView != null) {
			titleTextView.setTextSize(leftSize);
			titleTextView.setGravity(Gravity.CENTER);
			titleTextView.setText(titleLabel);
		}
		
		
		return;
	}

	/**
	 * Index must be within vi, since elementAt throws otherwise; the item is read at once, so the
	 * list must not be empty.
	 */
	public final void bindItem(CBlock o, Vector vi,int idx,String title)
	{
		parentBlock = o;
		isTopBlock = false;
		itemList = vi;
		index = idx;
		item = (CmsMessage)itemList.elementAt(index);
		titleLabel = title;
		content = item.content;
		
		rightButtonText = "";
		leftButtonText = "返回";
	}
	
	/**
	 * Write the request: the item's keys (the reply echoes them) and whether the text is needed.
	 *
	 * @param dsOut
	 *        Output to server.
	 */
	@Override
	public final void writeRequest(DataOutputStream dsOut)
	{
		// 19 bytes, as getRequestLength says: category, block id, item id, type, and 1 when the
		// item has no text yet.
		try
		{
			dsOut.writeShort(item.category);
			dsOut.writeInt(item.blockId);
			dsOut.writeLong(item.itemId);
			dsOut.writeInt(item.type);
			dsOut.writeByte(item.content == null || item.content.length() == 0 ? 1 : 0);
		}
		catch (Exception e)
		{
		}
		// Also reloads the local content and queues the retry on the UI thread.
		content = item.content;
		handler.post(new InfoRetryRunnable(this));
		return;
	}
	
	/**
	 * Escape text added to local CMS object once
	 * server has sent back the formated text.
	 *
	 * @param dsIn
	 *        Input from server.
	 *
	 * @param ts
	 *        Comms thread that contains stream.
	 *
	 * @return
	 *         true.
	 */
	@Override
	public final boolean readResponse(DataInputStream dsIn, HttpSocketThread ts)
	{
		short t;
		int bid,type;
		long itemid;
		
		try
		{
			t=dsIn.readShort();
			bid=dsIn.readInt();
			itemid=dsIn.readLong();
			type=dsIn.readInt();
			
			// The reply is used only if all four keys match the bound item; any other reply is
			// skipped but still triggers a refresh.
			if(item.category==t && item.blockId==bid && item.itemId==itemid && item.type==type){
				int flag=dsIn.readByte();
				// See if this seg is cut from original
				if ((flag&0x0080)!=0)
				{
					// Mark the text as cut.
					isCut=true;
					String cutItem=StockUtil.readString(dsIn);
					cutMessage=cutItem;
					
					hasData=true;
					ts.finished=true;
					return true;
				}
				
	
				// Headline and time are read only when the item has no headline yet; otherwise the
				// stream is assumed not to hold them.
				if (item.title.length()==0)
				{
					item.title=StockUtil.readString(dsIn).trim();

					item.createTime=StockUtil.readString(dsIn).trim();
				}
				
				String keyword=StockUtil.readString(dsIn).trim();
				
				int imageCount=0;
				imageCount=dsIn.readInt(); //image count
				// An image URL is read only when the count is exactly 3.
				if(imageCount==3){ 
					String strURL =StockUtil.readString(dsIn);//jpg_url				
				}
				// The string after the headline and time is the text (the reply has no other).
				if (item.content == null || item.content.length() == 0)
				{
					item.content=keyword;
				}
				hasData=true;
				content = item.content;
					
				ts.finished=true;
			}
		}
		catch (Exception e)
		{
		}
		// Also runs when the read fails, since the exception is swallowed, so the view is still
		// refreshed.
		handler.post(new InfoRefreshRunnable(this));
		return true;
	}
	
	@Override
	public final void resetLoad()
	{
		super.resetLoad();
		isCut=false;
		if(content!=null)
			hasData=true;
		else
			hasData=false;
		// A positive blockId means a related stock, so the stock-quote button is offered.
		if(item!=null&&item.blockId>0)
			rightButtonText="个股行情";
		else
			rightButtonText="";
	}
	
	public final void initData()
	{
	}
	
	/**
	 * Copy the displayed message state from another block of this type.
	 */
	@Override
	public final boolean copyFrom(CBlock block)
	{
		boolean copied=false;
		// Copies only when the source is the same type and the base copy succeeds; the list and
		// array are shared, not copied.
		if (block instanceof CBlockInfoText && super.copyFrom(block))
		{
			CBlockInfoText other=(CBlockInfoText)block;
			item=other.item;
			content=other.content;
			items=other.items;
			itemList=other.itemList;
			index=other.index;
			headline=other.headline;
			titleLabel=other.titleLabel;
			copied=true;
		}
		return copied;
	}
	
	/**
	 * Set details on displayed CMS message.
	 */
	@Override
	public final void refreshContent()
	{
		if(item!=null)
			headline=item.title;
		if (titleView!=null)		
			titleView.setText(headline);
		
		if (timeView!=null){
			if(item!=null&&item.createTime!=null)
				timeView.setText(item.createTime);
			else
				timeView.setText("");
			timeView.setTextSize(13);
		}
		
		if (contentView!=null){
			contentView.setTextColor(StockUtil.textColor);
			if(content!=null)
				contentView.setText(content);
			else
				contentView.setText(headline);
		}
		
		return;
	}

	protected final CmsMessage previousItem(){
		if (itemList==null&&items==null) return null;
		int oldIndex=index;
		int count=0;
		if(itemList!=null){
			count=itemList.size(); 
		}else if(items!=null){
			count=items.length; 
		}
			
		index--;
		if (index <0)
		{
			// Wraps to the last item, e.g. index 0 of 5 gives 4. A list of one gives null, because
			// the index is unchanged.
			index=count-1;
		}
		
		if (oldIndex==index)
			return null;
		
		if(itemList!=null)
			return (CmsMessage)itemList.elementAt(index);
		else if(items!=null)
		{
			CmsMessage item = items[index];
			// Clears content only for array items, so their text is loaded again; list items keep
			// the current content.
			content=null;
			return item;
		}

		return null;
	}
	
	protected final CmsMessage nextItem()
	{
		if (itemList==null&&items ==null) return null;

		int oldIndex=index;
		int count=0;
		if(itemList!=null)
			count=itemList.size();
		else if(items!=null)
			count=items.length;

		index++;
		if (index>count-1)
		{
			// Wraps past the end back to 0, e.g. index 4 of 5 gives 0.
			index=0;
		}

		if (oldIndex==index){
			return null;
		}else{
			if(itemList!=null)
				return (CmsMessage)itemList.elementAt(index);
			else if(items!=null)
			{
				CmsMessage item = items[index];
				content=null;
				return item;
			}
		}
		return null;	
	}	
}
