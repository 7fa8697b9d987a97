package cn.galvizo.ui;

import android.view.View;

final class InfoTextZxgClickListener implements View.OnClickListener
{
	final CBlockInfoTextZXG textBlock;

	InfoTextZxgClickListener(CBlockInfoTextZXG infoTextZxg) { this.textBlock = infoTextZxg; }

	/**
	 * Any click on the attached view shows the previous news item.
	 */
	public final void onClick(View view)
	{
		this.textBlock.showPreviousNews();
	}

}
