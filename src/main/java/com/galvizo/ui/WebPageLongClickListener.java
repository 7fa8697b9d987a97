package com.galvizo.ui;

import android.view.View;

final class WebPageLongClickListener
  implements View.OnLongClickListener
{
  final SWWebViewPage webPage;

  WebPageLongClickListener(SWWebViewPage paramSWWebViewPage)
  {
    this.webPage = paramSWWebViewPage;
  }

  public final boolean onLongClick(View paramView)
  {
    return true;
  }
}
