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
	public BranchListAdapter(CBlockHYBranch branch, Context paramContext, ArrayList paramArrayList)
	  {
		this.branch = branch;
	    if (paramContext != null)
	      this.context = paramContext;
	    if (paramArrayList != null)
	      this.data = paramArrayList;
	  }
	
	public final int getCount()
	{
	    if (this.data != null)
	        return this.data.size();
	      return 0;
	}

	public final Object getItem(int paramInt)
	{
		  return null;
	}

	public final long getItemId(int paramInt)
	{
		  return 0L;
	}

	public final View getView(int position, View paramView, ViewGroup paramViewGroup)
	{
	    HashMap localHashMap = (HashMap)this.data.get(position);
	    String str = (String)localHashMap.get("BranchProvinceName");
	    ArrayList arrayOfBuilder = (ArrayList)localHashMap.get("BranchNameList");
	    ArrayList arrayOfOnClickListener = (ArrayList)localHashMap.get("BranchListenerList");
	    LinearLayout localLinearLayout = new LinearLayout(this.context);
	    new LinearLayout.LayoutParams(-1, -2);
	    localLinearLayout.setGravity(Gravity.CENTER);
	    localLinearLayout.setOrientation(LinearLayout.VERTICAL);
	    TextView localTextView1 = new TextView(this.context);
	    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -2);
	    localTextView1.setText(str);
	    localTextView1.setTextColor(StockUtil.titleColor);
	    localTextView1.setTextSize(19.0F);
	    localTextView1.setBackgroundResource(R.drawable.shape1);
	    localTextView1.setLayoutParams(localLayoutParams1);
	    localTextView1.setGravity(3);
	    localLinearLayout.addView(localTextView1);
	    LinearLayout localLinearLayout2 = new LinearLayout(this.context);
	    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, -2);
	    localLayoutParams2.rightMargin = 20;
	    localLayoutParams2.gravity = Gravity.CENTER;
	    localLinearLayout2.setGravity(Gravity.CENTER);
	    localLinearLayout2.setLayoutParams(localLayoutParams2);
	    localLinearLayout2.setOrientation(LinearLayout.VERTICAL);
	    if (arrayOfBuilder != null){
	      for (int i = 0; i < arrayOfBuilder.size(); i++){
	        String str2 = (String)arrayOfBuilder.get(i);
	        View.OnClickListener localOnClickListener = (View.OnClickListener)arrayOfOnClickListener.get(i);
	        if (this.context != null)
	        {
	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
	        	params.topMargin = 3;
	        	params.bottomMargin = 3;
	        	TextView localTextView2 = new TextView(this.context);
	          	localTextView2.setText(str2);
	        	localTextView2.setLayoutParams(params);
	            localTextView2.setGravity(Gravity.CENTER);
	            localTextView2.setTextColor(StockUtil.itemColor);
	            localTextView2.setTextSize(17.0F);
	          	localTextView2.setOnClickListener(localOnClickListener);
	            Object localObject = localTextView2;
	          	
	          	localLinearLayout2.addView((View)localObject);
	          	
	        }
	        
	      }

	    }
	    
	    localLinearLayout.addView(localLinearLayout2);
	   
	    paramView = localLinearLayout;
	    
	    return paramView;
	}
	
	final CBlockHYBranch branch;
	
	private ArrayList data = null;
	
	private Context context = null;
	  
	
}
