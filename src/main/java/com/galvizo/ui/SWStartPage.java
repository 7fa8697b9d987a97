/*
 * A welcome page on CBlockWelcome that creates no text view, always reports that login info
 * exists, and on release moves count to one below maxProgress if a worker thread is set.
 */
package com.galvizo.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvizo.ui.CBlockWelcome;

public class SWStartPage extends CBlockWelcome
{
  public SWStartPage(Context context) {
		super(context);
   }
 
 public SWStartPage(Context context, AttributeSet attr) {
		super(context, attr);
     
  }
  
  protected Handler handler3 = null;
  protected int progress = 0;
  protected int count = 0;
  protected int maxProgress = 100;
  protected ProgressBar progressBar = null;
  protected TextView statusView = null;
  protected Thread worker = null;
  private boolean running = false;
  
  /**
   * With the default maxProgress of 100, count becomes 99 when a worker exists; this happens
   * before the base release runs.
   */
  @Override
  public final void onRelease()
  {
	  if (this.worker != null)
	  {
		  this.count = this.maxProgress - 1;
	  }
	  
	  super.onRelease();
  }

  @Override
  protected final void createTextView()
  {
  }

  @Override
  public final boolean hasLoginInfo()
  {
	  return true;
  }
}
