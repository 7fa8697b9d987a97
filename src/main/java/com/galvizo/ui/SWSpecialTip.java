/*
 * Paged list shown in a pull-to-refresh ListView. initView and onRefresh build the list once, and
 * loadData requests the URL held in pager's name. On success the records are parsed with pager's
 * columns and merged into pageData, pager's page is recomputed, and message 0 is sent to handler.
 * bindViews creates the adapter once over pageData's items and adds a "more" footer while records
 * remain. Failed requests are retried while allowed, then reported with a toast.
 */
package com.galvizo.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.ChooseStockAdapter;
import cn.galvizo.ctrl.PullToRefreshListLayout;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.PageQuery;
import cn.galvizo.model.RecordList;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.ui.CBlock;

import java.util.List;

public class SWSpecialTip extends CBlock {
	 /**
	  * Receives message 0 after each successful load.
	  */
	 protected Handler handler = new TipMessageHandler(this);
	 
	  /**
	   * Collects every loaded page through mergeFrom; its size against getTotal decides the footer
	   * and the next page number.
	   */
	  protected RecordList pageData = new RecordList();
	  protected ListView listView = null;
	  /**
	   * Holds the request URL (in name), column names, page size and current page.
	   */
	  protected PageQuery pager = new PageQuery();
 	private PullToRefreshListLayout refreshView;
	private ChooseStockAdapter adapter;
	private ViewGroup footerView;
	/**
	 * Last request sent, kept so pauseContent can cancel it.
	 */
	private CacheKeyedRequest request = null;

	  public SWSpecialTip(Context context) {
			super(context);
	  }

	  public SWSpecialTip(Context context, AttributeSet attrs) {
		   super(context, attrs);
		     
	  }
	 
	  /**
	   * The list is built only while listView is null, so repeated onRefresh calls do not add a
	   * second list.
	   */
	  private void initListView()
	  {
			this.setBackgroundColor(StockUtil.backgroundColor);
  							
			initTitle();		
			if(listView==null){
				refreshView = new PullToRefreshListLayout(this.getContext());
				final LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
				refreshView.setLayoutParams(listViewLayoutParams);
				refreshView.setLabelColor(StockUtil.textColor);

				refreshView.setPullLabels(this.getResources().getString(R.string.pull_to_refresh_pull_headerlabel1), this.getResources().getString(R.string.pull_to_refresh_pull_footerlabel1));
				listView = (ListView) refreshView.getRefreshableView();
				listView.setBackgroundColor(StockUtil.listBackgroundColor);
				listView.setCacheColorHint(0);
				listView.setBackgroundColor(StockUtil.backgroundColor);
				if (listView != null)
				{
					this.addView(refreshView);		
				}
				
				
				bindViews();
			}
					
	  }

	  /**
	   * A null or empty URL sends nothing. Each call replaces the stored request, and callbacks
	   * are named by method strings.
	   */
	  private void requestData(String urlString)
	  {
		 if ((urlString != null) && (urlString.length() > 0))
		 {
			    request = new CacheKeyedRequest();
	            request.setUrl(urlString);
	            request.setSuccessCallback(this, "onStringRequestSuccess");
	            request.setStartCallback(this, "onStringRequestStart");
	            request.setErrorCallback(this, "onStringRequestError");
	            RequestQueue.getInstance().enqueue(request); 
		 }
	  }

	  /**
	   * 设置标题
	   */
	  @Override
	  public final void initTitle()
	  {
			setTitleText(this.titleText);
	  }
	  
	  protected final boolean isSelfManaged()
	  {
		  return false;
	  }

	  /**
	   * 显示列表数据
	   */
	  @Override
	  public final void initView()
	  {
		  super.initView();
		  
		  this.initListView();

	  }
	  
	  /**
	   * 设置分页查询参数
	   */
	  public final void setPageQuery(final PageQuery data)
	  {
	    this.pager = data;
	  }
	  

	  @Override
	  public final void onRefresh(boolean forcedRefresh)
	  {
		  super.onRefresh(forcedRefresh);
		  initListView();
	  }
	  
	  /**
	   * 数据请求
	   */
	  @Override
	  public final void loadData()
	  {
		  reloadPage();
	  }

	  /**
	   * 复制另一个页面的数据
	   */
	  @Override
	  public final boolean copyFrom(CBlock other)
	  {
	    if (super.copyFrom(other))
	    {
	    	this.titleText = ((SWSpecialTip)other).titleText;
		    this.pageData = ((SWSpecialTip)other).pageData;
		    this.pager = ((SWSpecialTip)other).pager;
		    this.adapter = null;

	    	return true;
	    }
	    else
	    {
	    	return false;
	    }
	  }

