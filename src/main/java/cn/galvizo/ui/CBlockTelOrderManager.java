/*
 * Manages the broker list through an input field limited to six characters, an add image and a
 * list whose rows each carry a BrokerItem. setup fixes type 0, so the block counts as ready and
 * sends no request. refreshViews wires the widgets once and rebuilds the list from brokers on each
 * call. addBroker turns away duplicates and passes new entries to a parent CBlockTelOrder, which
 * stores and saves them. showAddDialog builds a CBlockTelOrder of type 2405 inside an AlertDialog,
 * using the typed text as its code; the static pendingInput carries typed text across instances.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.galvizo.StockUtil;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class CBlockTelOrderManager extends CBlock {
	
	protected short type;
	protected String name = null;
	protected String code = null;
	protected String title;
	protected boolean titleHidden = false;
	protected Vector brokers = new Vector();	
	public HashMap attributes = new HashMap();

	/**
	 * Created by showAddDialog; copyFrom shares it and re-runs its setup with the copy as its
	 * parent.
	 */
	private CBlockTelOrder orderBlock = null;

	protected ViewGroup rootView = null;
	private ListView listView = null;
	private ImageView addImage = null;	
	EditText inputEdit = null;

	protected AlertDialog dialog = null;
	
	private ArrayList rows = null;
	private TelOrderManagerAdapter adapter = null;

	public CBlockTelOrderManager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CBlockTelOrderManager(Context context) {
		super(context);
	}	

	
	/**
	 * 获取单行列表的高度
	 */
	public static int getRowHeight(Context aContext) {
		final float scale = aContext.getResources().getDisplayMetrics().density;
		int newsheight = (int) ((38) * scale + 0.5f);
		return newsheight;
	}
	
	/**
	 * Each row map stores the BrokerItem itself under broker_obj. The adapter is made once around
	 * the same rows list, so clearing and refilling rows and then notifying is enough to redraw.
	 */
	private void refreshList() {
		if(this.listView!=null) {
			Vector reports = this.brokers;
			int index = 0;
			int count = reports.size();
			if(this.rows==null) {
				this.rows = new ArrayList();
			}
			this.rows.clear();
			for (index = 0; index < count; index++) {
				BrokerItem report = (BrokerItem) reports.elementAt(index);
				HashMap map = new HashMap();
				map.put("broker_obj", report);
				this.rows.add(map);
			}
			
			if(this.adapter==null) {
				this.adapter = new TelOrderManagerAdapter(this, this.getContext(), this.rows, new String[]{"r_row1", "r_row2"}, new int[]{R.id.r_row1, R.id.r_row2});
			}
			this.listView.setAdapter(this.adapter);
			this.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void initTitle() {
		// A hidden title leaves the sub-title bar untouched.
		if(!this.titleHidden)
		{
			if(this.subTitleBar == null)
				this.subTitleBar = (CSubTitleBar)this.findView(R.id.cstock_subtitle);
			if(this.subTitleBar!=null)
				this.subTitleBar.setSelectedText(this.title);
		}
	}

	@Override
	public final int getRequestLength() {
		int result = 0;
		if(this.name!=null) result += StockUtil.byteLength(this.name);
	    if(this.code!=null) result += StockUtil.byteLength(this.code);
		return result;
	}

	@Override
	public final short getDataType() {
		if(this.hasData)
			return 0;
		return this.type;
	}

	/**
	 * Returns 1 when code and phone both match an entry here. Otherwise the result comes from the
	 * parent CBlockTelOrder's addBroker, where storing and saving happen; with any other parent
	 * nothing is stored and 0 is returned.
	 */
	public final int addBroker(BrokerItem aBroker)
	{
		int result = 0;
		// 检查是否已经存在
		for(int i=0; i<brokers.size(); i++)
		{
			if(((BrokerItem)brokers.elementAt(i)).code.compareTo(aBroker.code)==0)
				if(((BrokerItem)brokers.elementAt(i)).phone.compareTo(aBroker.phone)==0)
					return 1;
		}
		
		if(this.parentBlock instanceof CBlockTelOrder)
			result = ((CBlockTelOrder)this.parentBlock).addBroker(aBroker);
		refreshViews();
		return result;
	}
		
	@Override
	public final void initView() {
		super.initView();
		this.clearViews();
		this.refreshViews();
	}

    public final void setup(CBlock aParent, String aName, String aCode)
    {
    	this.parentBlock = aParent;
    	// type is fixed at 0, so the block is always ready and getDataType returns 0.
    	this.type = 0;
    	this.name = aName;
    	this.code = aCode;
        
    	this.title = aName;	
        // A non-empty code is joined with "-", so name "N" and code "C" give "N-C".
        if(aCode != null && aCode.length()>0)
        	this.title = this.title + "-" + aCode;
        
        if(this.type == 0)
        	this.hasData = true;
    	this.loadingText = "正在下载...";
    }
	
	@Override
	public final void writeRequest(DataOutputStream data) {
		try {
			if(this.name != null)
				StockUtil.writeString(data, this.name);
			if(this.code != null)
				StockUtil.writeString(data, this.code);
		} catch (Exception e) {}
	}
	
    @Override
    public final boolean readResponse(DataInputStream data, HttpSocketThread aThread)
    {
        try
        {		
            int recordNum = data.readInt();
            
            String info = StockUtil.readString(data);
            if(recordNum!=0)
            {
            	handler.post(new CBlockTelOrderManagerMessageRunnable(this, info));
            }
            else
            {
	            recordNum = data.readInt();	            
	            this.brokers.clear();
	            // 读取券商记录数据
				for(int i=0; i<recordNum; i++)
				{
					BrokerItem broker = new BrokerItem(((CBlockTelOrder)this.parentBlock));
					broker.code = StockUtil.readString(data).trim();
					broker.address = StockUtil.readString(data).trim();
					if(this.type == 2605)
						broker.phone = StockUtil.readString(data).trim();					
					this.brokers.add(broker);
				}
            }
			this.hasData = true;
            aThread.finished = true;
            
        }
        catch(Exception ex){}
        
        // Posted outside the try, so the list is redrawn even when parsing throws.
        handler.post(new CBlockTelOrderManagerRefreshRunnable(this));

        return true;
    }

	@Override
	public final void updateTitle() {
		this.initTitle();
		super.updateTitle();
	}

	@Override
	public final void loadData() {
	}

	@Override
	public final boolean copyFrom(CBlock aBlock) {
		if(aBlock instanceof CBlockTelOrderManager)
			if(super.copyFrom(aBlock))
			{
				CBlockTelOrderManager src = (CBlockTelOrderManager)aBlock;
				this.title = src.title;
				this.type = src.type;
				this.name = src.name;
				this.code = src.code;
				this.titleHidden = src.titleHidden;				
				this.brokers = src.brokers;
				this.orderBlock = src.orderBlock;
				if(this.orderBlock != null)
					this.orderBlock.setup(this, this.orderBlock.type, this.orderBlock.name, this.orderBlock.suffix);
				this.initView();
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
				this.rootView = (ViewGroup)inflater.inflate(R.layout.cstock_ordermanager, null);
			}
			this.addView(this.rootView);
		}
		if(this.rootView != null)
		{
			if(this.inputEdit == null)
			{
				this.inputEdit = (EditText)this.rootView.findViewById(R.id.addorder_inputedt);
				if(this.inputEdit!=null)
				{
					this.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
					this.inputEdit.setOnTouchListener(new CBlockTelOrderManagerSearchTouchListener(CBlockTelOrderManager.this));
					this.inputEdit.addTextChangedListener(new CBlockTelOrderManagerSearchWatcher(CBlockTelOrderManager.this));
				}
			}
			// Any non-empty pending text is pushed into the field on every refresh, until
			// showAddDialog clears it.
			if(this.inputEdit!=null && pendingInput!=null && pendingInput.length()>0)
			{
				this.inputEdit.setText(pendingInput);
			}
			
			if(this.addImage == null)
			{
				this.addImage = (ImageView)this.rootView.findViewById(R.id.e_addimg);
				if(this.addImage!=null)
				{
					this.addImage.setOnClickListener(new CBlockTelOrderManagerClickListener(CBlockTelOrderManager.this));
				}
			}
			
			this.listView = (ListView)this.rootView.findViewById(R.id.del_orderlist);
			this.refreshList();
		}
	}
	
	/**
	 * Dismisses any earlier dialog, then takes the typed text trimmed and upper-cased, so " ab12 "
	 * becomes "AB12". A fresh type 2405 order block with this block as parent fills the dialog.
	 */
	protected final void showAddDialog()
	{
		if(this.dialog != null)
		{
			this.dialog.dismiss();
			this.dialog = null;
		}
		
		String code = "";
		if(this.inputEdit != null)
		{
			code = this.inputEdit.getText().toString().trim().toUpperCase();
			// The pending text is cleared once taken, so a later refreshViews does not put it back.
			pendingInput = "";
		}
		
		this.orderBlock = new CBlockTelOrder(this.getContext());
    	this.orderBlock.setup(this, (short)2405, null, null);
	  	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	  	this.orderBlock.setLayoutParams(p);
	  	this.orderBlock.setOrientation(VERTICAL);

	  	this.dialog = new AlertDialog.Builder(CStock.instance)
	      .setTitle("添加券商")
	      .setView(orderBlock)
	      .create();
		// Setting dialog makes the order block's initTitle write to the dialog title rather than
		// the sub-title bar.
		this.orderBlock.dialog = this.dialog;
		
		// The code is set before close(), so the order block already holds it when close runs the
		// base loadData.
		this.orderBlock.code = code;
		code.length();
		this.orderBlock.close();
	}

	/**
	 * Shared by all instances because it is static; refreshViews pushes it into the input field.
	 */
	static CharSequence pendingInput;
}
