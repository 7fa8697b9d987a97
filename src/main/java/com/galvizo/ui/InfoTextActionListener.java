/*
 * Click handler that moves the info text one step forward by calling shiftIndex(1).
 */
package com.galvizo.ui;

import android.view.View;

final class InfoTextActionListener
  implements View.OnClickListener
{
  final SWInfoText infoText;

  InfoTextActionListener(SWInfoText infoText)
  {
    this.infoText = infoText;
  }

  public final void onClick(View view)
  {
    this.infoText.shiftIndex(1);
  }
}
