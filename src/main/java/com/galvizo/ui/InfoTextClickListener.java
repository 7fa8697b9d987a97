/*
 * Click handler that moves the info text one step back by calling shiftIndex(-1).
 */
package com.galvizo.ui;

import android.view.View;

final class InfoTextClickListener
  implements View.OnClickListener
{
  final SWInfoText infoText;

  InfoTextClickListener(SWInfoText infoText)
  {
    this.infoText = infoText;
  }

  public final void onClick(View view)
  {
    this.infoText.shiftIndex(-1);
  }
}
