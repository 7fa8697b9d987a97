/*
 * Shows a paged stock-screening list: a header row of column titles above a pull-to-refresh list.
 * loadData and loadFirstPage request page 0, and loadNextPage requests the page number stored in
 * requestParams. Each request reports back by calling onStringRequestStart, onStringRequestSuccess
 * or onStringRequestError on this block, and those methods pass the outcome to the UI through
 * handler messages. A successful page is appended to dataSet, or replaces it when it answers the
 * latest page-0 request, and the next page number is then recomputed. initViews builds the views
 * once, and refreshViews binds titles, footer and adapter to the current data.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.PullToRefreshListLayout;
import cn.galvizo.ctrl.StockListAdapter;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestParams;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.PageData;
import cn.galvizo.model.StockListParams;

import java.util.List;

/**
 * 选股 数据列表
 */
public class CBlockChooseStockFeature extends CBlock {

	public CBlockChooseStockFeature(Context context) {
		super(context);
	}

	public CBlockChooseStockFeature(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Request callbacks pass their outcome to the UI as messages on this handler rather than
	 * updating list views themselves.
	 */
	protected Handler handler = new ChooseStockMessageHandler(this);

	/**
	 * Rows gathered across pages. A successful first-page response replaces this object, which is
	 * why the adapter built over its list is dropped and rebuilt then. copyFrom shares the
	 * instance with the source block.
	 */
	protected PageData dataSet = new PageData();

	protected ListView listView = null;

	protected LinearLayout titleLayout = null; // 标题

	private StockListAdapter adapter;

	private ViewGroup footerView; // 列表底部的"更多"

	/**
	 * Supplies the URL (getName), the type values and the page size for every request.
	 * onStringRequestSuccess advances its page number, and loadNextPage reads it.
	 */
	protected StockListParams requestParams = new StockListParams();

	/**
	 * Holds only the most recently sent request, and that is the one onLeave cancels.
	 */
	private CacheKeyedRequest request = null;

	/**
	 * Compared by identity in onStringRequestSuccess. Every page-0 send overwrites it, so only the
	 * newest page-0 response resets the data; an older page-0 response that arrives later is
	 * appended like any other page.
	 */
	private CacheKeyedRequest firstPageRequest = null; // 第一页请求，成功时替换数据

	PullToRefreshListLayout pullToRefreshList;

	// ----------------------------------------------------------------
	private void sendRequest(String url, int page, int pageSize,
			String optTypes, int optType) {
		// With a null or empty URL nothing is enqueued, so no start, success or error callback
		// runs and no handler message is sent.
		if (null == url || url.length() <= 0) {
			return;
		}
		request = new CacheKeyedRequest();
		// Marks page 0 so that its success replaces the rows instead of appending to them.
		if (page == 0) {
			firstPageRequest = request;
		}
		request.setUrl(url);
		RequestParams params = new RequestParams();

		// 没有单一类型时使用类型串
		if (optType < 0) {
			// A negative optType sends the list-type string, for example optType -1 sends optTypes
			// and optType 3 sends 3. onStringRequestSuccess applies the same sign test to choose
			// parseByTypes, so request and parser agree.
			params.add("type", optTypes);
		} else {
			params.add("type", optType);
		}
		params.add("page", page);
		params.add("pageSize", pageSize);
		request.setParams(params);

		// Callbacks are registered by method name, so these strings must keep matching the public
		// methods below.
		request.setSuccessCallback(this, "onStringRequestSuccess");
		request.setStartCallback(this, "onStringRequestStart");
		request.setErrorCallback(this, "onStringRequestError");

		RequestQueue.getInstance().enqueue(request);
	}

	// ----------------------------------------------------------------
	protected void initViews() {

		setBackgroundColor(StockUtil.backgroundColor);
		
		// The null checks make initViews repeatable: onEnter and setShown both call it, yet the
		// title and the list are added only once, while updateTitle runs on every call.
		if (titleLayout == null) {// 标题列表

			titleLayout = (LinearLayout) LayoutInflater.from(getContext())
					.inflate(R.layout.cstock_choose_list_title, null);
			addView(titleLayout);
		}
		updateTitle();

		if (listView == null) {
			// The pull-to-refresh wrapper supplies the ListView. refreshViews uses this field
			// later to attach the refresh listener and to end the refresh animation.
			pullToRefreshList = new PullToRefreshListLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			pullToRefreshList.setLayoutParams(params);
			pullToRefreshList.setLabelColor(StockUtil.titleColor);
			pullToRefreshList.setPullLabels(
					getResources().getString(
							R.string.pull_to_refresh_pull_headerlabel1),
					getResources().getString(
							R.string.pull_to_refresh_pull_footerlabel1));

			listView = (ListView) pullToRefreshList.getRefreshableView();
			listView.setBackgroundColor(StockUtil.listBackgroundColor);
			// A cache color hint of 0 (transparent) makes the list draw its own background while
			// scrolling instead of a solid cache color.
			listView.setCacheColorHint(0);
			listView.setBackgroundColor(StockUtil.backgroundColor);

			if (listView != null) {
				addView(pullToRefreshList);
			}

			// The first bind happens inside the one-time build branch, so later data changes must
			// call refreshViews themselves.
			refreshViews();
		}
	}

	// ----------------------------------------------------------------
	@Override
	public final void updateTitle() {
		setTitleText(titleText);
	}

	@Override
	protected final boolean isRefreshEnabled() {
		return false;
	}

	// ----------------------------------------------------------------
	@Override
	public final void onEnter() {
		super.onEnter();
		initViews();
	}

	public final void setRequestParams(StockListParams reqParams) {
		// Stores the caller's object as is, so the page numbers that onStringRequestSuccess writes
		// later show up in that object.
		requestParams = reqParams;
	}

	@Override
	public final void setShown(boolean visible) {
		super.setShown(visible);

		initViews();
	}

	// ----------------------------------------------------------------
	@Override
	public final void loadData() { // 从服务器读取数据
		// Always asks for page 0 with the current type and page size, exactly as loadFirstPage
		// does.
		String url = requestParams.getName();
		int optType = requestParams.getSortType();
		String optTypes = requestParams.getListType();

		sendRequest(url, 0, requestParams.getPageSize(), optTypes, optType);
	}

	@Override
	public final boolean copyFrom(CBlock src) {
		// When the base class accepts the copy, src must be of this class or the casts below
		// throw. Title, data and params are then shared by reference, not duplicated.
		boolean should = super.copyFrom(src);
		if (should) {
			titleText = ((CBlockChooseStockFeature) src).titleText;
			dataSet = ((CBlockChooseStockFeature) src).dataSet;
			requestParams = ((CBlockChooseStockFeature) src).requestParams;
		}
		return should;
	}

	// ----------------------------------------------------------------
	@Override
	public final void refreshViews() {// 更新选股数据

		updateTitle();
		if (titleLayout != null) {
			// With null params or no column titles the header texts are left unchanged.
			String[] bindArray = requestParams == null ? null : requestParams.columnTitles();
			if (bindArray != null) {
				int arrayLen = bindArray.length;
				ViewGroup quoteLayout = (ViewGroup) titleLayout
						.findViewById(R.id.choose_stock_list_title_column4);
				if (quoteLayout != null) {
					// With fewer than four column titles the fourth column is hidden. refreshViews
					// still reads indexes 0 to 2, so the array needs at least three entries.
					if (arrayLen < 4) // 如果没有第4个参数，Layout 不显示
					{
						quoteLayout.setVisibility(View.GONE);
					} else {
						TextView column4View = (TextView) quoteLayout
								.findViewById(R.id.choose_stock_list_title_column4_one);
						if (column4View != null) {
							column4View.setTextColor(StockUtil.titleColor);
							column4View.setTextSize(15.0f);
							column4View.setText(bindArray[3]);
						}
						TextView columnindexView = (TextView) quoteLayout
								.findViewById(R.id.choose_stock_list_title_column4_two);
						if (columnindexView!=null) {
							columnindexView.setTextColor(StockUtil.titleColor);
							columnindexView.setTextSize(14.0f);
							// The second line of column four shows a label that comes with the
							// loaded data, not with requestParams.
							columnindexView.setText(dataSet.getColumnLabel());
						}
					}
				}

				TextView view = (TextView) titleLayout
						.findViewById(R.id.choose_stock_list_title_column1);
				if (view != null) {
					view.setTextColor(StockUtil.titleColor);
					view.setTextSize(15.0f);
					view.setText(bindArray[0]);
				}

				view = (TextView) titleLayout
						.findViewById(R.id.choose_stock_list_title_column2);
				if (view != null) {
					view.setTextColor(StockUtil.titleColor);
					view.setTextSize(15.0f);
					view.setText(bindArray[1]);
				}

				view = (TextView) titleLayout
						.findViewById(R.id.choose_stock_list_title_column3);
				if (view != null) {
					view.setTextColor(StockUtil.titleColor);
					view.setTextSize(15.0f);
					view.setText(bindArray[2]);
				}
			}

		}

		if (listView != null && dataSet != null) {
			if(footerView!=null){
				// The "more" control is hidden once the loaded count reaches the reported total.
				// For example, 40 of 40 hides it and 20 of 40 shows it.
				if(dataSet.getCount()>=dataSet.getTotalCount()){
					footerView.findViewById(R.id.sywg_list_click).setVisibility(View.GONE);
				}else{
					footerView.findViewById(R.id.sywg_list_click).setVisibility(View.VISIBLE);
				}
			}
			
			// A null adapter means either the first bind or a first-page reload, which set adapter
			// to null. In both cases a new adapter, item listener and footer binding are made over
			// the current list.
			if (adapter == null) {
				List data = dataSet.getList();
				adapter = new StockListAdapter(getContext(), data);
				listView.setAdapter(adapter);
				if (listView != null) {
					if (pullToRefreshList != null) {
						pullToRefreshList.setOnRefreshListener(new ChooseStockRefreshListener(this));
					}
					if (footerView == null) {
						footerView = (ViewGroup) View.inflate(getContext(),
								R.layout.listview_footer_new, null);
						((TextView) footerView.findViewById(R.id.ask_for_more))
								.setTextColor(StockUtil.titleColor);
						View txtView = (View) footerView
								.findViewById(R.id.sywg_list_click);
						if (txtView != null) {
							txtView.setOnClickListener(new ChooseStockFooterClickListener(this));
						}
						
						TextView txtView1 = (TextView) footerView.findViewById(R.id.sywg_list_bottom);
						if (txtView1 != null) {
							txtView1.setTextColor(StockUtil.colorFooterText);
						}
					}
					// Removing the footer before adding it keeps a rebind from attaching the same
					// footer twice.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView, null, true);
				}
				// The listener captures this binding's list; it is replaced whenever the adapter
				// is rebuilt, so it follows the same list as the adapter.
				listView.setOnItemClickListener(new ChooseStockItemClickListener(this, data));
				listView.setDivider(getResources().getDrawable(
						R.drawable.listview_divider));
			}

			// Appended pages do not rebuild the adapter; this notification makes the list redraw
			// from the current data.
			adapter.notifyDataSetChanged();

			if (pullToRefreshList != null) {
				// Every bind ends any running pull-to-refresh animation and restores the default
				// pull labels.
				pullToRefreshList.onRefreshComplete();
				pullToRefreshList.setPullLabels(
						getResources().getString(
								R.string.pull_to_refresh_pull_headerlabel1),
						getResources().getString(
								R.string.pull_to_refresh_pull_footerlabel1));
			}
		}
	}

	/**
	 * Requests the page stored by the last success, which is only advanced while rows remain. Its
	 * success is appended, unlike a page-0 response.
	 */
	protected final void loadNextPage() {
		String url = requestParams.getName();
		int optType = requestParams.getSortType();
		String optTypes = requestParams.getListType();
		sendRequest(url, requestParams.getPage(), requestParams.getPageSize(), optTypes, optType);
	}

	protected final void loadFirstPage() {
		String url = requestParams.getName();
		int optType = requestParams.getSortType();
		String optTypes = requestParams.getListType();

		sendRequest(url, 0, requestParams.getPageSize(), optTypes, optType);
	}

	@Override
	public final void onLeave() {
		super.onLeave();
		// Only the latest request is cancelled; requests sent earlier and still queued are not
		// tracked here.
		if (request != null) {
			request.cancel();
			request = null;
		}
	}

	// --------------------------------------------------------------------
	/**
	 * 响应回调方法.
	 * 
	 * 如果出错，检查是否还有重试次数，如果有就重试。 如果没有，进入错误流程。
	 * 
	 * @param request
	 */
	public void onStringRequestError(CacheKeyedRequest request) {
		// A retry waits 500 ms on the calling thread, raises the retry count and re-enqueues the
		// same object. The nonzero count then makes onStringRequestStart skip the loading message.
		// A null request goes straight to the failure message.
		if (null != request && request.canRetry()) {
			try {
				// 重试之前，稍等0.5秒。
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			request.setRetryCount(request.getRetryCount() + 1);
			RequestQueue.getInstance().enqueue(request);
		} else {
			// 重置其retryCount以便于下一次请求的重试。
			if (request != null) {
				request.setRetryCount(0);
			}
			// 进入失败状态
			Message message = new Message();
			// what = 1 is the failure message, what = 2 the loading message and what = 0 the
			// success message, all sent to ChooseStockMessageHandler.
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 响应回调方法.
	 * 
	 * 请求开始的处理，如果不是重试，那么显示进度条。
	 * 
	 * @param request
	 */
	public void onStringRequestStart(CacheKeyedRequest request) {
		// Only a first attempt, with retry count 0, creates the progress dialog on demand and
		// sends the loading message. request must not be null here.
		if (request.getRetryCount() == 0) {
			if(progressDialog == null) {
				createProgressDialog();
			}
			if (progressDialog != null) {
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * 响应回调方法. 请求成功。显示数据到界面。
	 * 
	 * @param request
	 */
	@Override
	public void onStringRequestSuccess(CacheKeyedRequest request) {
		PageData pd=null;
		// The parser is chosen by the same negative sort-type test that sendRequest used to build
		// the type parameter.
		if (requestParams.getSortType() < 0) {
			pd = PageData.parseByTypes(request, requestParams.getListType());
		}else{
			pd = PageData.parse(request);	
		}
		String debuginfo = "url : "+request.getUrl() + " params : "+request.getParams().toQueryString();
		String responseInfo = "response : "+(String)request.getResult();
		// Resetting the count gives the next use of this request object its full set of retries.
		request.setRetryCount(0);
		// A first-page response replaces the data and rebinds the adapter; other pages are
		// appended to the existing rows.
		if (request == firstPageRequest) {
			firstPageRequest = null;
			dataSet = new PageData();
			adapter = null;
		}
		dataSet.append(pd);
		int currCnt = dataSet.getCount();
		// Worked example of the next page: with pageSize 20 and 45 rows loaded, 45 / 20 = 2 with
		// remainder 5, so page becomes 3. With 40 rows it becomes 2. A page size of 0 or less
		// leaves the page unchanged and avoids dividing by zero.
		if (currCnt < dataSet.getTotalCount()) { // 当前数据没有获取完
			int pageSize = requestParams.getPageSize();
			if (pageSize > 0) {
				int page = currCnt / pageSize;
				if (currCnt % requestParams.getPageSize() != 0) {
					page += 1;
				}
				requestParams.setPage(page);
			}
		}
		// The success message is sent only after dataSet and the page number are updated, so its
		// handling sees the new state.
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
	}

}
