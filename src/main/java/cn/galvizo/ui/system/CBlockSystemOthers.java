/*
 * Builds the system "others" page: the content is inflated once, each entry gets this block as its
 * click listener, and onClick opens the matching block with the current block recorded as its
 * parent. The sales-network entry needs a position first. When both stored E6 coordinates are
 * zero, it shows a progress dialog, starts a 20-second timeout and requests location updates from
 * the proxy, or from the system network provider if the proxy call throws. updateLocation takes a
 * block and a fix, stores coordinates and city in StockUtil, stops updates and posts
 * OthersDismissTask. onStringRequestSuccess can also set the city from a JSON reply.
 * stopLocationUpdates is shared by updateLocation and onDestroyView.
 */
package cn.galvizo.ui.system;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockRecommend;

import com.amap.mapapi.location.LocationManagerProxy;
import com.galvizo.map.SWmapView;
import com.galvizo.ui.CBlockCellNet;
import com.galvizo.ui.ModFySerectExtendsSWGuiBase;
import com.galvizo.ui.SwCBlockCustomerServicePhone;
import com.galvizo.ui.SwCBlockRegisterInfo;
import com.galvizo.ui.SwCBlockSalesNetwork;
import com.galvizo.ui.SwSiteSelection;
import com.galvizo.ui.UrlConstants;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// 系统->其它的查看和操作
public class CBlockSystemOthers extends CBlock implements View.OnClickListener {
	
	// “关于”
	private TextView aboutView;
	
	// “其它”中的“更新”
	private TextView updateView;
	
	// “售点查询”
	private TextView siteView;
	
	// 另一个“售点查询”入口
	private TextView siteEntryView;
	
	// “销售网点”
	private LinearLayout salesNetworkLayout;
	
	// “注册信息”
	private TextView registerView;
	
	// “修改密码”
	protected TextView secretView;
	
	// “推荐手机用户”
	protected TextView recommendView;
	
	// “投诉建议”
	protected TextView serviceView;
	
	// “中国移动基站查询”
	protected TextView cellNetView;
	
	protected String cityNameKey = UrlConstants.CITY_NAME_KEY;
	protected String cityKey = UrlConstants.CITY_KEY;
    // “客服电话”
    private LinearLayout csPhoneLayout;  
    
	/**
	 * Created in initView only on API level 7 or later and only when StockUtil.currentCity is
	 * non-null and empty; in every other case it stays null.
	 */
	private LocationManagerProxy locationProxy = null;
	/**
	 * Fetched on every initView call; used by the fallback network-provider request and by
	 * stopLocationUpdates to remove it.
	 */
	LocationManager locationManager;
	Location lastLocation;
	//定位所在城市
	public String cityName = "";
	/**
	 * Listener registered with the system LocationManager on the fallback path; non-null means it
	 * is registered, and stopLocationUpdates clears it after removal.
	 */
	private LocationListener systemListener = null;
	/**
	 * Listener for the proxy, created lazily on the first sales-network tap and reused on later
	 * taps until stopLocationUpdates clears it.
	 */
	private LocationListener proxyListener = null;
	// 删除已保存手机号的按钮
	protected ImageView deletePhoneButton = null;
	
