package cn.galvizo.level2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import cn.galvizo.AppConfig;
import cn.galvizo.model.CacheHolder;
import cn.galvizo.model.DataReader;

/**
 * Base service that can restore the saved "Setting" record from the local cache into the static
 * AppConfig fields.
 */
public class ServiceBase extends Service
{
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
			// The do/while(false) block lets each failed check break straight out to the finally
			// block with res still false.
			do
			{
				if (database == null)
				{
					break;
				}
				
				byte[] data = database.getStore().read("Setting");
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
					
					// The first string and int of the record are read only to skip them.
					reader.readString();
					reader.readInt();
					
					// "x" 表示新格式；否则首项即为券商序号
					String strVersion = reader.readString();
					if (strVersion.equals("x"))
					{
						// Each optional field is read only while bytes remain, so shorter records
						// leave the later AppConfig values unchanged.
						if (reader.available() > 0)
						{
							AppConfig.netMode = reader.readInt();
						}
						if (reader.available() > 0)
						{
							AppConfig.startMode = reader.readInt();
						}
						if (reader.available() > 0)
						{
							AppConfig.userName = reader.readString();
						}
						if (reader.available() > 0)
						{
							AppConfig.password = reader.readString();
						}
						if (reader.available() > 0)
						{
							AppConfig.userType = reader.readInt();
						}
						if (reader.available() > 0)
						{
							AppConfig.brokerIndex = reader.readInt();
						}
						if (reader.available() > 0)
						{
							AppConfig.userState = reader.readShort();
						}
						if (reader.available() > 0)
						{
							AppConfig.userId = reader.readString();
						}
						if (reader.available() > 0)
						{
							AppConfig.colorMode = reader.readInt();
						}
						if (reader.available() > 0)
						{
							AppConfig.navMode = reader.readInt();
						}
						if (reader.available() > 0)
						{
							AppConfig.moduleState = reader.readInt();
						}
						if (reader.available() > 0)
						{
							int changeFlag = reader.readInt();
							if (changeFlag == 1)
							{
								AppConfig.changeEnabled = true;
							}
							else
							{
								AppConfig.changeEnabled = false;
							}
						}
						
						// The stock count and split mode are read without an available() check, so
						// a record ending early throws here and the method returns false.
						int count = reader.readInt();
						
						int ixStock = 0;
						while (ixStock < count)
						{
							// 获取个股列表串
							AppConfig.stockList.add(reader.readString());
							
							ixStock++;
						}
						
						AppConfig.listSplitMode = reader.readInt();
					}
					else
					{
						AppConfig.brokerIndex = Integer.parseInt(strVersion);
						
						AppConfig.listSplitMode = reader.readInt();
						
						int count = reader.readInt();
						int ixStock = 0;
						while (ixStock < count)
						{
							// 个股列表
							AppConfig.stockList.add(reader.readString());
							
							ixStock++;
						}
						
						if (reader.available() > 0)
						{
							AppConfig.moduleState = reader.readInt();
						}
						
						if (reader.available() > 0)
						{
							AppConfig.navMode = reader.readInt();
						}
						
						if (reader.available() > 0)
						{
							AppConfig.colorMode = reader.readInt();
						}
						
						if (reader.available() > 0)
						{
							AppConfig.userId = reader.readString();
						}
						
						if (reader.available() > 0)
						{
							AppConfig.userState = reader.readShort();
						}
						if (reader.available() > 0)
						{
							AppConfig.brokerIndex = reader.readInt();
						}
						if (reader.available() > 0)
						{
							AppConfig.userType = reader.readInt();
						}
						if (reader.available() > 0)
						{
							AppConfig.password = reader.readString();
						}
						if (reader.available() > 0)
						{
							AppConfig.userName = reader.readString();
						}
						if (reader.available() > 0)
						{
							AppConfig.startMode = reader.readInt();
						}
						
						if (reader.available() > 0)
						{
							AppConfig.netMode = reader.readInt();
						}
					}
					
					if (AppConfig.userName == null)
					{
						AppConfig.userName = "";
					}
					else if (AppConfig.userName.length() > 11)
					{
						AppConfig.userName = AppConfig.userName.substring(0, 10);
					}
					
					if (AppConfig.password == null)
					{
						AppConfig.password = "";
					}
					else if (AppConfig.password.length() > 6)
					{
						AppConfig.password = AppConfig.password.substring(0, 5);
					}
					
					// 获取手机串码
					TelephonyManager localTelephonyManager = null;
					if (context != null)
					{
						localTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					}
					String simSerialNum = "";
					if (localTelephonyManager != null)
					{
						simSerialNum = localTelephonyManager.getDeviceId();
					}
					
					// A non-empty device id from the telephony service replaces any saved user id.
					if (simSerialNum != null && simSerialNum.length() > 0)
					{
						AppConfig.userId = simSerialNum;
					}
					
					// 判断用户状态
					if (AppConfig.userName.length() > 0)
					{
						if ((AppConfig.userId.length() <= 0) || (AppConfig.userState != 0))
						{
							if (AppConfig.userId.length() > 0)
							{
								AppConfig.userState = 1;
							}
						}
						else
						{
							AppConfig.userState = 0;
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
	
	/**
	 * Not bindable; clients can only start it.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
}
