/*
 * Letter-key variant: initView inflates the letter layout into container before calling the base
 * initView, which needs container set to bind and add the keys. The Context must be an Activity.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.galvizo.hy.main.R;

class ymEditBoxLetter extends ymEditBox
{

	public ymEditBoxLetter(Context context) 
	{
		super(context);
	}
	
	public ymEditBoxLetter(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public final void initView(boolean bCustomerEditText)
	{
		Activity a = (Activity) getContext();
		container = (ViewGroup) a.getLayoutInflater().inflate(R.layout.edt_letter, null); 
		super.initView(bCustomerEditText);
	}
}
