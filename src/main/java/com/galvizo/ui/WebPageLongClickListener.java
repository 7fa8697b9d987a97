/*
 * Consumes every long click on the web page by returning true, so the default long-press handling
 * does not run.
 */
package com.galvizo.ui;

import android.view.View;

final class WebPageLongClickListener
  implements View.OnLongClickListener
{
  final SWWebViewPage webPage;

  WebPageLongClickListener(SWWebViewPage webPage)
  {
    this.webPage = webPage;
  }

  public final boolean onLongClick(View view)
  {
    return true;
  }
}
