/*
 * Runs the stock-list management screen. StockUtil.selectedStocks is the shared list, zxgStocks
 * holds the rows on screen, and selectedStocks holds the stocks the next request carries. Typed
 * text passes submitInput's length and prefix rules before going to a CBlockSearch held in an
 * AlertDialog. Checked rows are removed by deleteSelected, either straight from the shared list or
 * by a request that prepareOperation sets up, getRequestLength sizes, writeRequest writes and
 * readResponse answers. The dirty flag marks changes not yet sent, and tryRun flushes them by
 * sending the whole list as operation 0.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.IndexChangeListener;
import cn.galvizo.ctrl.ymListView;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.Choice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class CBlockAddZXG extends CBlock
{
	protected static String lastInput;
	/**
	 * Static search text that copyFrom re-runs on the copy; searchStock empties it once the search
	 * is requested.
	 */
	static String pendingSearch = "";
	/**
	 * initView puts this text in the input box; the value "true" empties the box instead.
	 */
	protected static String presetInput = "";
	public static int maxResults = 5;
	/**
	 * A three- or four-digit entry that starts with one of these is refused by submitInput as
	 * matching too many stocks.
	 */
	protected static String[] codePrefixes = { "600", "000", "002", "900","500", "300", "010", "020", "030", "040", "050", "060", "070", "080", "090" };
	protected static int modeAdd = 1;
	protected static int modeDelete = 2;
	protected static int modeUpdate = 3;
	protected static int modeSync = 4;
	protected static int modeFive = 5;
	protected static int modeNine = 9;
	/**
	 * Operation code written into the request: 1 adds, 2 deletes, and 0, set by tryRun, sends the
	 * whole list. getRequestLength, writeRequest and readResponse all branch on it.
	 */
	short operation = (short) modeAdd;
	protected EditText inputEdit = null;
	protected TextView hintView = null;
	protected TextView infoView = null;
	protected TextView addImageView = null;
	private int stockId;
	protected ymListView listView = null;
	protected AddZxgAdapter adapter = null;
	/**
	 * Check states that copyFrom takes from another block's rows; restoreSelection applies them
	 * once and then drops them.
	 */
	private boolean[] savedChecked;
	/**
	 * One HashMap per row, holding the row's Choice under "zxg_goods"; this is the adapter's data.
	 */
	protected ArrayList goodsMaps = new ArrayList();
	int selectedIndex = -1;
	protected AlertDialog searchDialog = null;
	protected CBlockSearch searchBlock = null;
	Runnable pendingTask;
	Button deleteButton;
	private Button selectAllButton;
	protected boolean selectAllCleared = false;
	private CBlockGrid gridBlock = null;

	/**
	 * Unlike the shared StockUtil.selectedStocks, this is the request batch. writeRequest may
	 * prepend shared stocks to it, and readResponse removes the ids the server reports as failed.
	 */
	public Vector selectedStocks = new Vector();
        /**
         * refreshList and syncGlobalStocks rebuild this from the shared list, and tryRun and
         * onDestroyView copy it back.
         */
        protected Vector zxgStocks = new Vector();

	public Vector pendingStocks = new Vector();
	/** 自选股有改动还没有同步到服务器 */
	protected boolean dirty = false;
	/** 正在等待同步应答 */
	protected boolean syncPending = false;
	/** 正在进行的操作的提示文字与确认按钮文字 */
	protected String statusText = "";
	protected String positiveText = "确定";
	protected boolean dialogShown = false;
	/** 输入框上一次的错误提示 */
	protected String pendingError = null;
	/** 正在处理确认 */
	boolean busy = false;
	/**
	 * When false, showMessageDialog opens a grid block instead of a dialog and showAlert shows
	 * nothing. Local deletes and a failure code of 1 set it back to true.
	 */
	public boolean useGridView = true;
	protected IndexChangeListener dragListener = new ZxgSortListener(this);

	public CBlockAddZXG(Context context)
	{
		super(context);
	}

	public CBlockAddZXG(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * States are restored only when savedChecked has one entry per row, matched by position.
	 * Example: {true, false} over two rows leaves the second row unchecked, so the button offers
	 * 全选. On a length mismatch the rows keep their own states.
	 */
	private void restoreSelection(ArrayList maps)
	{
		boolean hasUnchecked = false;
		if ((this.savedChecked != null) && (this.savedChecked.length == maps.size()))
		{
			int i = 0;
			Iterator iterator = maps.iterator();
			while (iterator.hasNext())
			{
				Choice choice = (Choice)((HashMap)iterator.next()).get("zxg_goods");
				choice.selected = this.savedChecked[i];
				if (!choice.selected)
					hasUnchecked = true;
				i++;
			}
			setSelectAllText(hasUnchecked);
			this.savedChecked = null;
			return;
		}
		setSelectAllText(true);
	}

	final void setSelectAllText(boolean showSelectAll)
	{
		if (showSelectAll)
			this.selectAllButton.setText("全选");
		else
			this.selectAllButton.setText("取消全选");
		this.selectAllCleared = !showSelectAll;
	}

	public static void clearPendingSearch()
	{
		pendingSearch = "";
	}

	/**
	 * Applies the batch to the shared list by id: operation 1 appends missing stocks, operation 2
	 * removes present ones, and other codes change nothing. The screen rows are then rebuilt, and
	 * the list is saved under ZXGNAME, and also under ZXG1 in accountMode 0.
	 */
	final void syncGlobalStocks()
	{
            int i, size;
		if ((this.selectedStocks == null) || (StockUtil.selectedStocks == null)) return;
		for (i = 0; i < this.selectedStocks.size(); ++i) {
			Choice choice = (Choice)this.selectedStocks.elementAt(i);
			int j = StockUtil.indexOfStockId(StockUtil.selectedStocks, choice.id);
                        // 如果是增加
			if ((j < 0) && (this.operation == 1)) {
				StockUtil.selectedStocks.addElement(choice);
				if (this.adapter == null)
					continue; this.adapter.notifyDataSetChanged();
			} else if ((j >= 0) && (this.operation == 2)) {
				StockUtil.selectedStocks.removeElementAt(j);
			}
		}
		//同步显示
                if(this.zxgStocks != null){
                    zxgStocks.removeAllElements();
                    size = StockUtil.selectedStocks.size();
                    for(i = 0; i < size; ++i){
                        zxgStocks.addElement((Choice)StockUtil.selectedStocks.elementAt(i));                        
                    }
                }
        if (StockUtil.accountMode == 0)
			CStock.instance.saveList("ZXG1", StockUtil.selectedStocks);
        CStock.instance.saveList("ZXGNAME", StockUtil.selectedStocks);
    }


	/**
	 * Starts a fuzzy search: letters are uppercased and digits kept, so "pfyh" is sent as "PFYH".
	 * An existing dialog and block are reused with their selection reset. Otherwise both are built
	 * and linked to each other, and to this block through addBlock.
	 */
	private void searchStock(String input)
	{
		if ((this.searchDialog != null) && (this.searchBlock != null))
		{
			this.searchBlock.fuzzy = true;
			this.searchBlock.keyword = new byte[input.length()];
			this.searchBlock.loaded = false;
			this.searchBlock.selectedIndex = 0;
			String str = input;
			if (!StockUtil.isDigits(input))
				str = input.toUpperCase();
			System.arraycopy(str.getBytes(), 0 , this.searchBlock.keyword, 0, str.length());
			this.searchBlock.requestData();
			pendingSearch = "";
            return;
		}
                pendingSearch = input;
		this.searchBlock = new CBlockSearch(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.searchBlock.setLayoutParams(layoutParams);
		this.searchBlock.setOrientation(LinearLayout.VERTICAL);
		this.searchBlock.addBlock = this;
		// The dialog is only built here, not shown; its 完成 button goes to AddZxgConfirmListener.
		this.searchDialog = new AlertDialog.Builder(CStock.instance).setTitle("添加自选").setView(this.searchBlock).setPositiveButton("完成", new AddZxgConfirmListener(this)).create();
		this.searchBlock.dialog = this.searchDialog;
		this.searchBlock.fuzzy = true;
		this.searchBlock.keyword = new byte[input.length()];
		this.searchBlock.loaded = false;
		String str = input;
		if (!StockUtil.isDigits(input))
			str = input.toUpperCase();
		System.arraycopy(str.getBytes(), 0, this.searchBlock.keyword, 0, str.length());
		this.searchBlock.requestData();
		pendingSearch = "";
	}

	@Override
	public final void initTitle()
	{
		setTitle("自选股管理");
	}

	@Override
	public final void onShow()
	{
		super.onShow();
	}

	/**
	 * Must match writeRequest byte for byte. The total is the account string as
	 * StockUtil.byteLength counts it, plus 14 for two ints, the operation short and the count int,
	 * plus 4 per id. Prepended shared stocks are counted here while outside the batch and inside
	 * it afterwards, so the total is the same before and after writeRequest. Example: operation 1,
	 * two other shared stocks and one selected stock give byteLength + 14 + 8 + 4.
	 */
	@Override
	public final int getRequestLength()
	{
		int i = 14 + StockUtil.byteLength(StockUtil.accountId);
		// and 4 for each stock of a short list that writeRequest puts before an added one
		if ((this.operation == 1) && (StockUtil.selectedStocks.size() > 0) && (StockUtil.selectedStocks.size() < 4)) {
			for (Choice localChoice : (Vector<Choice>) StockUtil.selectedStocks) {
				if ((localChoice != null) && !this.selectedStocks.contains(localChoice))
					i += 4;
			}
		}
                return i += 4 * this.selectedStocks.size();
	}

	/**
	 * Returns type 3003 until loaded is set; prepareOperation sets it for an id of 0, and
	 * readResponse sets it after a reply.
	 */
	@Override
	public final short getDataType()
	{
		if (this.loaded)
			return 0;
		return 3003;
	}

        /**
         * With useGridView false, a grid block is opened and focused instead, and null is
         * returned.
         */
        @Override
	public final AlertDialog showMessageDialog(String message, String buttonText){
            if (useGridView) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(message).setCancelable(false).setPositiveButton(buttonText, new AddZxgNoopClickListener(this));
                AlertDialog alertDialog = builder.create();
                alertDialog.setOnDismissListener(new AddZxgDismissListener(this));
                alertDialog.show();
                return alertDialog;
            }
            CBlockGrid grid = (CBlockGrid)createBlock(R.layout.cstock_grid);
            grid.openAt(null, (short)12,"", (short)0);
            showBlock(grid);
            grid.updateToolbar();
            grid.focusView(grid.listView);
            return null;
	}

        @Override
        public final AlertDialog showAlert(String title, String message, String buttonText, boolean goBack){
            AlertDialog alertDialog = null;
            if(!useGridView){
                return alertDialog;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton(buttonText, new AddZxgCancelListener(this, goBack));
            alertDialog = builder.create();
            alertDialog.show();
            return alertDialog;
	}

	@Override
	public final void initView()
	{
		super.initView();
		ViewGroup titleContent = (ViewGroup)findView(R.id.title_cxgpcontent);
		if (titleContent != null)
		{
			titleContent.removeAllViews();
			TextView doneView = new TextView(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = 17;
			doneView.setLayoutParams(layoutParams);
			doneView.setText("完成");
			doneView.setTextSize(15.0F);
			doneView.setTextColor(Color.WHITE);
			doneView.setGravity(Gravity.CENTER);
			doneView.getPaint().setFakeBoldText(true);
			doneView.setBackgroundResource(R.drawable.addzxg_done);
			doneView.setOnClickListener(new AddZxgSearchClickListener(this));
			titleContent.addView(doneView);
		}
		this.inputEdit = (EditText)findView(R.id.addzxg_inputedt);
		if (this.inputEdit != null)
		{
			this.inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			this.inputEdit.setSingleLine();
			this.inputEdit.setHint("请输入拼音或股票代码");
			// A non-empty preset other than "true" goes into the box with the cursor at its end;
			// either case moves focus to the box.
			if ((presetInput != null) && (presetInput.length() > 0) && (this.inputEdit != null))
			{
				if (!presetInput.equals("true"))
				{
					this.inputEdit.setText(presetInput);
					this.inputEdit.setSelection(presetInput.length());
				}
				else if (presetInput.contains("true"))
				{
					this.inputEdit.setText("");
				}
				focusView(this.inputEdit);
			}
			this.inputEdit.requestFocus();
			this.inputEdit.setOnTouchListener(new AddZxgTouchListener(this));
			this.inputEdit.addTextChangedListener(new AddZxgCodeTextWatcher(this));
		}
		LinearLayout inputFrame = (LinearLayout)findView(R.id.addzxg_input);
		if (inputFrame != null)
                {
                    inputFrame.setBackgroundResource(R.drawable.edit_text);
                    inputFrame.setPadding(0, 1, 0, 1);
                    this.inputEdit.setBackgroundDrawable(null);
                    this.inputEdit.setPadding(10, 0, 0, 0);
		}
                
		this.addImageView = ((TextView)findView(R.id.e_addimg));
		if (this.addImageView != null)
		{
			this.addImageView.setClickable(true);
			this.addImageView.setFocusable(true);
			this.addImageView.getPaint().setFakeBoldText(true);
			this.addImageView.setOnClickListener(new AddZxgRefreshClickListener(this));
		}
		this.selectAllButton = ((Button)findViewById(R.id.addZXG_selectAll));
		if (this.selectAllButton != null)
			this.selectAllButton.setOnClickListener(new AddZxgSelectAllListener(this));
		this.deleteButton = ((Button)findViewById(R.id.addZXG_del));
		if (this.deleteButton != null)
		{
			// The delete button starts disabled; refreshList keeps its selected state opposite to
			// clickable.
			this.deleteButton.setClickable(false);
			this.deleteButton.setSelected(true);
			this.deleteButton.setOnClickListener(new AddZxgButtonListener(this));
		}
		refreshViews();
	}

	@Override
	protected final void drawContent(Canvas canvas)
	{
	}

	/**
	 * Reduces pendingStocks to this stock's name and the batch to this stock alone, then clears
	 * loaded so a request is due. Nothing is sent here.
	 */
	protected final void addPendingStock(Choice choice)
	{
		this.loaded = false;
		if (this.pendingStocks == null)
		{
			this.pendingStocks = new Vector();
		}
		else
		{
			this.pendingStocks.removeAllElements();
		}
		this.pendingStocks.addElement(choice.name);
		prepareOperation(null, (short) 1, choice, true);
	}

	/**
	 * An id of 0 marks the block loaded instead of queuing the stock; any other stock is appended,
	 * after the batch is emptied if clearPending is set. deleteSelected passes clearPending only
	 * for the first checked row, so checked rows A and C give the batch [A, C].
	 */
	public final void prepareOperation(CBlock parent, short op, Choice choice, boolean clearPending)
	{
		if (parent != null)
			this.parentBlock = parent;
		this.positiveText = "确定";
		this.operation = op;
		this.stockId = choice.id;
		this.dialogShown = false;
		if (op == 1)
			this.statusText = "正在添加自选";
		else if (op == 2)
			this.statusText = "正在删除自选";
		if (this.stockId == 0)
		{
			this.loaded = true;
		}
		else
		{
			if (clearPending)
				this.selectedStocks.removeAllElements();
			this.selectedStocks.addElement(choice);
		}
	}

	/**
	 * The body is the account string, two zero ints, the operation short, the stock count and one
	 * int id per stock.
	 */
	@Override
	public final void writeRequest(DataOutputStream dataos)
	{
		try{
			StockUtil.writeString(dataos, StockUtil.accountId);
			dataos.writeInt(0);
			dataos.writeInt(0);
			dataos.writeShort(this.operation);
			// For an add while the shared list holds one to three stocks, the shared stocks not
			// yet in the batch are placed at its front in shared-list order. Two front insertions
			// reverse the order twice: shared [X, Y] and batch [A] give tmp [Y, X], then [Y, A],
			// then [X, Y, A]. The batch keeps these stocks after the write.
			if ((this.operation == 1) && (StockUtil.selectedStocks.size() > 0)
					&& (StockUtil.selectedStocks.size() < 4)) {
				Vector tmpcloudSelectedStocks = new Vector();
				for (Choice choice : (Vector<Choice>) StockUtil.selectedStocks) {
					if ((choice == null) || (this.selectedStocks.contains(choice)))
						continue;
					tmpcloudSelectedStocks.add(0, choice);
				}
                                for(Choice choice : (Vector<Choice>) tmpcloudSelectedStocks){
                                    this.selectedStocks.add(0, choice);
                                }
			}
			dataos.writeInt(this.selectedStocks.size());
			for (int i = 0; i < this.selectedStocks.size(); ++i) {
				Choice choice = (Choice)this.selectedStocks.elementAt(i);
				dataos.writeInt(choice.id);
			}
		}catch(Exception e){
		}
	}

	public final void setStockList(Vector fireBaseStockList){
		this.selectedStocks.clear();
		for(int i=0;i<fireBaseStockList.size();i++){
			this.selectedStocks.add((Choice)fireBaseStockList.get(i));
		}
	}

	/**
	 * A code of 0 or more is followed by two token ints, a failure count, and then an id, a code
	 * and a message for each failure. Dialogs and tasks go to the parent block's handler, or else
	 * the current block's. True is returned even when reading throws, and in that case loaded and
	 * thread.finished stay unset.
	 */
	@Override
	public final boolean readResponse(DataInputStream dataIn, HttpSocketThread thread){
		try {
			int returnCode = dataIn.readInt();  //返回码
			String msg = StockUtil.readString(dataIn); //返回信息串
			int failCnt;
			if (returnCode >= 0)
			{
				int tokenHigh = dataIn.readInt();//1.tokenHigh
				int tokenLow = dataIn.readInt();//2.tokenLow
				failCnt = dataIn.readInt();
				// A full-list sync (operation 0) never leaves dirty set; any other operation does
				// when a failure is reported.
				if ((this.operation != 0) && (failCnt > 0))
					this.dirty = true;
				else
					this.dirty = false;
				if(failCnt > 0){
					msg = "";
					for (int i = 0; i < failCnt; ++i) {
						int failId = dataIn.readInt();
						for (int j = 0; j < this.selectedStocks.size(); ++j) {
							int tmpId = ((Choice)this.selectedStocks.elementAt(j)).id;
							if (tmpId == failId) {
								this.selectedStocks.removeElementAt(j);
								break;
							}
						}
						int failCode = dataIn.readInt();
						String failMsg = StockUtil.readString(dataIn);
						// Code 1 replaces the server text and turns useGridView back on, so the
						// report appears as a dialog.
						if (failCode == 1) {
							failMsg = "匹配不正确，请重新输入。";
							this.useGridView = true;
						}
						msg = msg + failId + "  " + failMsg + "\n";
					}
					if (this.parentBlock != null)
						this.parentBlock.handler.post(new AddZxgStatusTask(this, msg));
					else if (CStockManager.instance.currentBlock != null)
						CStockManager.instance.currentBlock.handler.post(new AddZxgStatusRetryTask(this, msg));
				}

				this.handler.post(new AddZxgResetTask(this));
				// The saved and sync token pairs are updated only when every stock succeeded.
				if (failCnt == 0){
					StockUtil.savedTokenHigh = tokenHigh;
					StockUtil.savedTokenLow = tokenLow;
					StockUtil.syncTokenHigh = tokenHigh;
					StockUtil.syncTokenLow = tokenLow;
					StockUtil.syncDone = true;
					if (this.parentBlock != null){
						this.parentBlock.handler.post(new AddZxgResultTask(this));
					}
					else if (CStockManager.instance.currentBlock != null) {
						CStockManager.instance.currentBlock.handler.post(new AddZxgResultMessageTask(this));
					}

					CStock.instance.saveList("ZXG1", StockUtil.selectedStocks);
					dismissProgress();
				}
			}
			else
			{
				if (this.operation != 0)
					this.dirty = true;
				else
					this.dirty = false;
				if (msg.equals("执行成功")){
					this.handler.post(new AddZxgRefreshTask(this));
				}
				if (this.parentBlock != null){
					this.parentBlock.handler.post(new AddZxgMessageTask(this, msg));
				}else if ((CStockManager.instance != null) && (CStockManager.instance.currentBlock != null)){
					// msg is reassigned above, so the anonymous Runnable needs this final copy.
					final String text = msg;
					CStockManager.instance.currentBlock.handler.post(new Runnable() {
						public void run() {
							showMessageDialog(text, "确定");
						}
					});
				}
			}
			this.loaded = true;
			thread.finished = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		this.handler.post(new AddZxgClearTask(this));
		return true;
	}

	/**
	 * Does nothing unless dirty is set; the task is only stored for runPendingTask. The screen
	 * rows first become the shared list. With an account and a nonzero accountMode, the whole list
	 * is sent as operation 0 and true is returned. Otherwise it is saved locally, dirty is cleared
	 * and false is returned.
	 */
	@Override
	protected final boolean tryRun(Runnable task)
	{
		boolean sent = false;
		if (this.dirty)
		{
			this.pendingTask = task;
			if (this.dirty)
			{
				StockUtil.selectedStocks.removeAllElements();
				for (int i = 0; i < this.zxgStocks.size(); ++i)
				{
					Choice choice = (Choice)this.zxgStocks.elementAt(i);
					StockUtil.selectedStocks.addElement(choice);
				}
				if ((StockUtil.accountId.length() > 0) && (StockUtil.accountMode != 0))
				{
					this.operation = 0;
					this.statusText = "正在更新自选";
					this.selectedStocks.removeAllElements();
					for (int j = 0; j < StockUtil.selectedStocks.size(); ++j)
					{
						Choice choice = (Choice)StockUtil.selectedStocks.elementAt(j);
						this.selectedStocks.addElement(choice);
					}
					this.syncPending = true;
					this.loaded = false;
					// requestData runs only if loaded is still false after resetLoad.
					resetLoad();
					if (!this.loaded)
					{
						if (this.progressDialog == null)
							createProgressDialog();
						this.progressDialog.setMessage(this.statusText);
						this.progressDialog.show();
						requestData();
					}
					sent = true;
				}
				else
				{
					dismissProgress();
					syncGlobalStocks();
					this.dirty = false;
				}
			}
		}
		else
		{
			sent = false;
		}
		return sent;
	}

	/** The block sends its operations when they are made (startSync, tryRun), not when it shows. */
	@Override
	public final void loadData()
	{
	}

	/**
	 * Loads the saved list only while the shared list exists and is empty.
	 */
	@Override
	public final void onPrepare()
	{
		if ((StockUtil.selectedStocks != null) && (StockUtil.selectedStocks.size() == 0))
			StockUtil.loadStockList(StockUtil.selectedStocks);
                super.onPrepare();
	}

	@Override
	public final void onDestroyView()
	{
		super.onDestroyView();
		System.out.println("dbg....OnDestroy");
		if(StockUtil.selectedStocks != null){
			for(int i=0;i <  StockUtil.selectedStocks.size();i ++){
				Choice localChoice = (Choice)StockUtil.selectedStocks.elementAt(i);
			}
		}

		// Both search fields are nulled, so the next searchStock builds a new dialog and block.
		if(searchDialog != null){
			searchDialog.dismiss();
			searchDialog = null;
		}
		if(searchBlock != null){
			searchBlock.onDestroyView();
			searchBlock = null;
		}

		// The displayed list is written back to the global list before zxgStocks is emptied; a
		// second call (the manager calls it for the current block and for the one on screen, the
		// same block) finds it empty and leaves the global list as it is.
		if(zxgStocks != null && zxgStocks.size() > 0){
			StockUtil.selectedStocks.removeAllElements();
			for(int i=0; i < zxgStocks.size(); i++){
				Choice c = (Choice)zxgStocks.elementAt(i);
				StockUtil.selectedStocks.addElement(c);
			}
			zxgStocks.removeAllElements();
		}
	}

	@Override
	protected final void onLayoutChanged()
	{
	}

	@Override
	public final void onReset()
	{
	}

	/**
	 * Accepts only another CBlockAddZXG, and only after the base copy succeeds. loaded, the list
	 * position and dirty are taken over, and the source rows' check states wait for
	 * restoreSelection. The adapter is dropped so that refreshList builds one over this block's
	 * goodsMaps.
	 */
	@Override
	public final boolean copyFrom(CBlock source) {
		if (!(source instanceof CBlockAddZXG))
			return false;
		boolean copied = super.copyFrom(source);
		if (!copied)
			return false;
		this.loaded = ((CBlockAddZXG)source).loaded;
		this.selectedIndex = ((CBlockAddZXG)source).selectedIndex;
		ArrayList sourceMaps = ((CBlockAddZXG)source).goodsMaps;
		this.savedChecked = new boolean[sourceMaps.size()];
		int j = 0;
		Iterator iterator = sourceMaps.iterator();
		while (iterator.hasNext()) {
			Choice choice = (Choice)((HashMap)iterator.next()).get("zxg_goods");
			this.savedChecked[j] = choice.selected;
			++j;
		}
		if ((pendingSearch != null) && (pendingSearch.length() > 0)) {
			searchStock(pendingSearch);
		}
		this.inputEdit.requestFocus();
		this.dirty = ((CBlockAddZXG)source).dirty;
		this.adapter = null;
		return true;
	}

	/**
	 * Does nothing before refreshViews creates listView. zxgStocks is emptied first, so the size
	 * check always passes and the rows are always a fresh copy of the shared list. goodsMaps then
	 * gets one row per stock, and saved check states are applied.
	 */
	protected final void refreshList() {
		if (this.listView == null) return;
		Vector stocks = this.zxgStocks;
		if (stocks == null) return;
		stocks.removeAllElements();
		int size = StockUtil.selectedStocks.size();
		if(this.zxgStocks.size() == 0){
			for(int i=0; i< size; i++){
				stocks.addElement(StockUtil.selectedStocks.elementAt(i));
			}
		}
		if (this.goodsMaps == null)
			this.goodsMaps = new ArrayList<HashMap>();
		this.goodsMaps.clear();
		int j = stocks.size();
		for (int i = 0; i < j; ++i) {
			Choice choice = (Choice)stocks.elementAt(i);
			HashMap row = new HashMap();
			row.put("zxg_goods", choice);
			this.goodsMaps.add(row);
		}
		restoreSelection(this.goodsMaps);
		if (this.adapter == null)
			this.adapter = new AddZxgAdapter(this, getContext(), this.goodsMaps, new String[]{ "zxg_name", "zxg_code" },new int[]{ R.id.zxg_name, R.id.zxg_code });
		this.adapter.notifyDataSetChanged();
		this.listView.setAdapter(this.adapter);
		this.listView.setSelection(this.selectedIndex);
		// The delete button is enabled only while at least one row is checked.
		if (this.deleteButton != null)
		{
			if (hasCheckedStock())
			{
				this.deleteButton.setClickable(true);
				this.deleteButton.setSelected(false);
			}
			else
			{
				this.deleteButton.setClickable(false);
				this.deleteButton.setSelected(true);
			}
		}
	}

	/**
	 * Sends what prepareOperation set up, with statusText in a progress dialog.
	 */
	public final void startSync(){
		resetLoad();
		if(!loaded){
			if (this.progressDialog == null){
				createProgressDialog();
			}
			this.progressDialog.setMessage(statusText);
			this.progressDialog.show();
			requestData();
		}
	}

	public final boolean runPendingTask(){
		return tryRun(pendingTask);
	}

	/** 股票已在自选股中 */
	final boolean isStockPresent(int id) {
		return StockUtil.indexOfStockId(StockUtil.selectedStocks, id) >= 0;
	}

	/** 不经服务器，直接在本地自选股中加入（op 1）或删除（op 2）一只股票 */
	final void addStock(Choice choice, short op, boolean clearPending) {
		// Adding a present id or removing an absent one leaves the shared list as it is; nothing
		// is saved here.
		int index = StockUtil.indexOfStockId(StockUtil.selectedStocks, choice.id);
		if (op == 1 && index < 0) {
			StockUtil.selectedStocks.addElement(choice);
		} else if (op == 2 && index >= 0) {
			StockUtil.selectedStocks.removeElementAt(index);
		}
	}

	protected final boolean hasCheckedStock(){
		boolean found = false;
		Iterator iterator = goodsMaps.iterator();
		while (true) {
			if (!iterator.hasNext())
				return found;
			Map map = (Map) iterator.next();
			Choice choice = (Choice)map.get("zxg_goods");
			if ( (choice != null)
					& choice.selected) {
				found = true;
				break;
			}
		}
		return found;
	}

	@Override
	public final void refreshViews(){
		// The drag list is created and placed in the addZXG_ListView frame only once.
		if (this.listView == null)
		{
			ymListView dragList = (ymListView)CStock.instance.getLayoutInflater().inflate(R.layout.cdrag_listview, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			dragList.setLayoutParams(layoutParams);
			dragList.setCacheColorHint(0);
			dragList.setBackgroundColor(StockUtil.listBackgroundColor);
			this.listView = dragList;
			this.listView.setDragListener(this.dragListener);
			this.listView.setOnScrollListener(new AddZxgScrollListener(this));
            LinearLayout listFrame = (LinearLayout)findViewById(R.id.addZXG_ListView);
			listFrame.addView(this.listView);
		}
		refreshList();
		setTitle("自选股管理");
		this.inputEdit.requestLayout();
	}

	/**
	 * Unsent changes are flushed through runPendingTask first. With no account, or in accountMode
	 * 0, each checked row leaves the shared list at once. Otherwise the checked rows form one
	 * operation-2 batch sent by startSync. The loop walks zxgStocks, not the shared list it edits.
	 */
	protected final void deleteSelected(){
		runPendingTask();
		int index = -1;
		boolean selected = false;
		for (Choice choice : (Vector<Choice>) this.zxgStocks) {
			if (choice.selected) {
				if ((StockUtil.accountId.length() <= 0) || (StockUtil.accountMode == 0)) {
					this.useGridView = true;
					addStock(choice, (short) 2, false);
					selected = true;
					continue;
				}
				this.loaded = false;
				++index;
				if (index == 0) {
					prepareOperation(null, (short) 2, choice, true);
					selected = true;
					continue;
				}
				prepareOperation(null, (short) 2, choice, false);
				selected = true;
			}
		}
		if (selected != false) {
			if ((StockUtil.accountId.length() <= 0) || (StockUtil.accountMode == 0)) {
				showMessageDialog("删除自选成功", "确定");
			} else {
				this.syncPending = true;
				this.loaded = false;
				startSync();
			}
			refreshList();
			if (StockUtil.accountMode == 0) {
				CStock.instance.saveList("ZXGNAME", StockUtil.selectedStocks);
				CStock.instance.saveList("ZXG1", StockUtil.selectedStocks);
			}
		}
	}

	protected final void searchOrAdd(){
		submitInput();
		clearInput();
	}

	protected final void clearInput(){
		if (this.inputEdit != null)
			this.inputEdit.setText("");
	}

	/**
	 * The box holds at most six characters, so the first branch takes exactly six.
	 */
	protected final void submitInput(){
		boolean searchable = false;
		String str = this.inputEdit.getText().toString();
		lastInput = str;
		// Six or more characters go to search (a code already in the list is skipped there: a
		// Shenzhen code can equal a listed index's id, 000001 and 上证指数).
		if (str.length() >= 6){
			if(StockUtil.isDigits(str)){
				this.loaded=false;
			}

			searchStock(str);
		}else if (str.length() == 0){
			this.inputEdit.requestFocus();
			if (this.pendingError == null){
				focusView(this.inputEdit);
			}else{
				showAlert("添加自选", "请点击左边股票输入框，输入拼音或股票代码。", "确定");
			}
		}else{
			// Entries of one to four characters that are all digits, or a single character of any
			// kind, are refused. The exception is three or four digits that do not start with a
			// codePrefixes entry. Every other entry is searched: "123", "ab" and "60051" are
			// searched, while "600", "12" and "a" are refused.
			if ((str.length() < 5) && (StockUtil.isDigits(str) || ((str.length() <= 1)))){
				if ((str.length() >= 3) && (str.length() <= 4)){
					int k = 0;
					while (true){
						int m = codePrefixes.length;
						if (k >= m){
							searchable = true;
							break;
						}
						if (str.startsWith(codePrefixes[k]))
							break;
						k += 1;
					}
				}
			}else{
				searchable = true;
			}
			if (searchable){
				searchStock(str);
			}else{
				showAlert("添加自选", str + "匹配股票较多，请重新输入。", "确定");
			}
		}
	}

	/**
	 * Also cancels the search dialog and clears the search block.
	 */
	@Override
	public final void clearViews(){
		super.clearViews();
		if (this.searchDialog != null)
			this.searchDialog.cancel();
		if (this.searchBlock != null)
			this.searchBlock.clearViews();
	}
}
