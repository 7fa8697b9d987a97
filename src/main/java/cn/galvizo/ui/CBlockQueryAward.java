/*
 * Fetches the award points recorded for the current phone number and shows them as a tip line, a
 * few header rows and a list of point entries. writeRequest sends the phone number, and
 * readResponse parses the reply into totalPoints, records and exchangeThreshold. refreshViews then
 * turns records into header rows and list maps, and buildLayout turns those into views.
 * getDataType asks for type 2003 until a reply has been read, then returns 0. The records, rows
 * and items collections are shared between these steps, so refreshViews must run before
 * buildLayout for the views to match the parsed data.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class CBlockQueryAward extends CBlock {

	/**
	 * Point total from the last successful reply; compared with exchangeThreshold to decide
	 * whether exchange is offered.
	 */
	int totalPoints = 0;
	/** 请求已写出 */
	boolean saved = false;
	/** 确认按钮的文字 */
	protected String confirmText = "确定";
	/**
	 * Default of 60 until readResponse replaces it with the server's short value.
	 */
	protected int exchangeThreshold = 60;
	/**
	 * Parsed entries, one per record in the reply, in the order received.
	 */
	private Vector<AwardItem> records = new Vector<AwardItem>();
	/**
	 * Header rows rendered above the list; buildLayout relies on their order, with index 1 being
	 * the exchange row when one is added.
	 */
	private Vector<AwardRecord> rows = new Vector<AwardRecord>();

	protected String tip;

	/**
	 * One map per list line, keyed by the caward_column names that AwardListAdapter binds to view
	 * ids.
	 */
	protected ArrayList<HashMap<String, ?>> items = new ArrayList<HashMap<String, ?>>();
	protected TextView tipView = null;
	protected LinearLayout rowsLayout = null;
	protected ListView listView = null;
	protected ScrollView scrollView = null;

	public CBlockQueryAward(Context context) {
		super(context);
		// Both constructors prepare the list view, so buildLayout can add it before any reply
		// arrives.
		initListView();
	}

	public CBlockQueryAward(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListView();
	}

	/**
	 * Builds one header line, placing the label first and the value after it; a null row yields an
	 * empty layout. With hasButton the value becomes an orange text button whose click goes to
	 * QueryAwardChangeListener, and valueColor is not applied.
	 */
	private LinearLayout createRow(AwardRecord row, boolean hasButton) {
		LinearLayout lv = new LinearLayout(getContext());

		if (row != null) {
			if (row.label != null) {
				TextView labelView = new TextView(getContext());
				labelView.setText(row.label);
				labelView.setTextColor(row.labelColor);
				labelView.setTextSize(StockUtil.textSize - 3);
				lv.addView(labelView);
			}

			if (row.value != null) {
				TextView report;
				if (hasButton) {
					report = createTextButton(row.value);
					report.setTextSize(StockUtil.textSize - 3);
					report.setOnClickListener(new QueryAwardChangeListener(this));
				} else {
					report = new TextView(getContext());
					report.setText(row.value);
					report.setTextColor(row.valueColor);
					report.setTextSize(StockUtil.textSize - 3);
					// Left padding separates the value from its label on the same line.
					report.setPadding(30, 0, 0, 2);
				}
				lv.addView(report);
			}
		}

		return lv;
	}

	/** 文字按钮 */
	protected final TextView createTextButton(String text) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setTextColor(StockUtil.buttonTextColor);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.estock_btn_bg_orange);
		return button;
	}

	/**
	 * Wraps the four values in an AwardRecord and appends it, so calls must follow the display
	 * order.
	 */
	private void addRow(String label, int labelColor, String value,
			int valueColor) {
		AwardRecord row = new AwardRecord(this, label,
				labelColor, value, valueColor);
		this.rows.addElement(row);
	}

	/**
	 * Reuses an existing list view, so repeated calls only reapply layout and colours. A cache
	 * colour hint of 0 keeps the system background visible while scrolling.
	 */
	private void initListView() {
		if (this.listView == null)
			this.listView = new ListView(getContext());
		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.listView.setLayoutParams(layoutParams);

		Resources resources = getResources();
		this.listView.setBackgroundColor(resources
				.getColor(R.color.system_bg));
		this.listView.setCacheColorHint(0);
	}

	/**
	 * Shows the title and turns the right button into a "返回" back button handled by
	 * QueryAwardClickListener.
	 */
	@Override
	public final void initTitle() {
		super.initTitle();
		if (titleTextView != null)
			titleTextView.setText(titleText);
		if (rightButton != null) {
			rightButton.setTextColor(StockUtil.buttonTextColor);
			rightButton.setTextSize(15.0F);
			rightButton.setText("返回");
			rightButton.setBackgroundResource(R.drawable.estock_btn_back);

			rightButton.setOnClickListener(new QueryAwardClickListener(this));
		}
	}

	@Override
	public final int getRequestLength() {
		return StockUtil.phoneByteLength();
	}

	/**
	 * Once loaded is true the block no longer asks for the award data type.
	 */
	@Override
	public final short getDataType() {
		if (loaded) {
			return 0;
		}
		return (short) 2003;
	}

	/**
	 * The dialog cannot be cancelled and has a single button; autoReturn is handed to the listener
	 * to decide what happens after it is pressed.
	 */
	@Override
	public final AlertDialog showAlert(String title, String msg,
			String btntxt, boolean autoReturn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder
				.setMessage(msg)
				.setTitle(title)
				.setCancelable(false)
				.setPositiveButton(btntxt,
						new QueryAwardDialogClickListener(this, autoReturn));
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	@Override
	public final void onRefreshData() {
		super.onRefreshData();
		initTitle();
	}

	@Override
	protected final void drawContent(Canvas canvas) {
	}

	/**
	 * Exceptions are swallowed, so saved becomes true only when the phone number was written
	 * without error.
	 */
	@Override
	public final void writeRequest(DataOutputStream buf) {
		try {
			dirty = false;
			StockUtil.writeEncodedString(buf, StockUtil.phoneNumber);
			saved = true;
		} catch (Exception ex) {

		}
	}

	/**
	 * Reads an int status and a message. On status 0 it reads the total, a count, then per record
	 * a short kind, a string, an int of points and an int date, and finally a short threshold. Any
	 * other status posts the message to the UI thread instead. Nothing is read once the thread is
	 * already finished.
	 */
	@Override
	public final boolean readResponse(DataInputStream buf, HttpSocketThread thread) {
		boolean result = true;
		int status;
		try {
			saved = false;
			if (!thread.finished) {
				status = buf.readInt();
				String msg = StockUtil.readString(buf);
				if (status == 0) {
					this.totalPoints = buf.readInt();
					int n = buf.readInt();
					// With a count of 0, the previous records and rows are kept.
					if (n > 0 && records != null) {
						records.clear();
						if (rows != null)
							rows.clear();
					}

					for (int m = 0; m < n; m++) {
						AwardItem ai = new AwardItem(this);
						ai.kind = buf.readShort();
						ai.detail = StockUtil.readString(buf);
						ai.points = buf.readInt();
						// The year is dateValue / 10000. The month is taken from the middle two
						// digits and padded to two places, so a month digit of 7 shows as "07".
						int dateValue = buf.readInt();
						// dateValue is encoded as yyyyMMdd
						ai.date = (String.valueOf(dateValue / 10000) + '-' + StockUtil
								.padLeft(dateValue % 10000 / 100, 2) + '-' + StockUtil
								.padLeft(dateValue % 100, 2));
						records.addElement(ai);
					}

					// The threshold follows the records, so it is read only after every record has
					// been consumed.
					this.exchangeThreshold = buf.readShort();
					if (this.totalPoints >= this.exchangeThreshold)
						this.confirmText = "兑换";

					this.tip = ("如果您的总积分达到" + this.exchangeThreshold + "就可以进行积分兑换。");
				} else {
					handler.post(new QueryAwardRunnable(this, msg));
				}

				refreshViews();
				// Marking loaded here makes getDataType return 0, and marking the thread finished
				// stops further reads.
				loaded = result;
				thread.finished = result;
			}
		} catch (Exception ex) {
			// A parse failure leaves loaded false, so the data type stays 2003 and the request can
			// be sent again.
			result = false;
			loaded = false;
		}
		
		// The dismiss task is posted on every path, including failures and already-finished
		// threads.
		handler.post(new QueryAwardDismissTask(this));

		return result;
	}

	/**
	 * Rebuilds items from scratch on each call. For example, 130 points with a threshold of 60
	 * gives k = 130 / 60 = 2, and the rows read: total, can exchange 2 months, then the details
	 * header.
	 */
	@Override
	public final void refreshViews() {
		// Rows are appended on top of those already present, which readResponse clears only when new
		// records arrive.
		int n = this.records.size();
		items.clear();
		HashMap m;
		// With no records, a single placeholder line is shown and no header rows are added.
		if (n <= 0) {
			m = new HashMap();
			m.put("caward_column1", "您没有成功推荐用户！");
			m.put("caward_column2", StockUtil.emptyValue);
			this.items.add(m);
		} else {
			addRow("您目前总积分", StockUtil.textColor,
					Integer.toString(this.totalPoints), StockUtil.valueColor);
			if (this.totalPoints >= this.exchangeThreshold) {
				int k = this.totalPoints / this.exchangeThreshold;
				addRow("您可兑换" + k + "个月使用期", StockUtil.highlightColor, "兑换",
						StockUtil.buttonTextColor);
			}
			
			addRow("积分明细: ", StockUtil.textColor, null, 0);

			for (int i = 0; i < n; i++) {
				AwardItem item = (AwardItem) records.elementAt(i);
				m = new HashMap();
				m.put("caward_column1", item.date);
				m.put("caward_column1_color", StockUtil.textColor);
				m.put("caward_column2", Integer.toString(item.points));
				// The colour is chosen by comparing the points with 0.
				m.put("caward_column2_color", StockUtil.compareColor(item.points,
						0));
				// The tens digit of kind picks the category, and for 2x the units digit 1–4 picks
				// the user type; e.g. kind 23 gives 忠诚用户. Any other kind leaves column 3 unset.
				if (item.kind / 10 == 1) {
					m.put("caward_column3", "兑换:" + item.detail);
					m.put("caward_column3_color", StockUtil.textColor);
				} else if (item.kind / 10 == 2) {
					switch (item.kind % 10) {
					case 1:
						m.put("caward_column3", "注册用户:" + item.detail);
						m.put("caward_column3_color", StockUtil.textColor);
						break;
					case 2:
						m.put("caward_column3", "有效用户:" + item.detail);
						m.put("caward_column3_color", StockUtil.textColor);
						break;
					case 3:
						m.put("caward_column3", "忠诚用户:" + item.detail);
						m.put("caward_column3_color", StockUtil.textColor);
						break;
					case 4:
						m.put("caward_column3", "购买用户:" + item.detail);
						m.put("caward_column3_color", StockUtil.textColor);
						break;
					}
				} else if (item.kind / 10 == 3) {
					m.put("caward_column3", "自己使用: " + item.detail);
					m.put("caward_column3_color", StockUtil.textColor);
				}
				this.items.add(m);
			}
		}
	}

	/**
	 * Only the tip is copied, and only when src is the same class and the base copy succeeded.
	 */
	@Override
	public final boolean copyFrom(CBlock src) {
		boolean result = false;
		if ((src instanceof CBlockQueryAward)
				&& (super.copyFrom(src))) {
			this.tip = ((CBlockQueryAward) src).tip;
			result = true;
		}
		return result;
	}

	/**
	 * Rebuilds the tip, header rows and list in that order, reusing tipView and rowsLayout across
	 * calls after clearing them.
	 */
	@Override
	public final void buildLayout() {
		removeAllViewsInLayout();
		setOrientation(VERTICAL);

		if (tipView == null) {
			tipView = new TextView(getContext());
			tipView.setTextColor(StockUtil.textColor);
			tipView.setTextSize(StockUtil.textSize);
		}
		// The tip text is set on every layout, so a later tip change reaches an existing view.
		tipView.setText(this.tip);
		addView(tipView);
		if (rowsLayout == null) {
			rowsLayout = new LinearLayout(getContext());
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rowsLayout.setLayoutParams(layoutParams);
			rowsLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			rowsLayout.removeAllViewsInLayout();
		}

		if (rowsLayout != null) {
			rowsLayout.removeAllViews();
			rowsLayout.setOrientation(LinearLayout.VERTICAL);

			int rowsCount = this.rows.size();
			int recordsCount = this.records.size();
			for (int i = 0; i < rowsCount; i++) {
				LinearLayout rowLayout;
				// the second row holds the exchange button when enough points are available
				if ((recordsCount > 0) && (i == 1)
						&& (this.totalPoints >= this.exchangeThreshold)) {
					rowLayout = createRow((AwardRecord) this.rows
							.elementAt(i), true);
				} else {
					rowLayout = createRow((AwardRecord) this.rows
							.elementAt(i), false);
				}

				rowsLayout.addView(rowLayout);
			}
		}

		// When there are no items, the list keeps whatever adapter it had before.
		if ((this.items != null) && (this.items.size() > 0)) {
			AwardListAdapter portfolioAdapter = new AwardListAdapter(this,
					getContext(), this.items, new String[] {
							"caward_column1", "caward_column2",
							"caward_column3" }, new int[] {
							R.id.caward_column1, R.id.caward_column2,
							R.id.caward_column3 });
			portfolioAdapter.notifyDataSetChanged();
			this.listView.setAdapter(portfolioAdapter);
		}

		// The list sits below the header rows inside rowsLayout.
		rowsLayout.addView(this.listView);
		addView(rowsLayout);
	}

	/**
	 * Resets the confirm text and title on each bind.
	 */
	public final void bindParent(CBlock block) {
		parentBlock = block;
		this.confirmText = "确定";
		this.titleText = "积分查询";
		// The tip uses the default threshold of 60 until readResponse replaces it with the server value.
		this.tip = ("如果您的总积分达到" + this.exchangeThreshold + "就可以进行积分兑换。");
		initTitle();
	}

	/**
	 * Going back is delegated to the shared manager and skipped when it has not been created.
	 */
	@Override
	protected final void onReturn() {
		if (CStockManager.instance != null)
			CStockManager.instance.goBackIfReady();
	}
}
