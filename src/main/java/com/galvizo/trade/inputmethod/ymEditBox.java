/*
 * A vertical LinearLayout that pairs an EditText with an on-screen keypad inflated from layout
 * resources. A key press inserts the pressed key's own label text at the cursor, a tap on delete
 * removes the character before the cursor, and a long press on delete clears the field. The two
 * switch keys swap the attached keypad between a digits-and-symbols layout and a letters layout,
 * then rebind every button found in the new layout to this object. In the code here, buttons get
 * listeners only inside that switch branch of onClick. The OK key gets okClickListener instead, so
 * what it does is decided by whoever sets that field.
 */
package com.galvizo.trade.inputmethod;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

public class ymEditBox extends LinearLayout implements OnClickListener,
												OnLongClickListener
{
 	/**
 	 * Vertical orientation makes keypadContainer, appended later by addView, stack below any child
 	 * already in this layout.
 	 */
 	public ymEditBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.setOrientation(VERTICAL);
	}

 	/**
 	 * Target of all key input; while it is null, onClick returns at once, and onLongClick still
 	 * reports the delete long press as handled without clearing anything.
 	 */
 	protected EditText editText;
 	/**
 	 * The keypad view currently attached; a switch key removes it and inflates a new one, then
 	 * reassigns every button field from the new instance, leaving null where that layout lacks an
 	 * id.
 	 */
 	protected ViewGroup keypadContainer;
 	
	/**
	 * A tap deletes one character before the cursor end; a long press clears the field through
	 * onLongClick.
	 */
	protected TextView deleteButton;
	
	/**
	 * Bound to okClickListener rather than to this class, so the okButton branch of onClick runs
	 * only if something else routes this button's clicks here.
	 */
	protected TextView okButton;
	
	// 数字+符号键盘中的数字0-9这10个按钮
	protected TextView digit0Button;
	protected TextView digit1Button;
	protected TextView digit2Button;
	protected TextView digit3Button;
	protected TextView digit4Button;
	protected TextView digit5Button;
	protected TextView digit6Button;
	protected TextView digit7Button;
	protected TextView digit8Button;
	protected TextView digit9Button;
	
	// 数字+符号键盘中的符号按钮
	protected TextView symbol600Button;
	protected TextView symbol300Button;
	protected TextView symbol000Button;
	
	private int keypadMode = 0; // 0为数字＋符号键盘，2为英文字母键盘
	
  	/**
  	 * Read when a switch key rebuilds the keypad; the new OK button gets a listener only if this
  	 * is non-null at that moment.
  	 */
  	protected OnClickListener okClickListener = null;
  	
  	protected int inputType = 0;
  	/**
  	 * Upper bound on the text length after a key's label is inserted; a press that would go past
  	 * it is dropped with no feedback.
  	 */
  	protected int maxLength = 12;
  	
	/**
	 * Both switch fields are looked up again from each newly inflated keypad; on a layout without
	 * that id the field becomes null, and v.equals(null) is then false.
	 */
	protected TextView switchTo123Button = null;
	protected TextView switchToAbcButton = null;
	
	// 26个英文字母
	protected TextView letterAButton = null;
	protected TextView letterBButton = null;
	protected TextView letterCButton = null;
	protected TextView letterDButton = null;
	protected TextView letterEButton = null;
	protected TextView letterFButton = null;
	protected TextView letterGButton = null;
	protected TextView letterHButton = null;
	protected TextView letterIButton = null;
	protected TextView letterJButton = null;
	protected TextView letterKButton = null;
	protected TextView letterLButton = null;
	protected TextView letterMButton = null;
	protected TextView letterNButton = null;
	protected TextView letterOButton = null;
	protected TextView letterPButton = null;
	protected TextView letterQButton = null;
	protected TextView letterRButton = null;
	protected TextView letterSButton = null;
	protected TextView letterTButton = null;
	protected TextView letterUButton = null;
	protected TextView letterVButton = null;
	protected TextView letterWButton = null;
	protected TextView letterXButton = null;
	protected TextView letterYButton = null;
	protected TextView letterZButton = null;
	
	/**
	 * Returning true consumes the long press, so Android does not also deliver a click to the
	 * delete key; any other view gets false and its normal handling goes on.
	 */
	@Override
	public boolean onLongClick(View v)
	{
		boolean result = false;
		if( v.equals(deleteButton) )
		{
			if( editText != null )
			{
				editText.setText("");
			}
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Dispatches on the clicked view: switch keys rebuild the keypad, delete edits around the
	 * cursor, OK does nothing here, and every other view inserts its label text.
	 */
	@Override 
	public void onClick(View v)
	{
		if (editText == null)
		{
			return;
		}
		// The cast runs before any branch, so every view routed to this listener must be a
		// TextView or a ClassCastException is thrown.
		TextView text = (TextView)v;
		if ( v.equals(switchTo123Button) || v.equals(switchToAbcButton) )
		{
			if (v != null)
			{
				// The Context is cast to Activity to reach its LayoutInflater, so this view must
				// be created with an Activity context.
				Activity parent = (Activity)this.getContext();
				
				// The old keypad is detached first, so only one keypad is attached to this layout
				// at a time.
				removeView(keypadContainer);
				LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				
				if ( v.equals(switchTo123Button) )
				{	
					keypadMode = 0;

					// 数字+符号键盘
					LayoutInflater inflater = parent.getLayoutInflater();
					// Inflating with a null parent drops the root layout params from the XML,
					// which is why setLayoutParams is called right after.
					keypadContainer = (ViewGroup)inflater.inflate(R.layout.ctrade_edt_stock, null);
					keypadContainer.setLayoutParams(ll_params);
					addView(keypadContainer);

					// 切换到字母键盘
					switchToAbcButton = (TextView)keypadContainer.findViewById(R.id.edt_abc);
				}
				
				else if ( v.equals(switchToAbcButton) )
				{					
					keypadMode = 2;

					// 字母键盘
					LayoutInflater inflater = parent.getLayoutInflater();
					keypadContainer = (ViewGroup)inflater.inflate(R.layout.ctrade_edt_letter, null);
					keypadContainer.setLayoutParams(ll_params);
					addView(keypadContainer);
					
					// 切换到数字＋符号键盘
					switchTo123Button = (TextView)keypadContainer.findViewById(R.id.edt_123);
				}

				// 数字0-9，共10个按钮
				digit0Button = (TextView)keypadContainer.findViewById(R.id.letter_0);
				// findViewById returns null for ids the current layout lacks, for example letter
				// keys on the digits layout, so a listener is attached only to buttons that exist.
				if ( digit0Button != null )
				{
					digit0Button.setOnClickListener(this);
				}
				digit1Button = (TextView)keypadContainer.findViewById(R.id.letter_1);
				if ( digit1Button != null )
				{
					digit1Button.setOnClickListener(this);
				}
				digit2Button = (TextView)keypadContainer.findViewById(R.id.letter_2);
				if ( digit2Button != null )
				{
					digit2Button.setOnClickListener(this);
				}
				digit3Button = (TextView)keypadContainer.findViewById(R.id.letter_3);
				if ( digit3Button != null )
				{
					digit3Button.setOnClickListener(this);
				}
				digit4Button = (TextView)keypadContainer.findViewById(R.id.letter_4);
				if ( digit4Button != null )
				{
					digit4Button.setOnClickListener(this);
				}
				digit5Button = (TextView)keypadContainer.findViewById(R.id.letter_5);
				if ( digit5Button != null )
				{
					digit5Button.setOnClickListener(this);
				}
				digit6Button = (TextView)keypadContainer.findViewById(R.id.letter_6);
				if ( digit6Button != null )
				{
					digit6Button.setOnClickListener(this);
				}
				digit7Button = (TextView)keypadContainer.findViewById(R.id.letter_7);
				if ( digit7Button != null )
				{
					digit7Button.setOnClickListener(this);
				}
				digit8Button = (TextView)keypadContainer.findViewById(R.id.letter_8);
				if ( digit8Button != null )
				{
					digit8Button.setOnClickListener(this);
				}
				digit9Button = (TextView)keypadContainer.findViewById(R.id.letter_9);
				if ( digit9Button != null )
				{
					digit9Button.setOnClickListener(this);
				}
				
				// 符号按钮
				symbol600Button = (TextView)keypadContainer.findViewById(R.id.letter_600);
				if ( symbol600Button != null )
				{
					symbol600Button.setOnClickListener(this);
				}
				symbol000Button = (TextView)keypadContainer.findViewById(R.id.letter_000);
				if ( symbol000Button != null )
				{
					symbol000Button.setOnClickListener(this);
				}
				symbol300Button = (TextView)keypadContainer.findViewById(R.id.letter_300);
				if ( symbol300Button != null )
				{
					symbol300Button.setOnClickListener(this);
				}

				// 26个字母按钮
				letterAButton = (TextView)keypadContainer.findViewById(R.id.letter_a);
				if ( letterAButton != null )
				{
					letterAButton.setOnClickListener(this);
				}
				letterBButton = (TextView)keypadContainer.findViewById(R.id.letter_b);
				if ( letterBButton != null )
				{
					letterBButton.setOnClickListener(this);
				}
				letterCButton = (TextView)keypadContainer.findViewById(R.id.letter_c);
				if ( letterCButton != null )
				{
					letterCButton.setOnClickListener(this);
				}
				letterDButton = (TextView)keypadContainer.findViewById(R.id.letter_d);
				if ( letterDButton != null )
				{
					letterDButton.setOnClickListener(this);
				}
				letterEButton = (TextView)keypadContainer.findViewById(R.id.letter_e);
				if ( letterEButton != null )
				{
					letterEButton.setOnClickListener(this);
				}
				letterFButton = (TextView)keypadContainer.findViewById(R.id.letter_f);
				if ( letterFButton != null )
				{
					letterFButton.setOnClickListener(this);
				}
				letterGButton = (TextView)keypadContainer.findViewById(R.id.letter_g);
				if ( letterGButton != null )
				{
					letterGButton.setOnClickListener(this);
				}
				letterHButton = (TextView)keypadContainer.findViewById(R.id.letter_h);
				if ( letterHButton != null )
				{
					letterHButton.setOnClickListener(this);
				}
				letterIButton = (TextView)keypadContainer.findViewById(R.id.letter_i);
				if ( letterIButton != null )
				{
					letterIButton.setOnClickListener(this);
				}
				letterJButton = (TextView)keypadContainer.findViewById(R.id.letter_j);
				if ( letterJButton != null )
				{
					letterJButton.setOnClickListener(this);
				}
				letterKButton = (TextView)keypadContainer.findViewById(R.id.letter_k);
				if ( letterKButton != null )
				{
					letterKButton.setOnClickListener(this);
				}
				letterLButton = (TextView)keypadContainer.findViewById(R.id.letter_l);
				if ( letterLButton != null )
				{
					letterLButton.setOnClickListener(this);
				}
				letterMButton = (TextView)keypadContainer.findViewById(R.id.letter_m);
				if ( letterMButton != null )
				{
					letterMButton.setOnClickListener(this);
				}
				letterNButton = (TextView)keypadContainer.findViewById(R.id.letter_n);
				if ( letterNButton != null )
				{
					letterNButton.setOnClickListener(this);
				}
				letterOButton = (TextView)keypadContainer.findViewById(R.id.letter_o);
				if ( letterOButton != null )
				{
					letterOButton.setOnClickListener(this);
				}
				letterPButton = (TextView)keypadContainer.findViewById(R.id.letter_p);
				if ( letterPButton != null )
				{
					letterPButton.setOnClickListener(this);
				}
				letterQButton = (TextView)keypadContainer.findViewById(R.id.letter_q);
				if ( letterQButton != null )
				{
					letterQButton.setOnClickListener(this);
				}
				letterRButton = (TextView)keypadContainer.findViewById(R.id.letter_r);
				if ( letterRButton != null )
				{
					letterRButton.setOnClickListener(this);
				}
				letterSButton = (TextView)keypadContainer.findViewById(R.id.letter_s);
				if ( letterSButton != null )
				{
					letterSButton.setOnClickListener(this);
				}
				letterTButton = (TextView)keypadContainer.findViewById(R.id.letter_t);
				if ( letterTButton != null )
				{
					letterTButton.setOnClickListener(this);
				}
				letterUButton = (TextView)keypadContainer.findViewById(R.id.letter_u);
				if ( letterUButton != null )
				{
					letterUButton.setOnClickListener(this);
				}
				letterVButton = (TextView)keypadContainer.findViewById(R.id.letter_v);
				if ( letterVButton != null )
				{
					letterVButton.setOnClickListener(this);
				}
				letterWButton = (TextView)keypadContainer.findViewById(R.id.letter_w);
				if ( letterWButton != null )
				{
					letterWButton.setOnClickListener(this);
				}
				letterXButton = (TextView)keypadContainer.findViewById(R.id.letter_x);
				if ( letterXButton != null )
				{
					letterXButton.setOnClickListener(this);
				}
				letterYButton = (TextView)keypadContainer.findViewById(R.id.letter_y);
				if ( letterYButton != null )
				{
					letterYButton.setOnClickListener(this);
				}
				letterZButton = (TextView)keypadContainer.findViewById(R.id.letter_z);
				if ( letterZButton != null )
				{
					letterZButton.setOnClickListener(this);
				}

				// 切换按钮
				switchTo123Button = (TextView)keypadContainer.findViewById(R.id.edt_123);
				// The switch keys are bound back to this object, so pressing one re-enters this
				// branch and rebuilds the keypad again.
				if ( switchTo123Button != null )
				{
					switchTo123Button.setOnClickListener(this);
				}
				switchToAbcButton = (TextView)keypadContainer.findViewById(R.id.edt_abc);
				if ( switchToAbcButton != null )
				{
					switchToAbcButton.setOnClickListener(this);
				}
				deleteButton = (TextView)keypadContainer.findViewById(R.id.edt_delete);
				if ( deleteButton != null )
				{
					// Delete gets both listeners: the tap deletes one character here and the long
					// press clears the field in onLongClick.
					deleteButton.setOnClickListener(this);
					deleteButton.setOnLongClickListener(this);
				}
				
				// 确认键使用外部设置的监听器
				okButton = (TextView)keypadContainer.findViewById(R.id.edt_ok);
				// If okClickListener is still null at this point, the new OK button is left
				// without a listener by this code.
				if ( okButton != null && okClickListener != null)
				{
					okButton.setOnClickListener(okClickListener);
				}
			}
			
			// Returning here keeps a switch key from also being treated as a character key below.
			return;
		}
		
		if( v.equals(deleteButton) )
		{
			if( editText != null )
			{
				// The new text is the part before pos - 1 joined to the part from pos: "600519"
				// with the cursor end at 3 gives "60" + "519" = "60519"; at pos 0 the first part
				// stays empty and nothing is removed.
				String in = editText.getText().toString();
				String left = "";
				String right = "";
				
				// Only the selection end is used, so with a selected range a single character
				// before its end is removed, not the whole range.
				int pos = editText.getSelectionEnd();
				if( editText != null )
				{
					if( pos - 1 >= 0 )
					{
						right = in.substring(0,pos - 1);
						if( right == null )
						{
							right = "";
						}
					}
				
					left = in.substring(pos, in.length());
					if( left == null )
					{
						left = "";
					}
				}
				
				String text_mod = right + left;
				
				if( text_mod!=null && text_mod.length() <= 12)
				{
					editText.setText(text_mod);
					
					if( text_mod.length() <= 12 )
					{
						// After a delete the cursor moves to the end of the text, not to where the
						// character was removed.
						editText.setSelection(text_mod.length());
					}
					else
					{
						editText.setSelection(12);
					}
				}
			}
		}
		else if( v.equals(okButton) )
		{
			// click事件由ONCLICKLISTENER接收了
		}
		else
		{
			// The key's label is what gets inserted, so a key whose label holds several characters
			// inserts all of them in one press.
			String in = text.getText().toString();
			if( editText != null )
			{
				String left = "";
				String right = "";
				
				int pos = editText.getSelectionEnd();
				Editable editable =null;
				if( editText != null && editText.getText() != null)
				{
					String whole = editText.getText().toString();
					// The text is split at the cursor end and the label spliced in: "60" with the
					// cursor at 2 and key "0" gives "600".
					left = whole.substring(0, pos );
					right = whole.substring(pos,whole.length());
				}
				String text_mod = left + in + right;
				
				// Empty labels and results longer than maxLength are ignored; with maxLength 12, a
				// field that already holds 12 characters accepts no further key.
				if( in!=null && !in.equals("") && text_mod.length() <= maxLength)
				{
					editText.setText(text_mod);
					
					int editLen = 0;
					editable = editText.getEditableText();
					if( editable != null )
					{
						editLen =  editable.toString().length();
					}
					// The cursor is placed at the end of the whole text, not just after the
					// inserted label.
					editText.setSelection(editLen);
				}
			}
		}		
	}
}
