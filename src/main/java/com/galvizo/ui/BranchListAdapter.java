/*
 * Builds the rows of a list grouped by province. Each data entry is a HashMap with a province
 * name, a list of branch names and a matching list of click listeners. getView makes a new
 * vertical LinearLayout for each row, with a province header TextView above a centred column of
 * branch TextViews. Each branch view gets the listener at the same index. convertView is never
 * reused, so every call creates new views.
 */
package com.galvizo.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import java.util.ArrayList;
import java.util.HashMap;

final class BranchListAdapter extends BaseAdapter {
	/**
	 * A null context or provinces list leaves that field null; with a null list getCount reports
	 * 0, so the list shows no rows.
	 */
	public BranchListAdapter(CBlockHYBranch branch, Context context, ArrayList provinces)
	  {
		this.branch = branch;
	    if (context != null)
	      this.context = context;
	    if (provinces != null)
	      this.data = provinces;
	  }
	
	public final int getCount()
	{
	    if (this.data != null)
	        return this.data.size();
	      return 0;
	}

	/**
	 * Every position gives a null item and id 0, so callers cannot read row data through the
	 * adapter; the data lives only in the views that getView builds.
	 */
	public final Object getItem(int position)
	{
		  return null;
	}

	public final long getItemId(int position)
	{
		  return 0L;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
	    // Reads the keys BranchProvinceName, BranchNameList and BranchListenerList. The listener
	    // list must be at least as long as the name list, because index i is read from both.
	    HashMap province = (HashMap)this.data.get(position);
	    String provinceName = (String)province.get("BranchProvinceName");
	    ArrayList branchNames = (ArrayList)province.get("BranchNameList");
	    ArrayList branchListeners = (ArrayList)province.get("BranchListenerList");
	    LinearLayout itemView = new LinearLayout(this.context);
	    itemView.setGravity(Gravity.CENTER);
	    itemView.setOrientation(LinearLayout.VERTICAL);
	    TextView provinceView = new TextView(this.context);
	    LinearLayout.LayoutParams provinceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    provinceView.setText(provinceName);
	    provinceView.setTextColor(StockUtil.titleColor);
	    provinceView.setTextSize(19.0F);
	    provinceView.setBackgroundResource(R.drawable.shape1);
	    provinceView.setLayoutParams(provinceParams);
	    provinceView.setGravity(Gravity.LEFT);
	    itemView.addView(provinceView);
	    LinearLayout branchList = new LinearLayout(this.context);
	    LinearLayout.LayoutParams branchListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    // The 20-pixel right margin moves the centred branch column away from the row's right
	    // edge.
	    branchListParams.rightMargin = 20;
	    branchListParams.gravity = Gravity.CENTER;
	    branchList.setGravity(Gravity.CENTER);
	    branchList.setLayoutParams(branchListParams);
	    branchList.setOrientation(LinearLayout.VERTICAL);
	    // When the name list is missing, the empty branch column is still added below the header,
	    // so the row shows only the province name.
	    if (branchNames != null){
	      for (int i = 0; i < branchNames.size(); i++){
	        String branchName = (String)branchNames.get(i);
	        View.OnClickListener listener = (View.OnClickListener)branchListeners.get(i);
	        // With no context, no branch view is built, but the listener at index i has already
	        // been read.
	        if (this.context != null)
	        {
	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        	params.topMargin = 3;
	        	params.bottomMargin = 3;
	        	TextView branchView = new TextView(this.context);
	          	branchView.setText(branchName);
	        	branchView.setLayoutParams(params);
	            branchView.setGravity(Gravity.CENTER);
	            branchView.setTextColor(StockUtil.itemColor);
	            branchView.setTextSize(17.0F);
	          	branchView.setOnClickListener(listener);
	          	branchList.addView(branchView);
	          	
	        }
	        
	      }

	    }
	    
	    itemView.addView(branchList);
	   
	    return itemView;
	}
	
	final CBlockHYBranch branch;
	
	private ArrayList data = null;
	
	private Context context = null;
	  
	
}
