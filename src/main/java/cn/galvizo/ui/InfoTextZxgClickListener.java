package cn.galvizo.ui;

import android.view.View;

final class InfoTextZxgClickListener implements View.OnClickListener
{
	final CBlockInfoTextZXG textBlock;

	InfoTextZxgClickListener(CBlockInfoTextZXG infoTextZxg) { this.textBlock = infoTextZxg; }

	/**
	 * Any click on the attached view asks the owning block to reload.
	 */
	public final void onClick(View view)
	{
		this.textBlock.reload();
	}

}
