/*
 * Builds an on-screen keyboard as a vertical layout. create picks a subclass by mode, the subclass
 * inflates its key layout into container, and initView binds every key found there to onClick,
 * then adds an optional inflated input field above the keys. Key presses edit the attached
 * EditText at its cursor through insertText and deleteChar, with insertions capped by maxLength.
 * The 123 and abc keys swap the key layout at runtime and rebind it, while the OK and close keys
 * only fire the confirm listener the caller supplies.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

public class ymEditBox extends LinearLayout implements View.OnClickListener{
	public ymEditBox(Context context) 
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public ymEditBox(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Mode 0 gives the stock layout, 1 the number layout and any other value the letter layout.
	 * mode is stored after initView, so the layout comes from the subclass and not from this
	 * field.
	 */
	public static ymEditBox create(Context context, int mode, boolean bCustomEditText)
	{
		ymEditBox box = null;
		if(mode==0)
		{
			box = new ymEditBoxStock(context);
		}
		else if(mode==1)
		{
			box = new ymEditBoxNumber(context);
		}
		else
		{
			box = new ymEditBoxLetter(context);
		}
				
		box.initView(bCustomEditText);
		box.mode = mode;
		
		return box;
	}
	
	/**
	 * Holds the inflated key layout. It must be set before initView runs, and onClick replaces it
	 * when switching between stock and letter keys.
	 */
	protected ViewGroup container;
	/**
	 * The field that every key edits; while it is null, onClick ignores all presses.
	 */
	protected EditText editText;
	protected View deleteButton;
	protected View closeButton;
	protected TextView okButton;
	
	protected TextView  key0, key1, key2, key3, key4, key5, key6, key7, key8, key9, key600,key601,key603,key000,key002,key300;
	/**
	 * Set by create and by the layout switch in onClick, and the switch only ever sets 0 or 2.
	 */
	private int mode = 0;//0:stock 1:number 2:letter
	/**
	 * Kept so that bindViews can reattach it to the new OK and close keys after a layout switch.
	 */
	protected OnClickListener confirmListener = null;
	
	protected int flag=0;
	/**
	 * Upper bound on the text length, checked in insertText; setEditText and setShortLimit change
	 * it.
	 */
	protected int maxLength = 20;
	protected TextView key123Button=null;
	protected TextView keyAbcButton=null;
	protected TextView letterA,letterB,letterC,letterD,letterE,letterF,letterG,letterH,letterI,letterJ,letterK,
	letterL,letterM,letterN,letterO,letterP,letterQ,letterR,letterS,letterT,letterU,letterV,letterW,letterX,letterY,letterZ = null;
	
	
	/**
	 * Each lookup is null-checked because the stock, number and letter layouts hold different key
	 * sets, and every key found sends its clicks to onClick. OK and close get only the confirm
	 * listener, if one is set, so their taps never reach onClick.
	 */
	private void bindViews()
	{
		key0 = (TextView)container.findViewById(R.id.letter_0);
		if(key0!=null)
		{
			key0.setOnClickListener(this);
		}
		
		key1 = (TextView)container.findViewById(R.id.letter_1);
		if(key1!=null)
		{
			key1.setOnClickListener(this);
		}
		
		key2 = (TextView)container.findViewById(R.id.letter_2);
		if(key2!=null)
		{
			key2.setOnClickListener(this);
		}
		
		key3 = (TextView)container.findViewById(R.id.letter_3);
		if(key3!=null)
		{
			key3.setOnClickListener(this);
		}
		
		key4 = (TextView)container.findViewById(R.id.letter_4);
		if(key4!=null)
		{
			key4.setOnClickListener(this);
		}
		
		key5 = (TextView)container.findViewById(R.id.letter_5);
		if(key5!=null)
		{
			key5.setOnClickListener(this);
		}
		
		key6 = (TextView)container.findViewById(R.id.letter_6);
		if(key6!=null)
		{	
			key6.setOnClickListener(this);
		}
		
		key7 = (TextView)container.findViewById(R.id.letter_7);
		if(key7!=null)
		{
			key7.setOnClickListener(this);
		}
		
		key8 = (TextView)container.findViewById(R.id.letter_8);
		if(key8!=null)
		{
			key8.setOnClickListener(this);
		}
		
		key9 = (TextView)container.findViewById(R.id.letter_9);
		if(key9!=null)
		{	key9.setOnClickListener(this);
		}
		
		key600 = (TextView)container.findViewById(R.id.letter_600);
		if(key600!=null)
		{
			key600.setOnClickListener(this);
		}
		
		key000 = (TextView)container.findViewById(R.id.letter_000);
		if(key000!=null)
		{
			key000.setOnClickListener(this);
		}
		
		key300 = (TextView)container.findViewById(R.id.letter_300);
		if(key300!=null)
		{
			key300.setOnClickListener(this);
		}
		letterA = (TextView)container.findViewById(R.id.letter_a);
		if(letterA!=null)
		{
			letterA.setOnClickListener(this);
		}
		letterB = (TextView)container.findViewById(R.id.letter_b);
		if(letterB!=null)
		{
			letterB.setOnClickListener(this);
		}
		letterC = (TextView)container.findViewById(R.id.letter_c);
		if(letterC!=null)
		{
			letterC.setOnClickListener(this);
		}
		letterD = (TextView)container.findViewById(R.id.letter_d);
		if(letterD!=null)
		{
			letterD.setOnClickListener(this);
		}
		letterE = (TextView)container.findViewById(R.id.letter_e);
		if(letterE!=null)
		{
			letterE.setOnClickListener(this);
		}
		letterF = (TextView)container.findViewById(R.id.letter_f);
		if(letterF!=null)
		{
			letterF.setOnClickListener(this);
		}
		letterG = (TextView)container.findViewById(R.id.letter_g);
		if(letterG!=null)
		{
			letterG.setOnClickListener(this);
		}
		letterH = (TextView)container.findViewById(R.id.letter_h);
		if(letterH!=null)
		{
			letterH.setOnClickListener(this);
		}
		letterI = (TextView)container.findViewById(R.id.letter_i);
		if(letterI!=null)
		{
			letterI.setOnClickListener(this);
		}
		letterJ = (TextView)container.findViewById(R.id.letter_j);
		if(letterJ!=null)
		{
			letterJ.setOnClickListener(this);
		}
		letterK = (TextView)container.findViewById(R.id.letter_k);
		if(letterK!=null)
		{
			letterK.setOnClickListener(this);
		}
		letterL = (TextView)container.findViewById(R.id.letter_l);
		if(letterL!=null)
		{
			letterL.setOnClickListener(this);
		}
		letterM = (TextView)container.findViewById(R.id.letter_m);
		if(letterM!=null)
		{
			letterM.setOnClickListener(this);
		}
		letterN = (TextView)container.findViewById(R.id.letter_n);
		if(letterN!=null)
		{
			letterN.setOnClickListener(this);
		}
		letterO = (TextView)container.findViewById(R.id.letter_o);
		if(letterO!=null)
		{
			letterO.setOnClickListener(this);
		}
		letterP = (TextView)container.findViewById(R.id.letter_p);
		if(letterP!=null)
		{
			letterP.setOnClickListener(this);
		}
		letterQ = (TextView)container.findViewById(R.id.letter_q);
		if(letterQ!=null)
		{
			letterQ.setOnClickListener(this);
		}
		letterR = (TextView)container.findViewById(R.id.letter_r);
		if(letterR!=null)
		{
			letterR.setOnClickListener(this);
		}
		letterS = (TextView)container.findViewById(R.id.letter_s);
		if(letterS!=null)
		{
			letterS.setOnClickListener(this);
		}
		letterT = (TextView)container.findViewById(R.id.letter_t);
		if(letterT!=null)
		{
			letterT.setOnClickListener(this);
		}
		letterU = (TextView)container.findViewById(R.id.letter_u);
		if(letterU!=null)
		{
			letterU.setOnClickListener(this);
		}
		letterV = (TextView)container.findViewById(R.id.letter_v);
		if(letterV!=null)
		{
			letterV.setOnClickListener(this);
		}
		letterW = (TextView)container.findViewById(R.id.letter_w);
		if(letterW!=null)
		{
			letterW.setOnClickListener(this);
		}
		letterX = (TextView)container.findViewById(R.id.letter_x);
		if(letterX!=null)
		{
			letterX.setOnClickListener(this);
		}
		letterY = (TextView)container.findViewById(R.id.letter_y);
		if(letterY!=null)
		{
			letterY.setOnClickListener(this);
		}
		letterZ = (TextView)container.findViewById(R.id.letter_z);
		if(letterZ!=null)
		{
			letterZ.setOnClickListener(this);
		}
		key123Button = (TextView)container.findViewById(R.id.edt_123);
		if(key123Button!=null)
		{
			key123Button.setOnClickListener(this);
		}
		keyAbcButton = (TextView)container.findViewById(R.id.edt_abc);
		if(keyAbcButton!=null)
		{
			keyAbcButton.setOnClickListener(this);
		}
		
		deleteButton = (View)container.findViewById(R.id.edt_delete);
		if(deleteButton!=null)
		{
			deleteButton.setOnClickListener(this);
			View text = (View) deleteButton.findViewById(R.id.edt_delete_text);
			
			// On screens at least 800 wide, the delete label gets 15 pixels of side padding, and
			// the close label below gets the same.
			if(text!=null && StockUtil.getScreenWidth()>=800)
			{
				text.setPadding(15, 0, 15, 0);
			}
		}
		
		okButton = (TextView)container.findViewById(R.id.edt_ok);
		if(okButton!=null)
		{
			// Until setConfirmListener has been called this is null, and OK stays without a
			// listener.
			if(confirmListener!=null)
			{
				okButton.setOnClickListener(confirmListener);
			}
		}
		

		closeButton = (View)container.findViewById(R.id.edt_close);
		if(closeButton!=null)
		{
			if(confirmListener!=null)
			{
				closeButton.setOnClickListener(confirmListener);
			}
		}
		
		View closeText = container.findViewById(R.id.edt_close_Text);
		if(closeText!=null && StockUtil.getScreenWidth()>=800)
		{
			closeText.setPadding(15, 0, 15, 0);
		}
		key002 = (TextView)container.findViewById(R.id.letter_002);
		if(key002!=null)
		{
			key002.setOnClickListener(this);
		}
		
		key601 = (TextView)container.findViewById(R.id.letter_601);
		if(key601!=null)
		{
			key601.setOnClickListener(this);
		}
		
		key603 = (TextView)container.findViewById(R.id.letter_603);
		if(key603!=null)
		{
			key603.setOnClickListener(this);
		}
	}
	
	public final int getMode() 
	{
		return mode;
	}

	/**
	 * A null listener is ignored, and any earlier one is kept.
	 */
	public final void setConfirmListener(OnClickListener listener) 
	{
		if(listener!=null)
		{
			if(okButton!=null)
			{
				okButton.setOnClickListener(listener);
			}
			if(closeButton!=null)
			{
				closeButton.setOnClickListener(listener);
			}
			
			this.confirmListener =listener; 
		}
	}
	
	/**
	 * length becomes the limit insertText enforces. deleteChar deletes at any length; it uses the
	 * larger of length and 20 only to place the cursor.
	 */
	public final void setEditText(EditText edit, int length)
	{
		this.editText = edit;
		maxLength = length;
	}
	
	/**
	 * Inserts at the selection end without replacing a selected range. A null or empty string, or
	 * a result longer than maxLength, leaves the field unchanged. For example, with maxLength 3
	 * and "600" present, typing "1" gives length 4 and is dropped.
	 */
	public final void insertText(String text)
	{
		if(editText!=null)
		{
			String beforeCursor ="";
			String afterCursor = "";

			int selectionStart = editText.getSelectionEnd();
			if(editText!=null && editText.getText()!=null)
			{
				String orignaltext = editText.getText().toString();			
				beforeCursor = orignaltext.substring(0, selectionStart);
				afterCursor = orignaltext.substring(selectionStart, orignaltext.length());
								
			}
			
			String newtext = beforeCursor + text + afterCursor;
			if(text!=null)
			{
				if(text.equals("")==false)
				{
					if(newtext.length()<=maxLength)
					{
						editText.setText(newtext);
						
						Editable e = editText.getEditableText();
						
						String str = "";
						if(e!=null)
						{
							str = e.toString();
						}
						
						int position = str.length();
						// The cursor jumps to the end even after a mid-text insertion. For
						// example, inserting "1" into "600" with the cursor at 1 gives "6100",
						// with the cursor after the last 0.
						editText.setSelection(position);
					}
				}

			}
		}
	}
	
	/**
	 * Does nothing while container is null, so subclasses must inflate it first, and the Context
	 * must be an Activity. When no field has been supplied and bCustomerEditText is true, a
	 * single-line field is inflated and placed above the keys. Otherwise the caller must attach
	 * one with setEditText.
	 */
	protected void initView(boolean bCustomerEditText) 
	{
		if(container !=null)
		{		
			bindViews();
			
			// Clearing the children first keeps repeated calls from stacking layouts.
			removeAllViews();
			Activity a = (Activity) getContext();
			if(editText==null && bCustomerEditText==true)
			{
				editText = (EditText) a.getLayoutInflater().inflate(R.layout.edt_input, null);
				// This filter caps typed text at 20 characters, regardless of maxLength.
				editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
				editText.setMaxLines(1);
		
				editText.setOnTouchListener(new EditBoxTouchListener(this));
				addView(editText);
			}
				
			if(container!=null)
			{
				addView(container);
			}
		}
	}
	
	/**
	 * Simulates a tap on OK, which runs the confirm listener if one was set. It does nothing when
	 * the layout has no OK key.
	 */
	public final void clickOk() 
	{
		if (okButton != null) {
			okButton.performClick();
		}
	}
	
	/**
	 * Removes the character just before the selection end and rebuilds the text from both halves.
	 * With the cursor at 0 the text is set back unchanged. For example, "6001" with the cursor at
	 * 3 becomes "60" plus "1", giving "601".
	 */
	public final void deleteChar()
	{
		if(editText!=null)
		{
			String beforeCursor ="";
			String afterCursor = "";
			
			String orignaltext = editText.getText().toString();
			
			int selectionStart = editText.getSelectionEnd();
			if(editText!=null)
			{								
				if(selectionStart-1>=0)
				{
					beforeCursor = orignaltext.substring(0, selectionStart-1);
					if(beforeCursor==null)
					{
						beforeCursor = "";
					}
				}
				
				afterCursor = orignaltext.substring(selectionStart, orignaltext.length());
				if(afterCursor==null)
				{
					afterCursor = "";
				}
				
			}
			
			String newtext = beforeCursor + afterCursor;

			// The cursor goes to the end unless the text exceeds both 20 characters and maxLength.
			if(newtext!=null){
				editText.setText(newtext);		
				if(newtext.length() <= Math.max(20, maxLength)){
					editText.setSelection(newtext.length());
				}else{
					editText.setSelection(20);
				}
			}
		}
	}
	
	/**
	 * Lets insertText accept at most 3 characters; deletions are unaffected.
	 */
	public final void setShortLimit() {
		maxLength = 3;
	}
	
	public final EditText getEditText() {
		return editText;
	}

	/**
	 * The code typed into the box so far.
	 */
	public final String getSelectedCode() {
		return editText.getText().toString();
	}

	/**
	 * Presses are ignored until a field is attached. The 123 and abc keys replace container with
	 * the stock or letter layout and rebind it. Delete removes one character, OK and close do
	 * nothing here, and any other key inserts its own label text.
	 */
	@Override
	public void onClick(View v) 
	{
		if(editText!=null)
		{
			if(v.equals(key123Button) == true || v.equals(keyAbcButton))
			{
				if(v!=null)
				{
					Activity a = (Activity) this.getContext();
					this.removeView(container);
					
					// FILL_PARENT makes the new key layout fill this box in both directions.
					LayoutParams lp = new LayoutParams(
					LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
					if(v.equals(key123Button))
					{
						this.mode =0;
						container = (ViewGroup) a.getLayoutInflater().inflate(R.layout.edt_stock, null);
						container.setLayoutParams(lp);
						this.addView(container);
						keyAbcButton = (TextView)container.findViewById(R.id.edt_abc);
					}else if(v.equals(keyAbcButton)){
						this.mode =2;
						container = (ViewGroup) a.getLayoutInflater().inflate(R.layout.edt_letter, null);
						container.setLayoutParams(lp);
						this.addView(container);
						key123Button = (TextView)container.findViewById(R.id.edt_123);
					}
					// Rebinding is needed because the freshly inflated keys have no listeners yet.
					bindViews();
					
				}
			}
			else if(v.equals(deleteButton) == true)
			{
				deleteChar();
			}
			else if(v.equals(okButton) == true || v.equals(closeButton)==true)
			{
			}
			else
			{
				// The cast holds because bindViews registers this listener only on views it looked
				// up as TextView, apart from delete, which is handled above.
				TextView t = (TextView) v;
				insertText(t.getText().toString());
			}
		}
	}
}
