/*
 * Customer service phone page. initView first has bindViews hide the block and wire the phone
 * text, then shows the block and runs initTitle, which sets the title text and wires the favorite
 * and share title buttons. onClick dispatches by comparing the clicked view with each stored
 * control; the phone text dials servicePhone.
 */
package com.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;

public class SwCBlockCustomerServicePhone extends CBlock implements View.OnClickListener {
    public SwCBlockCustomerServicePhone(Context context) {
        super(context);
    }
    
    /**
     * Number passed to dialPhone when the phone text is tapped.
     */
    private String servicePhone = "4000000000";
   
    
    
  private ImageButton favoriteButton;
  private ImageButton shareButton;
  private TextView phoneView;
  private TextView backView;
	public SwCBlockCustomerServicePhone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * bindViews sets the block to GONE, so VISIBLE must come after it; initTitle runs last to wire
	 * the title buttons.
	 */
	@Override
	public final void initView() {
		super.initView();
		bindViews();
		setVisibility(View.VISIBLE);
        initTitle();
	}

	@Override
	public final void loadData() {	
        
	}

	@Override
	public final void bindViews() {
		setVisibility(View.GONE);
	    phoneView = (TextView)findView(R.id.system_other_csp1);	      
	    phoneView.setOnClickListener(this);
	}

	/**
	 * Phone text dials, the favorite button opens the stock query and the share button opens
	 * sharing; other views are ignored.
	 */
	@Override
	public void onClick(View v) {
		if(v.equals(phoneView))
		{
			this.dialPhone(servicePhone);
		}else

		if(v.equals(backView))
		{
			CStockManager.instance.goBackIfReady();
		}
		else if(v.equals(favoriteButton))
		{
			openStockQuery();
		}	
	   	else if(v.equals(shareButton))
		{
	   		openShare();
		}
	}
	
	/**
	 * The title buttons are looked up and given this listener only when titleBar exists; without
	 * it their clicks are never wired.
	 */
	@Override
	protected final void initTitle()
	{
		super.initTitle();
		
		if (titleBar != null)
        {
	         final TextView tView = (TextView)titleBar.findViewById(R.id.title_text);
	         tView.setText(this.getResources().getString(R.string.system_telphone_num));
	         favoriteButton = (ImageButton)titleBar.findViewById(R.id.title_cxgp);
	         favoriteButton.setOnClickListener(this);
	         shareButton = (ImageButton)titleBar.findViewById(R.id.title_share);
	         shareButton.setOnClickListener(this);
        } 
	}
}
