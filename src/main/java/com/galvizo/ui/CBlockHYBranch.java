/*
 * Lists provinces and their cities for choosing a branch. loadData requests the city list from the
 * server. onStringRequestSuccess parses the JSON array into SiteList provinces holding SiteGroup
 * cities, then calls bindViews. bindViews turns them into one map per province and feeds those
 * maps to a BranchListAdapter in a ListView. Failed requests are sent again after a half-second
 * pause for as long as the request allows retries.
 */
package com.galvizo.ui;

import cn.galvizo.StockUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.ui.CBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CBlockHYBranch extends CBlock {

	/**
	 * 省-城市 列表数据
	 */
	public Vector provinces = new Vector();
	/**
	 * Holds one map per province, with keys BranchProvinceName, BranchNameList, BranchIDList and
	 * BranchListenerList. The three lists run in parallel, one entry per city in the same order.
	 */
	public ArrayList branchData = new ArrayList();
	public BranchListAdapter adapter = null;
	
	private ListView listView = null;
	
	public CBlockHYBranch(Context context) {
		super(context);
	}
	
	public CBlockHYBranch(Context context, CBlock parent) {
		super(context, parent);
	}
	
	public CBlockHYBranch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void loadData() {
		String ccflag = StockUtil.baseUrl + "/hy2/Cityinfo.aspx";
		final CacheKeyedRequest request = new CacheKeyedRequest();
		request.setUrl(ccflag);
		request.setSuccessCallback(this, "onStringRequestSuccess");
		request.setErrorCallback(this, "onStringRequestError");
		RequestQueue.getInstance().enqueue(request); 
	}
	
	/**
	 * 省-城市
	 */
	@Override
	public final void bindViews() {
		setTitle("城市列表");
		// All children are removed and the list view is added back at the end, so repeated binds
		// show a single list.
		removeAllViewsInLayout();
		if (listView == null) {
			listView = new ListView(getContext());
			LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			contentLayoutParams.leftMargin = 5;
			contentLayoutParams.rightMargin = 5;
			contentLayoutParams.topMargin = 5;
			contentLayoutParams.bottomMargin = 5;
			listView.setLayoutParams(contentLayoutParams);
		}
		// The adapter is created once with this list, so the list is cleared and refilled in place
		// on each bind rather than replaced.
		this.branchData.clear();
		int provincesCount = this.provinces.size();
		for (int i=0; i<provincesCount; i++) {
			SiteList currSite = (SiteList) this.provinces.get(i);
			HashMap provinceMap = new HashMap();
			List nameList = new ArrayList();
			List idList = new ArrayList();
			List listenerList = new ArrayList();
			Vector sites = currSite.sites;
			int citiesCount = sites.size();
			for (int j=0;j<citiesCount; j++) {
				SiteGroup city = (SiteGroup) sites.get(j);
				nameList.add(city.name);
				idList.add(city.code);
				
				String provinceName = currSite.name;
				// Each city gets its own listener holding the city and its province name.
				OnClickListener listener = new BranchClickListener(this, city, provinceName);
				listenerList.add(listener);
			}
			provinceMap.put("BranchProvinceName", currSite.name);
			provinceMap.put("BranchNameList", nameList);
			provinceMap.put("BranchIDList", idList);
			provinceMap.put("BranchListenerList", listenerList);
			this.branchData.add(provinceMap);
		}
		if (adapter == null) {
			adapter = new BranchListAdapter(this, this.getContext(), branchData);
		}
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		addView(listView);
	}
	
	public void onStringRequestError(CacheKeyedRequest request) {
		// A retry sleeps 500 ms on the calling thread, raises the retry count by one and queues
		// the same request again. Once retries are used up, the count is reset to zero.
		if ((request != null) && request.canRetry()) {
			 try {
		         Thread.sleep(500);
		     }
		     catch (InterruptedException e) {
		     }
     		
		     request.setRetryCount(request.getRetryCount()+1);
		     RequestQueue.getInstance().enqueue(request);
		 } else {
			 request.setRetryCount(0);
		 }
	}

	@Override
	public void onStringRequestSuccess(CacheKeyedRequest request) {
		if (request != null) {
			String jsonStr = (String)request.createClient();
			JSONArray cities = null;
			try {
				// A parse failure is only logged. cities stays null, the count becomes 0 and the
				// province list ends up empty.
				cities = new JSONArray(jsonStr);
			} catch (Exception e) {
				System.out.println("log>>>>解释营业部出错"+ e.getMessage());
			}
			
			// The old provinces are cleared before parsing, so each response replaces the previous
			// list completely.
			this.provinces.clear();
			int citiesCount = cities == null ? 0 : cities.length();
			for (int i=0; i<citiesCount; i++) {
				try {
					// A province that lacks province or city, or has a bad city entry, throws
					// JSONException and is skipped whole while the others are kept. For example,
					// [{province:A, city:[{id:1, city:X}]}] yields one SiteList A holding one
					// SiteGroup X with code 1.
					JSONObject cityObject = cities.getJSONObject(i);
					SiteList site = new SiteList();
					site.name = cityObject.getString("province");
					JSONArray currCities = cityObject.getJSONArray("city");
					Vector currCityVector = new Vector();
					if (currCities != null) {
						int currCitiesCount = currCities.length();
						for (int j=0; j<currCitiesCount; j++) {
							JSONObject currCityObject = currCities.getJSONObject(j);
							SiteGroup currCity = new SiteGroup();
							currCity.code = currCityObject.getString("id");
							currCity.name = currCityObject.getString("city");
							currCityVector.add(currCity);
						}
					}
					site.sites = currCityVector;
					this.provinces.add(site);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			this.bindViews();
		}
	}
}
