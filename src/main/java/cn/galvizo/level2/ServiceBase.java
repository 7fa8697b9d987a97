/*
 * Rebuilds the app's settings from a cached "Setting" record and writes them into the static
 * StockUtil fields. The record comes in two layouts, told apart by a marker string, and in both
 * layouts trailing fields are optional. After parsing, the phone number and short name are trimmed
 * to length, a device id from the telephony service overrides the account name, and accountType is
 * derived. The cache is opened on demand and always released afterwards.
 */
package cn.galvizo.level2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import cn.galvizo.StockUtil;
import cn.galvizo.model.CacheHolder;
import cn.galvizo.model.DataReader;

/**
 * Base service that can restore the saved "Setting" record from the local cache into the static
 * StockUtil fields.
 */
public class ServiceBase extends Service
{
	/**
	 * Opened lazily by loadSettings and released, then set back to null, at the end of each call,
	 * so every call reopens it.
	 */
	protected CacheHolder database = null;
	
	/**
	 * 加载设置
	 * 
	 * @param context
	 *            context
	 * @return 是否加载成功
	 */
	public final boolean loadSettings(Context context)
	{
		boolean res = false;
		
		// 打开数据库
		if (database == null)
		{
			database = new CacheHolder(context, "emstock.db", "estock");
		}
		
		try
		{
			do
			{
				if (database == null)
				{
					break;
				}
				
				byte[] data = database.getStore().load("Setting");
				if (data == null)
				{
					break;
				}
				
				try
				{
					if (data.length <= 0)
					{
						break;
					}
					
					DataReader reader = new DataReader("", data);
					
					// A leading string and int are read and discarded before the format marker.
					reader.readString();
					reader.readInt();
					
					// "x" 表示新格式；否则首项即为券商序号
					String strVersion = reader.readString();
					if (strVersion.equals("x"))
					{
						// Each optional field is read only while bytes remain, so shorter records
						// leave the later StockUtil values unchanged.
						if (reader.available() > 0)
						{
							StockUtil.quoteMode = reader.readInt();
						}
						if (reader.available() > 0)
						{
							StockUtil.homeLayout = reader.readInt();
						}
						if (reader.available() > 0)
						{
							StockUtil.phoneNumber = reader.readString();
						}
						if (reader.available() > 0)
						{
							StockUtil.shortName = reader.readString();
						}
						if (reader.available() > 0)
						{
							StockUtil.accountLevel = reader.readInt();
						}
						if (reader.available() > 0)
						{
							StockUtil.serverIndex = reader.readInt();
						}
						if (reader.available() > 0)
						{
							StockUtil.accountType = reader.readShort();
						}
						if (reader.available() > 0)
						{
							StockUtil.accountName = reader.readString();
						}
						if (reader.available() > 0)
						{
							StockUtil.lastMode = reader.readInt();
						}
						if (reader.available() > 0)
						{
							StockUtil.tradeMode = reader.readInt();
						}
						if (reader.available() > 0)
						{
							StockUtil.tradeSubMode = reader.readInt();
						}
						if (reader.available() > 0)
						{
							int changeFlag = reader.readInt();
							if (changeFlag == 1)
							{
								StockUtil.showHint = true;
							}
							else
							{
								StockUtil.showHint = false;
							}
						}
						
						// The code count and updateCounter are read without an available() check,
						// so even the new format needs them. A count of zero or less leaves the
						// existing stockCodes untouched.
						int count = reader.readInt();
						if (count > 0)
						{
							StockUtil.stockCodes.clear();
						}
						
						int ixStock = 0;
						while (ixStock < count)
						{
							// 获取个股列表串
							StockUtil.stockCodes.add(reader.readString());
							
							ixStock++;
						}
						
						StockUtil.updateCounter = reader.readInt();
					}
					else
					{
						// Old format: the marker itself is the server index. A non-numeric marker
						// throws NumberFormatException, which the catch below turns into false.
						StockUtil.serverIndex = Integer.parseInt(strVersion);
						
						StockUtil.updateCounter = reader.readInt();
						
						int count = reader.readInt();
						if (count > 0)
						{
							StockUtil.stockCodes.clear();
						}
						int ixStock = 0;
						while (ixStock < count)
						{
							// 个股列表
							StockUtil.stockCodes.add(reader.readString());
							
							ixStock++;
						}
						
						// The optional old-format fields follow the stock list in the reverse of
						// the new-format order. A serverIndex stored here overrides the one parsed
						// from the marker.
						if (reader.available() > 0)
						{
							StockUtil.tradeSubMode = reader.readInt();
						}
						
						if (reader.available() > 0)
						{
							StockUtil.tradeMode = reader.readInt();
						}
						
						if (reader.available() > 0)
						{
							StockUtil.lastMode = reader.readInt();
						}
						
						if (reader.available() > 0)
						{
							StockUtil.accountName = reader.readString();
						}
						
						if (reader.available() > 0)
						{
							StockUtil.accountType = reader.readShort();
						}
						if (reader.available() > 0)
						{
							StockUtil.serverIndex = reader.readInt();
						}
						if (reader.available() > 0)
						{
							StockUtil.accountLevel = reader.readInt();
						}
						if (reader.available() > 0)
						{
							StockUtil.shortName = reader.readString();
						}
						if (reader.available() > 0)
						{
							StockUtil.phoneNumber = reader.readString();
						}
						if (reader.available() > 0)
						{
							StockUtil.homeLayout = reader.readInt();
						}
						
						if (reader.available() > 0)
						{
							StockUtil.quoteMode = reader.readInt();
						}
					}
					
					if (StockUtil.phoneNumber == null)
					{
						StockUtil.phoneNumber = "";
					}
					else if (StockUtil.phoneNumber.length() > 11)
					{
						// For example, "1380013800000" (13 characters) is cut to "13800138000".
						StockUtil.phoneNumber = StockUtil.phoneNumber.substring(0, 11);
					}
					
					if (StockUtil.shortName == null)
					{
						StockUtil.shortName = "";
					}
					else if (StockUtil.shortName.length() > 6)
					{
						// A short name is capped at 6 characters, just as the phone number is
						// capped at 11.
						StockUtil.shortName = StockUtil.shortName.substring(0, 6);
					}
					
					// 获取手机串码
					TelephonyManager localTelephonyManager = null;
					if (context != null)
					{
						localTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					}
					// When context is null or there is no telephony service, this stays empty and
					// the saved account name is kept.
					String simSerialNum = "";
					if (localTelephonyManager != null)
					{
						simSerialNum = localTelephonyManager.getDeviceId();
					}
					
					// A non-empty device id from the telephony service replaces any saved account name.
					if (simSerialNum != null && simSerialNum.length() > 0)
					{
						StockUtil.accountName = simSerialNum;
					}
					
					// 判断用户状态
					if (StockUtil.phoneNumber.length() > 0)
					{
						if ((StockUtil.accountName.length() <= 0) || (StockUtil.accountType != 0))
						{
							if (StockUtil.accountName.length() > 0)
							{
								StockUtil.accountType = 1;
							}
						}
						else
						{
							StockUtil.accountType = 0;
						}
					}
					
					reader.close();
					reader = null;
					
					res = true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					res = false;
				}
			}
			while (false);
		}
		finally
		{
			// 释放
			if (database != null)
			{
				database.release();
				database = null;
			}
		}
		
		return res;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported; callers must use startService.
		return null;
	}
	
}
