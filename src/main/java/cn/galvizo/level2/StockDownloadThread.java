package cn.galvizo.level2;

import android.app.ProgressDialog;

import java.io.File;

/**
 * Downloads the new version with progress shown in the dialog, then starts its installation;
 * opens the download page when the package cannot be stored.
 */
final class StockDownloadThread extends Thread
{
	final CStock stock;
	private final ProgressDialog dialog;

	StockDownloadThread(CStock stock, ProgressDialog dialog)
	{
		this.stock = stock;
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		File file = null;
		try
		{
			file = CStock.downloadFile(cn.galvizo.StockUtil.downloadUrl, dialog);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		dialog.dismiss();
		if (file != null)
		{
			stock.installApk(file);
		}
		else
		{
			CStock.openDownloadPage();
		}
	}
}
