package cn.galvizo.level2;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * OK button of the network alert: closes the alert and opens the system's wireless settings.
 */
final class WirelessSettingsClickListener implements View.OnClickListener
{
	final CStock stock;

	WirelessSettingsClickListener(CStock stock)
	{
		this.stock = stock;
	}

	public final void onClick(View view)
	{
		if (stock.messageDialog != null)
		{
			stock.messageDialog.dismiss();
		}
		stock.messageShown = false;
		CStock.clearMessageDialog(stock);
		stock.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
