/*
 * Consumes every long click by returning true, so the view's default long-press handling does not
 * run.
 */
package com.galvizo.ui;

import android.view.View;

final class InfoTextLongClickListener
  implements View.OnLongClickListener
{
  final SWInfoText infoText;

  InfoTextLongClickListener(SWInfoText infoText)
  {
    this.infoText = infoText;
  }

  public final boolean onLongClick(View view)
  {
    return true;
  }
}
