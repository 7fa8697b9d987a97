/*
 * Forwards every click on its view to showNextNews of the held CBlockInfoTextZXG, whichever view
 * fired it.
 */
package cn.galvizo.ui;

import android.view.View;

final class InfoTextZxgRefreshClickListener implements View.OnClickListener
{
	final CBlockInfoTextZXG textBlock;

	InfoTextZxgRefreshClickListener(CBlockInfoTextZXG infoTextZxg) { this.textBlock = infoTextZxg; }

	@Override
	public final void onClick(View view)
	{
		this.textBlock.showNextNews();
	}

}
