/*
 * Shows a list of broker entries, each with a code and a phone, in a ListView, drawn either from a
 * local cache store (type 0) or from a server reply (other types). setup must run first: it fixes
 * type, name, suffix and title, and for type 0 loads the cached list and marks the data ready. For
 * other types the request cycle calls getRequestLength and writeRequest, then readResponse fills
 * brokers and posts a runnable to the handler. refreshViews turns brokers into adapter rows, and
 * addBroker appends, redraws and persists the list through saveBrokers.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.CacheStore;
import cn.galvizo.model.DataReader;
import cn.galvizo.model.DataWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class CBlockTelOrder extends CBlock {
	
	protected short type;
	protected String name = null;
	protected String suffix = null;
	protected String code = null;
	protected String title;	
	/**
	 * Holds BrokerItem objects; copyFrom assigns this same Vector to the copy, so both blocks then
	 * see the same entries.
	 */
	protected Vector brokers = new Vector();
	
	/**
	 * Row maps rebuilt from brokers on each refreshViews, keyed r_row1 for the code and r_row2 for
	 * the phone; the adapter keeps this same list.
	 */
	protected ArrayList rows = null;
	protected BrokerListAdapter adapter = null;
	
	protected ViewGroup rootView = null;
	private ListView listView = null;
	
	protected AlertDialog dialog = null;
	
	public CBlockTelOrder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CBlockTelOrder(Context context) {
		super(context);
	}	
	
	/**
	 * Reads the emstock_brokers record in the order saveBrokers writes it: a string, an int, a
	 * count, then for each entry code, phone and address. Entries are appended without clearing
	 * first. Returns true only when a non-empty record was read to the end. An exception is
	 * swallowed and leaves false, but entries read before it stay in the list.
	 */
	private boolean loadBrokers()
	{
		boolean result = false;
		CacheStore cacheStore = null;
		if(CacheStore.exists(CStock.instance, "emstock.db"))
		{
			cacheStore = CacheStore.open(CStock.instance, "emstock.db", "estock");
			byte[] data = cacheStore.load("emstock_brokers");
			try{
				if(data!=null && data.length>0)
				{
					DataReader dr = new DataReader("emstock_brokers", data);
					
					// The header string and version are read only to move past them; their values
					// are not checked.
					String id = dr.readString();
					int ver = dr.readInt();
					int recordNum = dr.readInt();
					if(recordNum>0)
					{
						for(int i=0; i<recordNum; i++)
						{
							BrokerItem b = new BrokerItem(this);
							b.code = dr.readString();
							b.phone = dr.readString();
							b.address = dr.readString();
							brokers.add(b);
						}				
					}			
					dr.close();
					result = true;
				}			
			}catch(Exception ex){}
			finally{
				// Runs on success and on exception, so the store is closed whichever way the read
				// ends.
				if(cacheStore!=null)
				{
					cacheStore.close();
					cacheStore = null;
				}
			}
		}
		return result;
	}
	
	@Override
	public final void initTitle() {
		if(this.subTitleBar == null)
			this.subTitleBar = (CSubTitleBar)this.findView(R.id.cstock_subtitle);
		// Removes every space, so "Web Orders" becomes "WebOrders"; title must be non-null here,
		// which setup or copyFrom ensures.
		this.title = this.title.replace(" ", "").trim();
		// With a dialog set, the title goes to the dialog instead of the sub-title bar.
		if(this.dialog == null && this.subTitleBar!=null)
			this.subTitleBar.setSelectedText(this.title);
		else if(this.dialog != null)
			this.dialog.setTitle(this.title);
	}

	@Override
	public final int getRequestLength() {
		// Must add up the same fields writeRequest sends: each non-null string by
		// StockUtil.byteLength, plus 2 bytes for the short sent for type 2703.
		int result = 0;
		if(this.name!=null) result += StockUtil.byteLength(this.name);
		if(this.suffix!=null) result += StockUtil.byteLength(this.suffix);
		if(this.code!=null) result += StockUtil.byteLength(this.code);
		if(this.type == 2703) result +=2;
		return result;
	}

	@Override
	public final short getDataType() {
		// Once data is ready, a request type of 0 means no request is sent; type 0 sets hasData
		// in setup, so a local list never goes to the server.
		if(this.hasData)
			return 0;
		return this.type;
	}

	/**
	 * An entry is a duplicate only when both code and phone match; with (A,123) stored, (A,456) is
	 * added but (A,123) returns 1 and changes nothing. A new entry is drawn and the whole list
	 * saved, and 0 is returned whatever saveBrokers reports.
	 */
	public final int addBroker(BrokerItem aBroker)
	{		
		for(int i=0; i<brokers.size(); i++)
		{
			if(((BrokerItem)brokers.elementAt(i)).code.compareTo(aBroker.code)==0)
				if(((BrokerItem)brokers.elementAt(i)).phone.compareTo(aBroker.phone)==0)
					return 1;
		}
		brokers.add(aBroker);
		refreshViews();
		this.saveBrokers();
		return 0;
	}
		
	@Override
	public final void initView() {
		super.initView();
		this.clearViews();
		this.refreshViews();
	}

    /**
     * Title rule: a null name picks a default by type (0, 2703, anything else), otherwise the name
     * is used; a non-empty suffix is joined with "-", so name "X" and suffix "Y" give "X-Y".
     */
    public final void setup(CBlock aParent, short aType, String aName, String aSuffix)
    {
    	this.titleText = "委托交易";
    	this.parentBlock = aParent;
    	this.type = aType;
    	this.name = aName;
    	this.suffix = aSuffix;
        if(aName == null)
        {
            if(this.type == 0)	this.title = "我的券商";
            else if(this.type == 2703)	this.title = "网页委托";
            else	this.title = "券商列表";		
        }
        else
        	this.title = aName;	
        if(aSuffix != null && aSuffix.length()>0)
        	this.title = this.title + "-" + aSuffix;
        
        // Type 0 reads the cached list here, so it is in place before the first refreshViews.
        if(this.type == 0)
        {
            this.loadBrokers();
        	this.hasData = true;
        }
    	this.loadingText = "正在下载...";
    }
	
	@Override
	public final void writeRequest(DataOutputStream data) {
		try {
			if(this.name != null)
				StockUtil.writeString(data, this.name);
			if(this.suffix != null)
				StockUtil.writeString(data, this.suffix);
			if(this.code != null)
				StockUtil.writeString(data, this.code);
			if(this.type == 2703)
			{
				data.writeShort(1);
			}
		} catch (Exception e) {}
	}
	
    @Override
    public final boolean readResponse(DataInputStream data, HttpSocketThread aThread)
    {
        try
        {
            int recordNum = data.readInt();
            
            String info = StockUtil.readString(data);
            if(recordNum==0)
            {
	            recordNum = data.readInt();
	            
	            // Clears the old list before reading, so a reply replaces it rather than adding to
	            // it.
	            this.brokers.clear();
	            // 读取券商记录数据
				for(int i=0; i<recordNum; i++)
				{
					BrokerItem broker = new BrokerItem(this);
					broker.code = StockUtil.readString(data);
					if(this.type != 2703) broker.address = StockUtil.readString(data);
					if(this.type == 2605 || this.type == 2703) broker.phone = StockUtil.readString(data);
					this.brokers.add(broker);
				}
				this.hasData = true;
				// UI work goes through handler.post rather than being done in this method.
				handler.post(new CBlockTelOrderListRunnable(this, recordNum));
            }
            else
            {
            	handler.post(new CBlockTelOrderMessageRunnable(this, info));
            }

            // Set only when parsing ends without an exception.
            aThread.finished = true;
        }
        catch(Exception ex){}

        return true;
    }

	@Override
	public final void updateTitle() {
		this.initTitle();
		super.updateTitle();
	}

	@Override
	public final void loadData() {
		if(this.type == 2703)
			this.updateTitle();
	}

	@Override
	public final boolean copyFrom(CBlock aBlock) {
		if(aBlock instanceof CBlockTelOrder)
			if(super.copyFrom(aBlock))
			{
				CBlockTelOrder src = (CBlockTelOrder)aBlock;
				this.type = src.type;
				this.title = src.title;
				this.name = src.name;
				this.suffix = src.suffix;
				this.code = src.code;				
				this.brokers = src.brokers;
				this.initView();
				this.updateSubTitle();
				// Views for non-type-0 blocks have the manage button removed; rootView is created
				// by initView above, before this line runs.
				if(this.type!=0)
					this.rootView.removeView(this.manageButton);
				return true;
			}
		return false;
	}
	
	@Override
	public final void refreshViews() {
		if(this.rootView == null)
		{
			Activity activity = (Activity)this.getContext();
			if(activity!=null)
			{
				LayoutInflater inflater = activity.getLayoutInflater();
				this.rootView = (ViewGroup)inflater.inflate(R.layout.cstock_telorder, null);
			}
			this.addView(this.rootView);
			
			this.manageButton = (TextView)this.rootView.findViewById(R.id.e_qsglbutton);
			if(this.manageButton!=null)
			{
				if(this.type == 0)
					this.manageButton.setOnClickListener(new CBlockTelOrderManagerOpenClickListener(this));
				else
					this.rootView.removeView(this.manageButton);
			}
			if(this.type == 2703)
				this.rootView.removeView(this.manageButton);
		}
		if(this.rootView != null)
		{
			if(this.listView == null)
			{
				this.listView = (ListView)this.rootView.findViewById(R.id.e_orderlist);
				CBlockTelOrderItemClickListener clickListener = new CBlockTelOrderItemClickListener(this);
				this.listView.setOnItemClickListener(clickListener);
			}			
			if(this.listView != null)
			{
				int rowCount = this.brokers.size();
				// The list is reused rather than replaced because the adapter holds a reference to
				// it; notifyDataSetChanged then picks up the new contents.
				if(this.rows == null)
					this.rows = new ArrayList();
				else
					this.rows.clear();
				for(int i=0; i<rowCount; i++)
				{
					if(this.brokers.elementAt(i) == null) continue;
					HashMap map = new HashMap();

					String row1 = "";
					if(((BrokerItem)this.brokers.elementAt(i)).code != null)
						row1 = ((BrokerItem)this.brokers.elementAt(i)).code.trim();

					String row2 = "";
					if(((BrokerItem)this.brokers.elementAt(i)).phone != null)
						row2 = ((BrokerItem)this.brokers.elementAt(i)).phone.trim();

					map.put("r_row1", row1);
					map.put("r_row2", row2);
					this.rows.add(map);
				}
				if(this.adapter == null)
					this.adapter = new BrokerListAdapter(this, this.getContext(),
						this.rows,
						new String[]{"r_row1", "r_row2"},
						new int[]{R.id.r_row1, R.id.r_row2}
					);
				this.adapter.setLeftAlign();
				this.adapter.notifyDataSetChanged();
				this.listView.setAdapter(this.adapter);			
			}
		}
	}
	

	/**
	 * Replaces the bar's items with one item showing the title, lays them out, then clicks it so
	 * its listener runs at once. Returns false when there is no sub-title bar.
	 */
	public final boolean updateSubTitle()
	{
		boolean done = false;
		if(this.subTitleBar!=null)
		{
			this.subTitleBar.clearItems();
			
			final TextView v = this.createSubTitleItem(this.title);
			v.setOnClickListener(new CBlockTelOrderClickListener(CBlockTelOrder.this));
			
			this.subTitleBar.addItem(v);
			this.subTitleBar.setPadding(0, 1, 0, 1);
			this.subTitleBar.layoutItems();
			
			if(this.currentTitleItem!=null) this.currentTitleItem.setSelected(true);
			done = true;
			if(v!=null) v.performClick();
		}
		return done;
	}
	
	public final void close()
	{
		// This calls the base class loadData, not this class's own loadData.
		super.loadData();
		if(this.dialog!=null)
		  this.dialog.dismiss();
	}
	
	/**
	 * 保存券商数据到本地
	 * 
	 */
	public final boolean saveBrokers()
	{
		boolean bReturn = false;
		CacheStore cacheStroe = CacheStore.open(CStock.instance, "emstock.db", "estock" );
		try
		{
			// 先删除本地老的数据
			cacheStroe.remove("emstock_brokers");
			
			// 保存券商数据
			DataWriter dataWriter = new DataWriter();				
			dataWriter.writeUTF("emstock_brokers");	// 文件名
			dataWriter.writeInt(1); 		// 版本号				
			dataWriter.writeInt(this.brokers.size());

			int icount = this.brokers.size();
			if(icount > 0)
			{
				for(int i=0; i<icount; i++)
				{
					BrokerItem broker = (BrokerItem)this.brokers.elementAt(i);
					dataWriter.writeUTF(broker.code);
					dataWriter.writeUTF(broker.phone);
					dataWriter.writeUTF(broker.address);

				}

				dataWriter.buffer.close();
			
				byte[] data = dataWriter.buffer.toByteArray();
				cacheStroe.save("emstock_brokers", data);
				dataWriter.close();
				
				bReturn = true;
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		finally 
		{
			// The store is closed whether saving succeeded or threw.
			if(cacheStroe !=null)
			{
				cacheStroe.close();
				cacheStroe = null;
			}
		}
		return bReturn;
	}
	
	/**
	 * Only a type 0 block with no entries asks; the dialog cannot be dismissed without choosing
	 * one of its two buttons.
	 */
	public final void promptAddBroker()
	{
		if(this.type == 0 && this.brokers.size()==0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage("您还未添加过券商，是否添加券商?")
				   .setCancelable(false)
				   .setPositiveButton("确定", new CBlockTelOrderPositiveClickListener(this))
				   .setNegativeButton("取消", new CBlockTelOrderCancelClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	protected TextView manageButton = null;
	/** 选中的标题项 */
	protected TextView currentTitleItem = null;
	/** 搜索券商的关键字，正在请求 */
	protected String keyword = "";
	protected boolean busy = false;

	/** 选中标题项 */
	final void selectTitleItem(View item) {
		if (this.subTitleBar != null)
			this.subTitleBar.selectView(item);
		if (item instanceof TextView)
			this.currentTitleItem = (TextView) item;
	}
}