	public CBlockSystemOthers(Context context) {
		super(context);
	}
	public CBlockSystemOthers(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	/**
	 * Fills the title bar only when the base class has provided one.
	 */
	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.inflateLayout(R.layout.cstock_title);
			applyTitleBar(titleBar);
		}
	}
	
	@Override
	public final void initView() {
		// Build.VERSION.SDK is the API level as a string and is parsed here; a city already known
		// in StockUtil skips creating the proxy.
		if(Integer.valueOf(Build.VERSION.SDK).intValue()>=7)
		{
			if(StockUtil.currentCity!=null&&StockUtil.currentCity.length()==0){
				locationProxy = LocationManagerProxy.getInstance(getContext());
			}
		}
		locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		super.initView();
		// The content is inflated only once; a repeated initView keeps the existing child views and
		// does not call bindViews again.
		if (getChildCount() == 0) {
	        // 从一个单独的xml中定义控件
	        final Activity activity = (Activity) getContext();
	        final LayoutInflater factory = activity.getLayoutInflater(); 
	        final ScrollView scrView = (ScrollView) factory.inflate(R.layout.sw_cstock_system_others, null);
	        scrView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			addView(scrView);
			// hasData is set before bindViews because this page has no request of its own to
			// wait for.
			this.hasData = true;
			this.bindViews();
		}
	}
	
	@Override
	public final void cancelRequest() {
		dismissProgress();
	}
	
	@Override
	protected final void onTimeout() {
		dismissProgress();
	}
	
	/**
	 * No network data is needed; initView marks the page as having data instead.
	 */
	@Override
	public final void requestData() {
	}
	
	/**
	 * onClick tells the entries apart by comparing the clicked view with these fields, so every
	 * entry must be assigned here before it is tapped.
	 */
	@Override
	public final void bindViews() {
		// 关于
		aboutView = (TextView) findView(R.id.system_other_about);
		aboutView.setOnClickListener(this);
		
		updateView = (TextView) findView(R.id.system_other_otherthis_update);
		updateView.setOnClickListener(this);
		
		// “销售网点”
		this.salesNetworkLayout = (LinearLayout) findView(R.id.layout_sn);
		this.salesNetworkLayout.setOnClickListener(this);
		// 客服电话
		this.csPhoneLayout = (LinearLayout) findView(R.id.layout_csp);
		this.csPhoneLayout.setOnClickListener(this);
		// “注册信息”
		this.registerView = (TextView) findView(R.id.tv_register_info);
		this.registerView.setOnClickListener(this);
		
		// "修改密码"
		this.secretView = (TextView) findView(R.id.tv_recofig_secrect);
		this.secretView.setOnClickListener(this);
		
		// “推荐手机用户”
		this.recommendView = (TextView) findView(R.id.recommend);
		this.recommendView.setOnClickListener(this);
		
		// “投诉建议”
		this.serviceView = (TextView) findView(R.id.system_other_complaint);
		this.serviceView.setOnClickListener(this);
		
		// 中国移动基站查询"
		this.cellNetView = (TextView) findView(R.id.system_cellnet);
		this.cellNetView.setOnClickListener(this);
		
		// Each lookup is null-checked, so a layout without one of these rows is simply skipped.
		if(StockUtil.isSpecialVersion()){
			//去自动更新、和讯资讯、充值功能
			LinearLayout layout=((LinearLayout)findView(R.id.system_update));
			if(layout!=null)layout.setVisibility(View.GONE);
			layout=((LinearLayout)findView(R.id.other_htzx));
			if(layout!=null)layout.setVisibility(View.GONE);
			layout=((LinearLayout)findView(R.id.other_pay));
			if(layout!=null)layout.setVisibility(View.GONE);
		}
		
		// marketId is boxed to Integer so contains compares by value against the autoboxed list;
		// ids 370 and 830 hide the same rows as the branch above, minus the pay row.
		if(Arrays.asList(370, 830).contains(new Integer(StockUtil.marketId))){
			//去和讯资讯、自动更新
			LinearLayout layout=((LinearLayout)findView(R.id.other_htzx));
			if(layout!=null)layout.setVisibility(View.GONE);
			layout=((LinearLayout)findView(R.id.system_update));
			if(layout!=null)layout.setVisibility(View.GONE);
		}
		
		// Looked up with findViewById rather than findView, and given its own
		// OthersCallClickListener instead of this block.
		this.deletePhoneButton=(ImageView)this.findViewById(R.id.del_phone);
		deletePhoneButton.setOnClickListener(new OthersCallClickListener(this));
	}
	
	/**
	 * 停止定位更新数据，定位更新返回
	 */
	final void stopLocationUpdates()
	{
		// Each listener is removed and cleared on its own, so a second call, or a call with
		// nothing registered, does nothing.
		if(systemListener!=null)
		{
			locationManager.removeUpdates(systemListener);
			systemListener=null;
		}
		// The proxy listener is removed only when the proxy exists; with a null proxy the
		// reference is kept.
		if(locationProxy!=null&&proxyListener!=null)
		{
			locationProxy.removeUpdates(proxyListener);
			proxyListener=null;
		}
	}
	/**
	 * 创建定位进度对话框
	 */
	protected final void initProgressDialog() {
		// The dialog is built once and reused; back-key cancelling is off, and
		// OthersDismissListener runs whenever it is dismissed.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this.getContext());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setOnDismissListener(new OthersDismissListener(this));
		}
	}
	/**
	 * 退出时停止定位
	 */
	@Override
	public final void onDestroyView()
	{
		// Updates are stopped before the base teardown, so the listeners built with this block are
		// unregistered before the view goes away.
		stopLocationUpdates();
		super.onDestroyView();
	}

	/**
	 * 判断新获取到location和旧的location，返回比较精确的一个结果
	 */
	protected static boolean isBetterLocation(Location location, Location currentBestLocation) {
		// Any fix beats a null current best. Outside a 30 s window time alone decides: a fix 40 s
		// newer (timeDelta 40000) wins, one 40 s older loses. Inside the window a smaller accuracy
		// radius wins. For example, new 50 m against old 20 m gives accuracyDelta 30, so the new
		// fix wins only if it is newer and from the same provider, since 30 is not above 200.
		// Provider names are compared with a null-safe equals.
		boolean result = false;
	    if (currentBestLocation != null) {
	    	long  timeDelta = location.getTime() - currentBestLocation.getTime();
	        boolean isSignificantlyNewer = (timeDelta > 30000L);
	        boolean isSignificantlyOlder = (timeDelta < -30000L);
	        boolean isNewer = (timeDelta > 0L);
	        if (isSignificantlyNewer)
	          result = true;
	        else if (isSignificantlyOlder)
	        	result = false;
	        else {
	        	  // The float difference is truncated to int, so a gap under 1 m counts as equal;
	        	  // an equal-accuracy fix then wins if it is newer.
	        	  int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
		          boolean isLessAccurate = accuracyDelta > 0;
		          boolean isMoreAccurate = accuracyDelta < 0;
		          boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		          String provider = location.getProvider();
		          String bestProvider = currentBestLocation.getProvider();
		          boolean isFromSameProvider = (provider == null) ? bestProvider == null : provider.equals(bestProvider);
		          if (isMoreAccurate)
		        	  result = true;
		          else {
		              // The second branch is reached only by newer fixes that are 1 to 200 m less
		              // accurate.
		              if (isNewer && (!isLessAccurate))
		            		  result = true;
		              else if (isNewer && (!isSignificantlyLessAccurate) && isFromSameProvider)
			            	  result = true;
		              else
			            	  result = false;
		          }
		   }
	   }
	   else
		   result = true;
	    
	 return result;
	}
	
	/**
	 * 根据定位结果更新经纬度和当前城市，并停止定位
	 */
	static void updateLocation(CBlockSystemOthers others, Location location) {
		Log.d("GPSTEST", "纬度 Latitude:" + location.getLatitude());
		Log.d("GPSTEST", "经度 Longitude:" + location.getLongitude());
		Log.d("GPSTEST", "精确度 Accuracy:" + location.getAccuracy());
		if (location != null) {
			Double latitude = location.getLatitude();
			Double longitude = location.getLongitude();
			// 经纬度超出国内范围时视为颠倒，交换二者
			if (latitude < 3.8 || latitude > 55.5 || longitude < 73.5 || longitude > 135.0) {
				// Example: latitude 116.5 and longitude 39.5 fail the range test (latitude above
				// 55.5), so they become 39.5 and 116.5.
				Double swap = longitude;
				longitude = latitude;
				latitude = swap;
			}
			// Stored as integer millionths of a degree, so 39.5 becomes 39500000; onClick treats
			// both values being 0 as not yet located.
			StockUtil.locatedLatitudeE6 = (int) (latitude * 1E06);
			StockUtil.locatedLongitudeE6 = (int) (longitude * 1E06);
			// The looked-up name goes to currentCity and locationInfo together; onClick opens the
			// sales network only when currentCity is non-empty.
			String city = StockUtil.locationInfo = StockUtil.currentCity = SWmapView.lookupCityName(latitude.doubleValue(), longitude.doubleValue(), others.getContext());
			System.out.println("dev>>>>测当前城市名cityName = " + city);
			others.stopLocationUpdates();
			// the progress closes: with a city the sales network opens (OthersDismissListener)
			others.handler.post(new OthersDismissTask(others));
		}
	}
	
	/**
	 * 跳转界面到销售网点
	 */
	static void openSalesNetwork() {
		 // Creates the block from its layout, records the currently shown block as its parent,
		 // then shows it; openSiteSelection follows the same steps.
		 final SwCBlockSalesNetwork view = (SwCBlockSalesNetwork) createBlock(R.layout.sw_cstock_system_sn);
		 view.parentBlock = CStockManager.instance.currentBlock;
		 CBlock.showBlock(view);
	}
	/**
	 * 跳转界面到售点查询
	 */
	private static void openSiteSelection() {
		final SwSiteSelection view = (SwSiteSelection) createBlock(R.layout.sw_system_site_page);
		view.parentBlock = CStockManager.instance.currentBlock;
		CBlock.showBlock(view);
	}
	/**
	 * 对于不同的界面进行不同操作，手机号未绑定时直接跳转到绑定界面
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(this.aboutView)) {
			final CBlockAboutSoft b = (CBlockAboutSoft) createBlock(R.layout.cstock_system_about_soft);
			b.parentBlock = CStockManager.instance.currentBlock;
			CBlock.showBlock(b);
		} else if (v.equals(this.updateView)) {
			// requestUpdate is static and runs only while the manager instance exists.
			if (CStockManager.instance != null)
			{
				getContext();
				CStockManager.requestUpdate();
			}
		}else if(v.equals(this.csPhoneLayout)){
            final SwCBlockCustomerServicePhone b =
                (SwCBlockCustomerServicePhone)  createBlock(R.layout.sw_cstock_system_csp);
            b.parentBlock = CStockManager.instance.currentBlock;
            CBlock.showBlock(b);
		} else if (v.equals(this.salesNetworkLayout)) {
			// Both E6 values zero means no stored fix, so locating starts. Otherwise the city
			// decides: non-empty opens the sales network at once, while null or empty does
			// nothing.
			if(StockUtil.locatedLatitudeE6==0&&StockUtil.locatedLongitudeE6==0)
			{
				//定位开始
				if (this.progressDialog == null)
				{
					this.initProgressDialog();
				}
				if (this.progressDialog != null && !this.progressDialog.isShowing())
				{
					this.progressDialog.setMessage("正在定位...");
					this.progressDialog.show();
				}
				//定位超时计时
				this.startTimeout(20000L);
        			// Repeat taps reuse the same proxy listener instead of creating another.
        			if(proxyListener==null)proxyListener=new GpsLocationListener(this);
        			//代理不可用时改用系统网络定位
        			try
        			{
        				// With a null proxy (API level below 7, or a city already known when
        				// initView ran) this call throws and control passes to the system network
        				// provider; any other exception here does the same.
        				List<String> list=locationProxy.getProviders(true);
        				for(String str:list)
        				{
        					// Only the provider named "lbs" is requested, every 1000 ms with no
        					// minimum distance; if the list lacks it, no proxy update is
        					// requested.
        					if("lbs".equals(str)&&str!=null)
        					{
        						locationProxy.requestLocationUpdates(str, 1000, 0, proxyListener);
        					}
        				}
        			}
        			catch(Exception e)
        			{
        				//系统定位
    					try{
    						if(this.systemListener==null)systemListener=new GpsLocationListener(this);
    		    			// Uses the same 1000 ms interval and zero distance; if this also
    		    			// throws, a short toast reports the failure.
    		    			locationManager.requestLocationUpdates(
    		                		LocationManager.NETWORK_PROVIDER,
    		                        1000,
    		                        0,
    		                        systemListener);
    					}
    					catch(Exception exe)
    					{
    						Toast.makeText(this.getContext(), "定位失败", Toast.LENGTH_SHORT).show();
    					}
        			}
			}
			else if (StockUtil.currentCity != null
					&& StockUtil.currentCity.length() != 0) {
				CBlockSystemOthers.openSalesNetwork();
			}
		}else if(v.equals(this.siteEntryView)){
			CBlockSystemOthers.openSiteSelection();
		}else if(v.equals(this.registerView)){
			// Register info, password change and recommend all need a bound phone; when unbound,
			// openBindPhone is called instead of opening the page.
			if (!StockUtil.isPhoneBound()){
				 openBindPhone();
			}else{
	            final SwCBlockRegisterInfo b = (SwCBlockRegisterInfo) createBlock(R.layout.sw_cstock_system_reg_info);
	            b.parentBlock = CStockManager.instance.currentBlock;
	            CBlock.showBlock(b);
			}
		}else if(v.equals(this.siteView)){
			CBlockSystemOthers.openSiteSelection();
		}else if(v.equals(this.secretView)){
			if (!StockUtil.isPhoneBound()){
				 openBindPhone();
			}else{
				ModFySerectExtendsSWGuiBase b = (ModFySerectExtendsSWGuiBase) createBlock(R.layout.sw_system_register_modfy);
		        b.parentBlock = CStockManager.instance.currentBlock;
		        // hasData is set before showing, as initView does for this page.
		        b.hasData = true;
		        CBlock.showBlock(b);
			}
		}
		else if(v.equals(this.recommendView)){
			if (!StockUtil.isPhoneBound()){
				 openBindPhone();
			}else{
	            final CBlockRecommend b =
	                (CBlockRecommend) createBlock(R.layout.cstock_recommend);
	            // The recommend block receives the current block through bindBlock rather than the
	            // parentBlock field.
	            b.bindBlock(CStockManager.instance.currentBlock);
	            CBlock.showBlock(b);
			}
		}
		else if(v.equals(this.serviceView)){
			openFeedback();
		}		
		else if(v.equals(this.cellNetView)){
			CBlockCellNet b=(CBlockCellNet) createBlock(R.layout.cblockcellnet);		
			b.parentBlock=CStockManager.instance.currentBlock;
			CBlock.showBlock(b);
		}
	}
	
	/**
	 * 手机号未绑定：切到系统页的第一页（注册/账户）去绑定手机号
	 */
	private void openBindPhone() {
		// The switch happens only when the current block is the system group; on any other block
		// the tap has no effect.
		if (CStockManager.instance.currentBlock instanceof CBlockSystemGroup) {
			((CBlockSystemGroup) CStockManager.instance.currentBlock).selectTab(0);
		}
	}
	
	/**
	 * 打开投诉建议页
	 */
	private void openFeedback() {
		// The feedback block takes the current block through setOwnerBlock rather than
		// parentBlock.
		CBlockSuggest blk = (CBlockSuggest) createBlock(R.layout.cstock_suggest);
		blk.setOwnerBlock(CStockManager.instance.currentBlock);
		CBlock.showBlock(blk);
	}
	
	/**
	 * 发送请求失败时的操作
	 */
	public void onStringRequestError(CacheKeyedRequest request) {
		// A retryable request waits 500 ms on the calling thread, with interruption ignored. Its
		// retry count is then raised by one and it is put back on the shared queue, so canRetry
		// decides when the retries stop.
		if (request != null && request.canRetry()) {
			// 重试机制
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			request.setRetryCount(request.getRetryCount() + 1);
			RequestQueue.getInstance().enqueue(request);
		} else {
			// Once no retry is allowed, the count is reset so a later enqueue starts again from
			// zero.
			request.setRetryCount(0);// 复位重发次数
		}
	}
	
	/**
	 * 发送请求成功时的操作
	 */
	@Override
	public void onStringRequestSuccess(CacheKeyedRequest request) {
		// A missing or empty result is ignored. Otherwise the reply is parsed as one JSON object.
		if (request == null || request.getResult() == null
				|| ((String) request.getResult()).length() == 0) {
			return;
		}
		String result = (String) request.getResult(); 
		if (result != null && result.length() > 0) {
			JSONTokener tokenizer = new JSONTokener(result);
			try {
				JSONObject json = new JSONObject(tokenizer);
				// A missing province_name throws JSONException, which is printed and leaves
				// currentCity and the dialog as they were.
				StockUtil.currentCity=json.getString("province_name");
				this.handler.post(new OthersDismissTask(this));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
