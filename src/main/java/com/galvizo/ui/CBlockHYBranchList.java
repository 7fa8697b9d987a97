/*
 * Shows the branch offices of one chosen city. setCity supplies the city and the text placed
 * before its name. loadData requests that city's branches by its code. onStringRequestSuccess
 * parses them into SiteInfo entries, stores them in city.sites and calls bindViews. bindViews
 * builds a scrolling column of cards showing name, address, query phone and trade phone. The
 * scroll view, content layout, title view and branch container are kept across binds until
 * clearViews drops them. copyFrom carries the city and title over from another instance, and
 * showCallDialog asks for confirmation before calling a number.
 */
package com.galvizo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.ui.CBlock;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CBlockHYBranchList extends CBlock {
	/**
	 * loadData reads this city's code. A successful response replaces its sites with the parsed
	 * branches, so this SiteGroup object is changed in place and anyone else holding it sees the
	 * new list.
	 */
	private SiteGroup city = null;
	/**
	 * This text is shown before city.name in the title, joined as cityName->city.name.
	 */
	private String cityName = null;
	
	/**
	 * These views are built once and reused by later binds. clearViews sets them to null so the
	 * next bind creates fresh ones.
	 */
	protected ScrollView scrollView = null;
	protected LinearLayout contentLayout = null;
	
	private TextView titleView = null;
	private LinearLayout branchContainer = null;
	
	public CBlockHYBranchList(Context context) {
		super(context);
	}
	
	public CBlockHYBranchList(Context context, CBlock parent) {
		super(context, parent);
	}
	
	public CBlockHYBranchList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    /**
     * Must be called before loadData, which reads city.code and throws on a null city.
     */
    public final void setCity(SiteGroup city, String cityName) {
    	this.city = city;
    	this.cityName = cityName;
    }
	
	@Override
	public final void clearViews() {
		// Each kept container is emptied and then dropped, so the next bindViews rebuilds the
		// whole tree. titleView has no children, so it is only dropped.
		super.clearViews();
		if (this.scrollView != null) {
			this.scrollView.removeAllViewsInLayout();
			this.scrollView = null;
		}
		if (this.contentLayout != null) {
			this.contentLayout.removeAllViewsInLayout();
			this.contentLayout = null;
		}
		if (this.branchContainer != null) {
			this.branchContainer.removeAllViewsInLayout();
			this.branchContainer = null;
		}
		if (this.titleView != null) {
			this.titleView = null;
		}
	}
	
	@Override
	public final void loadData() {
		// The URL ends with cityid set to the city's code; code 12, for example, gives
		// .../hy2/HY_YYT.aspx?cityid=12. A null city throws here, before any request is made.
		String ccflag = StockUtil.baseUrl + "/hy2/HY_YYT.aspx?cityid="+this.city.code;
		final CacheKeyedRequest request = new CacheKeyedRequest();
		request.setUrl(ccflag);
		request.setSuccessCallback(this, "onStringRequestSuccess");
		request.setErrorCallback(this, "onStringRequestError");
		RequestQueue.getInstance().enqueue(request); 
	}
	
	@Override
	public final boolean copyFrom(CBlock block) {
		// Copies only from another CBlockHYBranchList, and only if the base copy succeeds.
		// goodsInfo, the title view, the city and its name are then taken from the source; the
		// object fields refer to the same objects as the source's, not copies. Any other block
		// type returns false and leaves this one unchanged.
		boolean bRet = false;

		if (block instanceof CBlockHYBranchList) {
			bRet = super.copyFrom(block);
			if (bRet) {
				this.goodsInfo = ((CBlockHYBranchList) block).goodsInfo;
				this.titleView = ((CBlockHYBranchList) block).titleView;
				this.city = ((CBlockHYBranchList) block).city;
				this.cityName = ((CBlockHYBranchList) block).cityName;
			}
		}

		return bRet;
	}
	
	@Override
	public final void bindViews() {
		this.setTitle("营业部列表");
		
		// Every child of the block is cleared before the scroll view is added back at the end, so
		// a rebind never stacks two scroll views.
		this.removeAllViews();
		this.removeAllViewsInLayout();
		this.setOrientation(LinearLayout.VERTICAL);
		
		// The scroll view, content layout and title view are each created only when missing, so
		// settings made here happen once per build after clearViews.
		if (this.scrollView == null) {
			scrollView = new ScrollView(this.getContext());
	    	LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(
	    			LinearLayout.LayoutParams.FILL_PARENT,
	    			LinearLayout.LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(scrollLayoutParams);
		}
		if (this.contentLayout == null) {
			this.contentLayout = new LinearLayout(getContext());
			LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
		    		LinearLayout.LayoutParams.FILL_PARENT,
		    		LinearLayout.LayoutParams.WRAP_CONTENT);
			contentLayout.setLayoutParams(contentLayoutParams);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
		}
		if (this.titleView == null) {
			this.titleView = new TextView(getContext());
			LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
		    		LinearLayout.LayoutParams.FILL_PARENT,
		    		LinearLayout.LayoutParams.WRAP_CONTENT);
			titleLayoutParams.leftMargin = 5;
			titleView.setLayoutParams(titleLayoutParams);
			titleView.setTextColor(StockUtil.titleColor);
		    titleView.setTextSize(19);
		    titleView.setBackgroundResource(R.drawable.shape1);
		    titleView.setGravity(Gravity.LEFT);
		}
		// Without a city the title keeps its earlier text, or none on a freshly created view.
		if (this.city != null) {
			titleView.setText(cityName+"->"+city.name);
		}
		// On a rebuild with kept views, they are first detached from the previous pass;
		// clearViews resets these fields to allow a full rebuild.
		scrollView.removeAllViews();
		contentLayout.removeAllViews();
		contentLayout.addView(titleView);
		
		if (this.branchContainer == null) {
			this.branchContainer = new LinearLayout(getContext());
		    LinearLayout.LayoutParams branchParams = new LinearLayout.LayoutParams(
		    		LinearLayout.LayoutParams.FILL_PARENT,
		    		LinearLayout.LayoutParams.WRAP_CONTENT);
		    branchContainer.setGravity(Gravity.RIGHT);
		    branchContainer.setOrientation(LinearLayout.VERTICAL);
		}
		// Old cards are removed so that each bind draws only the current city.sites.
		branchContainer.removeAllViews();
		// With no city or no sites yet, the container stays empty. The response handled in
		// onStringRequestSuccess fills city.sites and binds again.
		if ((city != null) && (city.sites != null)) {
			Vector sites = this.city.sites;
			int CityCount = sites.size();
			// Each branch becomes one card with a rounded background and four horizontal rows:
			// name, address, query phone and trade phone. Each row holds a label and a value whose
			// widths are set by layout weight.
			for (int index=0; index<CityCount; index++) {
			    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			    		LinearLayout.LayoutParams.FILL_PARENT,
			    		LinearLayout.LayoutParams.WRAP_CONTENT);					    
			    SiteInfo branch = (SiteInfo) sites.get(index);
			    
			    // A null entry in sites gets no card and is skipped.
			    if ((branchContainer != null) && (branch != null)) {
			    	layoutParams.topMargin = 5;
			    	layoutParams.bottomMargin = 5;
				    LinearLayout layout = new LinearLayout(getContext());
				    layout.setLayoutParams(layoutParams);
				    layout.setOrientation(LinearLayout.VERTICAL);
				    layout.setBackgroundResource(R.drawable.round_bg);
				    
				    LinearLayout.LayoutParams branchNameͲLayoutParams = new LinearLayout.LayoutParams(
						    LinearLayout.LayoutParams.FILL_PARENT,
						    LinearLayout.LayoutParams.WRAP_CONTENT);	
				    LinearLayout branchNamͲLayout = new LinearLayout(getContext());
				    branchNamͲLayout.setLayoutParams(branchNameͲLayoutParams);
				    branchNamͲLayout.setOrientation(LinearLayout.HORIZONTAL);
				    
				    LinearLayout.LayoutParams nameTitleLayoutParams = new LinearLayout.LayoutParams(
						    LinearLayout.LayoutParams.FILL_PARENT,
						    LinearLayout.LayoutParams.WRAP_CONTENT);	
				    nameTitleLayoutParams.weight = 3f;
				    nameTitleLayoutParams.topMargin = 2;
				    nameTitleLayoutParams.bottomMargin = 2;
				    TextView nameTitle = new TextView(getContext());
				    nameTitle.setLayoutParams(nameTitleLayoutParams);
				    nameTitle.setGravity(Gravity.LEFT);
				    nameTitle.setTextColor(StockUtil.textColor);
				    nameTitle.setTextSize(17);
				    nameTitle.setText("名称：");
				    branchNamͲLayout.addView(nameTitle);
				    
				    LinearLayout.LayoutParams nameTextLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);	
					nameTextLayoutParams.weight = 1;
					nameTextLayoutParams.topMargin = 2;
					nameTextLayoutParams.bottomMargin = 2;
					TextView branchName = new TextView(getContext());
					branchName.setGravity(Gravity.LEFT);
					branchName.setText(branch.name);
					branchName.setTextColor(StockUtil.textColor);
					branchName.setTextSize(17);
					branchName.setLayoutParams(nameTextLayoutParams);
					branchNamͲLayout.addView(branchName);
					
					LinearLayout.LayoutParams branchLbLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);	
					LinearLayout branchLbLayout = new LinearLayout(getContext());
					branchLbLayout.setLayoutParams(branchLbLayoutParams);
					branchLbLayout.setOrientation(LinearLayout.HORIZONTAL);
					
					LinearLayout.LayoutParams lbTitleLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lbTitleLayoutParams.weight = 3f;
					lbTitleLayoutParams.topMargin = 2;
					lbTitleLayoutParams.bottomMargin = 2;
					TextView lbTitle = new TextView(getContext());
					lbTitle.setGravity(Gravity.LEFT);
					lbTitle.setTextColor(StockUtil.textColor);
					lbTitle.setTextSize(17);
					lbTitle.setText("地址：");
					lbTitle.setLayoutParams(lbTitleLayoutParams);
					branchLbLayout.addView(lbTitle);
					
					LinearLayout.LayoutParams lbTextLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lbTextLayoutParams.weight = 1;
					lbTextLayoutParams.topMargin = 2;
					lbTextLayoutParams.bottomMargin = 2;
					TextView lbIp = new TextView(getContext());
					lbIp.setGravity(Gravity.LEFT);
					lbIp.setTextColor(StockUtil.textColor);
					lbIp.setTextSize(17);
					lbIp.setText(branch.lbIp);
					lbIp.setLayoutParams(lbTextLayoutParams);
					branchLbLayout.addView(lbIp);
					
					LinearLayout.LayoutParams branchInfoLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);	
					LinearLayout branchInfoLayout = new LinearLayout(getContext());
					branchInfoLayout.setLayoutParams(branchInfoLayoutParams);
					branchInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
					
					LinearLayout.LayoutParams consultTitleLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					consultTitleLayoutParams.weight = 2f;
					consultTitleLayoutParams.topMargin = 2;
					consultTitleLayoutParams.bottomMargin = 2;
					TextView consultTitle = new TextView(getContext());
					consultTitle.setGravity(Gravity.LEFT);
					consultTitle.setTextColor(StockUtil.textColor);
					consultTitle.setTextSize(17);
					consultTitle.setText("咨询电话：");
					consultTitle.setLayoutParams(consultTitleLayoutParams);
					branchInfoLayout.addView(consultTitle);
					
					// A query phone that is null, blank, or the text null after trimming shows 无,
					// with no link and no icon. Otherwise the number is shown as a single-line
					// auto-linked text next to a phone icon that carries a BranchItemClickListener
					// holding the number.
					if ((branch.infoIp == null) || branch.infoIp.trim().equals("") || branch.infoIp.trim().equals("null")) {
						LinearLayout.LayoutParams nullLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						nullLayoutParams.weight = 1;
						nullLayoutParams.topMargin = 2;
						nullLayoutParams.bottomMargin = 2;
						TextView NullText = new TextView(getContext());
						NullText.setGravity(Gravity.LEFT);
						NullText.setTextColor(StockUtil.textColor);
						NullText.setTextSize(17);
						NullText.setText("无");
						NullText.setLayoutParams(nullLayoutParams);
						branchInfoLayout.addView(NullText);
					} else {
						LinearLayout.LayoutParams infoTextLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						infoTextLayoutParams.weight = 1;
						infoTextLayoutParams.topMargin = 2;
						infoTextLayoutParams.bottomMargin = 2;
						LinearLayout infoLayout = new LinearLayout(getContext());
						infoLayout.setLayoutParams(infoTextLayoutParams);
						infoLayout.setOrientation(LinearLayout.HORIZONTAL);
						
                        String phone = branch.infoIp;
						View.OnClickListener callListener = new BranchItemClickListener(this, phone);
					    // The same WRAP_CONTENT params object is given to both the number text and
					    // the icon.
					    LinearLayout.LayoutParams linkLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					    TextView infoIp = new TextView(getContext());
					    infoIp.setGravity(Gravity.LEFT);
					    infoIp.setTextSize(17);
					    // Auto-linking turns the number text itself into a tappable phone link,
					    // separate from the icon's own click listener.
					    infoIp.setAutoLinkMask(Linkify.PHONE_NUMBERS);
					    infoIp.setLinksClickable(true);
					    infoIp.setText(branch.infoIp);
					    infoIp.setSingleLine();
					    infoIp.setLayoutParams(linkLayoutParams);
					    infoLayout.addView(infoIp);
					    
					    ImageView icoView = new ImageView(getContext());
					    icoView.setBackgroundResource(R.drawable.phone_small);
					    icoView.setOnClickListener(callListener);
					    icoView.setLayoutParams(linkLayoutParams);
					    infoLayout.addView(icoView);
					    
					    branchInfoLayout.addView(infoLayout);
					}
					
					LinearLayout.LayoutParams tradeLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);	
					LinearLayout tradeLayout = new LinearLayout(getContext());
					tradeLayout.setLayoutParams(tradeLayoutParams);
					tradeLayout.setOrientation(LinearLayout.HORIZONTAL);
					
					LinearLayout.LayoutParams entrustTitleLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					entrustTitleLayoutParams.weight = 2f;
					entrustTitleLayoutParams.topMargin = 2;
					entrustTitleLayoutParams.bottomMargin = 2;
					TextView entrustTitle = new TextView(getContext());
					entrustTitle.setGravity(Gravity.LEFT);
					entrustTitle.setTextColor(StockUtil.textColor);
					entrustTitle.setTextSize(17);
					entrustTitle.setText("委托电话：");
					entrustTitle.setLayoutParams(entrustTitleLayoutParams);
					tradeLayout.addView(entrustTitle);
					
					// The trade phone follows the same rule: null, blank or the text null shows 无.
					// Here the icon gets a BranchPhoneClickListener instead.
					if ((branch.tradeIp == null) || branch.tradeIp.trim().equals("") || branch.tradeIp.trim().equals("null")) {
						LinearLayout.LayoutParams tradeParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						tradeParams.weight = 1;
						tradeParams.topMargin = 2;
						tradeParams.bottomMargin = 2;
						TextView tradetext = new TextView(getContext());
						tradetext.setGravity(Gravity.LEFT);
						tradetext.setTextColor(StockUtil.textColor);
						tradetext.setTextSize(17);
						tradetext.setText("无");
						tradetext.setLayoutParams(tradeParams);
						tradeLayout.addView(tradetext);
					} else {
						LinearLayout.LayoutParams tradeParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						tradeParams.weight = 1;
						tradeParams.topMargin = 2;
						tradeParams.bottomMargin = 2;				
						LinearLayout tradeTextLayout = new LinearLayout(getContext());
						tradeTextLayout.setLayoutParams(tradeParams);
						tradeTextLayout.setOrientation(LinearLayout.HORIZONTAL);
						
						String phone = branch.tradeIp;
						View.OnClickListener callListener = new BranchPhoneClickListener(this, phone);
						LinearLayout.LayoutParams tradeTextParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						TextView tradeIp = new TextView(getContext());
						tradeIp.setGravity(Gravity.LEFT);
						tradeIp.setTextSize(17);
						tradeIp.setLayoutParams(tradeTextParams);
						tradeIp.setAutoLinkMask(Linkify.PHONE_NUMBERS);
						tradeIp.setLinksClickable(true);
						tradeIp.setText(branch.tradeIp);
						tradeIp.setSingleLine();
						tradeTextLayout.addView(tradeIp);
						
						ImageView icoView = new ImageView(getContext());
						icoView.setBackgroundResource(R.drawable.phone_small);
						icoView.setOnClickListener(callListener);
						icoView.setLayoutParams(tradeTextParams);
						tradeTextLayout.addView(icoView);
						tradeLayout.addView(tradeTextLayout);
					}
				    
				    // The rows are added in a fixed order: name, address, query phone, trade
				    // phone.
				    layout.addView(branchNamͲLayout);
				    layout.addView(branchLbLayout);
				    layout.addView(branchInfoLayout);
				    layout.addView(tradeLayout);
				    
				    branchContainer.addView(layout);
			    }
			}
		}
		
		// The finished nesting is scrollView, then contentLayout, holding titleView followed by
		// branchContainer with one card per branch.
		contentLayout.addView(branchContainer);
		scrollView.addView(contentLayout);
		this.addView(scrollView);
	}
	
    /**
     * 弹对话框，确定是否拨打电话
     */
    public final void showCallDialog(String phone) {
    	// The dialog cannot be closed with Back or an outside tap. Only its two buttons close it,
    	// and each button is handled by its own listener class that receives this block, plus the
    	// number in the case of the call button.
    	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage("拨打 " + phone + " 进行咨询?")
			.setCancelable(false)
			.setPositiveButton("拨打", new BranchCallDialogListener(this, phone))
			.setNegativeButton("取消", new BranchCancelDialogListener(this));
		AlertDialog alert = builder.create();
		alert.show();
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
			// createClient's result is cast to String and parsed as a JSON array of branch
			// objects.
			String jsonStr = (String)request.createClient();
			JSONArray branches = null;
			try {
				branches = new JSONArray(jsonStr);
			} catch (Exception e) {
				System.out.println("log>>>>解释营业部中的具体内容出错"+ e.getMessage());
			}
			
			int BranchCount = branches == null ? 0 : branches.length();
			Vector sites = new Vector();
			for (int i=0; i<BranchCount; i++) {
				try {
					// Each object must have Address, YYT_NAME, TEL_DELGATE and TEL_QUERY. A
					// missing key throws, and only that branch is skipped. For example, three
					// entries where the second lacks TEL_QUERY give two cards.
					JSONObject branch = branches.getJSONObject(i);
					SiteInfo entry = new SiteInfo();
					entry.lbIp = branch.getString("Address");
					entry.name = branch.getString("YYT_NAME");
					entry.tradeIp = branch.getString("TEL_DELGATE");
					entry.infoIp = branch.getString("TEL_QUERY");
					sites.add(entry);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				} 
			}
			// city must still be set here. The parsed list replaces city.sites, and bindViews
			// redraws from it at once.
			this.city.sites = sites;
			this.bindViews();
		}
	}
	
}