	  /**
	   * The adapter, item click listener and footer are created only on the first call with a
	   * list; later calls only notify the existing adapter and end the refresh.
	   */
	  @Override
	  public final void bindViews()
	  {
		    initTitle();
		    
		    if (listView == null || pageData == null)
		    {
		    	return;
		    }
		    // On the very first call footerView is still null, so this does nothing and the footer
		    // is added further down.
		    this.setFooterView();
		    
		    if (this.adapter == null)
		    { 
		    	List list = pageData.getItems();
		    	adapter = new ChooseStockAdapter(getContext(),list);
		    	adapter.setColumnTextSize(StockUtil.fontSize);
		    	 listView.setAdapter(adapter);
		    	 
		    	 if (listView != null)
		          {
		    		 if(refreshView!=null){
		    			 refreshView.setOnRefreshListener(new SpecialTipCallback(this));
		    		 }
		    		 if (this.footerView == null)
		             {
		    			 this.footerView = (ViewGroup)View.inflate(this.getContext(), R.layout.listview_footer, null);
				    	  	((TextView)footerView.findViewById(R.id.ask_for_more)).setTextColor(StockUtil.textColor);
		    			 footerView.setOnClickListener(new SpecialTipCloseListener(this));
		             }      
		    		 
		    		 
		    		// Removing before adding keeps the footer attached at most once.
		    		listView.removeFooterView(this.footerView);
		    		listView.addFooterView(this.footerView, null, true);
		    		
		          }
             
		          listView.setOnItemClickListener(new SpecialTipItemListener(this, list));
		          listView.setDivider(this.getResources().getDrawable(R.drawable.listview_divider));
		    }
		    this.adapter.notifyDataSetChanged();

	    if(refreshView!=null){
	    	refreshView.onRefreshComplete();
     		refreshView.setPullLabels(this.getResources().getString(R.string.pull_to_refresh_pull_headerlabel1), this.getResources().getString(R.string.pull_to_refresh_pull_footerlabel1));

   	}
	  }
	  
	  /**
	   * 从pagequery获取查询参数并请求数据
	   */
	  protected final void reloadPage()
	  {
		  String urlString = this.pager.getName();
		  int category = this.pager.getSortType();
		  final String key = this.pager.getKey();
		  final int pageSize = this.pager.getPageSize();
		  
		  requestData(urlString);
	  }
	  protected final void refreshPage()
	  {
		  String urlString = this.pager.getName();
		  int category = this.pager.getSortType();
		  final String key = this.pager.getKey();
		  final int page = this.pager.getPage();
		  final int pageSize = this.pager.getPageSize();

		  requestData(urlString);
	  }
	  
	  /**
	   * Cancels an in-flight request and forgets it, so nothing from it is tracked after pausing.
	   */
	  @Override
	  public final void pauseContent()
	  {
		super.pauseContent();
		if(request!=null){
			request.cancel();
			request=null;
		}
	  }
	  
	  /**
	   * While canRetry holds, it waits 500 ms on the calling thread, raises the retry count and
	   * enqueues the same request again. Otherwise it resets the count, hides progress, ends the
	   * pull refresh and shows a toast.
	   */
	  public void onStringRequestError(final CacheKeyedRequest cacheRequest)
	  {
			if ((cacheRequest != null) && cacheRequest.canRetry())
			{
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException es)
				{
				}

				int count = cacheRequest.getRetryCount();
				count++;
				cacheRequest.setRetryCount(count);
				RequestQueue.getInstance().enqueue(cacheRequest);
			}
			else
			{
				
				cacheRequest.setRetryCount(0);
	             
				dismissProgress();
	       		 	if(refreshView!=null)
				 		refreshView.onRefreshComplete();
				Toast.makeText(this.getContext(), "请求数据错误！", Toast.LENGTH_SHORT).show();
			}	
	  }
	  
	  
	  /**
	   * The dialog is shown only for the first attempt (retry count 0), so retries do not show it
	   * again. It is created lazily and shown only when progressMessage is set.
	   */
	  public void onStringRequestStart(CacheKeyedRequest cacheRequest)
	  {	
		  if (cacheRequest.getRetryCount() == 0)
			{
				if (progressDialog == null)
				{
					this.createProgressDialog();
				}
				
				if (progressMessage != null && progressDialog != null)
				{
					progressDialog.setMessage(progressMessage);
					progressDialog.show();
					this.onProgressShown();
				}
			}
	  }
	
	  /**
	   * A null or empty result leaves tempData null before the merge. The page number rounds up:
	   * with 45 records and a page size of 20, 45/20 gives 2 with a remainder of 5, so the page
	   * becomes 3. This runs only when fewer than the total are loaded and the page size is
	   * positive.
	   */
	  @Override
	  public void onStringRequestSuccess(CacheKeyedRequest cacheRequest)
	  {
        String[] columns = this.pager.getColumns();

        RecordList tempData = null;
        String newsData = (String)cacheRequest.getResult();
        if ((cacheRequest != null) && (newsData != null) && !newsData.equals(""))
        {
        	tempData = RecordList.parse(columns, newsData);
        }
        
        cacheRequest.setRetryCount(0);
     	this.pageData.mergeFrom(tempData);
		int datalength = pageData.size();

     	if (datalength < pageData.getTotal())
     	{
        	int pageSize = this.pager.getPageSize();
        	if (pageSize > 0)
        	{
        		int pageNum = datalength / pageSize;
               if (datalength % this.pager.getPageSize() != 0)
               {
            	 pageNum++;
               }
               
               this.pager.setPage(pageNum);
        	}
		}
        Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);        
        this.dismissProgress();
	  }

	  /**
	   * When every record is loaded (size at or above total) the footer is removed; otherwise it
	   * is re-added once.
	   */
	  private void setFooterView()
	  {
		  if (this.listView != null && pageData != null && this.footerView != null)
		  {
			  if (pageData.size() >= pageData.getTotal())
              {
				  listView.removeFooterView(footerView);
              }
              else
              {
            	  listView.removeFooterView(footerView);		    		
            	  listView.addFooterView(footerView, null, true);	
              }
		  }
	  }
	  

}
