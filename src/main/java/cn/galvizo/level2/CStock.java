/*
 * Runs the app's main activity: it reads the saved settings, watch lists and indicator sets from
 * the "emstock.db" cache store into StockUtil's static fields, shows the screen block that
 * CStockManager keeps as current, and writes the same records back on exit or on request. The
 * loaders and savers share the database field, each opening it if it is null and most releasing it
 * before they return; the list, key and settings records begin with their key and a header length,
 * and an "x" or a -1 marker tells the current layout from older ones. Lifecycle calls drive the
 * rest: onCreate checks the network, reads conf.db and the stored index configuration and starts
 * the notice requests. onResume rebuilds or switches the current block once handleScreenOn has set
 * screenOn, and onNewIntent routes widget and quote intents, setting skipNextResume when onResume
 * must leave the screen alone. Static fields such as instance and pageManager let the static
 * helpers and other classes reach the live activity.
 */
package cn.galvizo.level2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.AccountInfo;
import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.BuildOptions;
import cn.galvizo.ctrl.ConfirmDialog;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.CacheHolder;
import cn.galvizo.model.CacheStore;
import cn.galvizo.model.CategoryItem;
import cn.galvizo.model.Channel;
import cn.galvizo.model.Choice;
import cn.galvizo.model.DataReader;
import cn.galvizo.model.DataWriter;
import cn.galvizo.model.IntListPacket;
import cn.galvizo.model.StockQuote;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.uandme.CBlockBeforeEnterUMe;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockAddZXG;
import cn.galvizo.ui.CBlockInfo;
import cn.galvizo.ui.CBlockInfoText;
import cn.galvizo.ui.CBlockLogin;
import cn.galvizo.ui.CBlockMenu;
import cn.galvizo.ui.CBlockMenu2;
import cn.galvizo.ui.CBlockMenu3;
import cn.galvizo.ui.CBlockPager;
import cn.galvizo.ui.CBlockPiccurGroup;
import cn.galvizo.ui.CBlockWelcome;
import cn.galvizo.ui.QuoteCell;

import com.galvizo.crypto.CmsMessage;
import com.galvizo.trade.crashreport.CrashReporter;
import com.galvizo.trade.main.CTrade;
import com.galvizo.ui.UrlConstants;

import dalvik.system.VMRuntime;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CStock extends Activity {
	/**
	 * Set at the start of onCreate and read by the static helpers (exitApp, openDownloadPage,
	 * currentDeviceId) and by loadSettings and initAppData to get the device id; it stays null
	 * until an activity has been created.
	 */
	public static CStock instance;
	/**
	 * Set when onResume swaps in the welcome frame on the one channel checked there; while it is
	 * true, every later onResume returns right after super.onResume() and leaves the screen as it
	 * is.
	 */
	public static boolean specialActive;
	public static Uri launchUri = null;
	/**
	 * Created in onCreate, or in onResume, when it is null, and assigned to CStockManager.instance
	 * at the end of onResume's main path; exitApp destroys it and sets it back to null.
	 */
	public static CStockManager pageManager = null;
	/**
	 * Guards initAppData so the stored data is read once. The constructor and exitApp reset it,
	 * and onResume sets it whenever it has built a screen, which also keeps a later initAppData
	 * from running.
	 */
	public static boolean initialized = false;
	/**
	 * Layout of the screen to open on launch; handleWidgetIntent replaces it with the intent's
	 * blockid, and onResume compares it with the goods-group, add-to-list, info and pushed-info
	 * layouts to decide what to set up.
	 */
	public static int startLayout = R.layout.cstock_welcom;
	/**
	 * Keys that clearSettingKeys removes from the cache store when the activity is destroyed.
	 */
	public static final String[] sortKeys = {"sortid", "sortidL2"};
	/**
	 * Set by onConfigurationChanged; the next onResume that reaches an existing block either
	 * redraws it (when configChanged is set) or runs switchBlock on it, and whichever path runs
	 * clears the flag.
	 */
	public static boolean pendingOrientation = false;
	/**
	 * A block to make current on the next resume with the screen on; onResume installs it and then
	 * clears it.
	 */
	public static CBlock pendingBlock = null;
	/**
	 * Listens for connectivity changes; registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver connectivityReceiver;
	/**
	 * Built once by showMessage and reused for later messages; clearMessageDialog sets it back to
	 * null so the next showMessage builds a new one.
	 */
	ConfirmDialog messageDialog;
	/**
	 * The last intent handled by onNewIntent; its buildIntentKey string is compared with the next
	 * intent's to tell a repeated widget intent from a new one.
	 */
	private Intent lastIntent;
	/**
	 * Request code of the last activity result; onResume treats 10 as a reason to mark the current
	 * block ready and switch to it, then resets it to 0.
	 */
	private int requestCode;
	/**
	 * The one alert showAlert keeps: a new alert dismisses the old one, and onResume dismisses it
	 * too.
	 */
	private AlertDialog alertDialog;
	/**
	 * Built in onCreate with a StockCallbackImpl listener and stopped in onDestroy.
	 */
	private ScreenStateMonitor updateTask;
	/**
	 * Starts false; handleScreenOn sets it and handleScreenOff clears it, and onResume rebuilds
	 * screens only while it is true and the keyguard is not restricting input.
	 */
	boolean screenOn;
	AlertDialog confirmDialog;
	/**
	 * Set by handleWidgetIntent when the intent came from the stock widget; onResume reads it to
	 * load the widget's goods or message and clears it once that screen is set up.
	 */
	public boolean fromWidget;
	protected boolean dataSaved = false;
	/**
	 * Holder for the main store, opened on demand by each loader and saver. Most of them release
	 * it and set it to null before they return, so the next record is read through a freshly
	 * opened holder; loadMySets and loadKeys leave it open.
	 */
	protected CacheHolder database = null;
	/**
	 * Holder for the store named CacheHolder.DEFAULT_DB_NAME, used only by loadUmeNames and
	 * saveUmeNames, which both release it before returning.
	 */
	protected CacheHolder secondaryDatabase = null;
	/**
	 * goodsId, goodsName, infoUrl and infoMessage hold what the widget intent asked for, until
	 * onResume opens the matching screen.
	 */
	public int goodsId = 0;
	/**
	 * Set by showMessage; checkNetworkSpeed clears it and returns it, to tell whether a warning
	 * was shown.
	 */
	public boolean messageShown = false;
	protected StockInfo updateInfo = null;
	/**
	 * Set by onConfigurationChanged so that the onResume it calls redraws the current block with
	 * display() instead of switching blocks.
	 */
	private boolean configChanged = false;
	public String goodsName = "";
	public String infoUrl = "";
	public String infoMessage = "";
	private boolean inForeground = true;
	/**
	 * Set by onNewIntent when a quote intent was handled; the following onResume clears it and
	 * returns at once, so the screen that was just opened is not replaced.
	 */
	private boolean skipNextResume = false;
	private int pendingCount = 0;
	private int retryCount = 0;
	public Thread worker = null;
	/**
	 * Queue for the infotype=2 request made by requestBengbengInfo; it is built once and never
	 * replaced.
	 */
	protected RequestQueue bengbengRequest = null;
	/**
	 * Queue for the infotype=4 request; requestStringInfo cancels and replaces it on every call.
	 */
	protected RequestQueue stringRequest = null;
	/**
	 * Lets initStartPage run its setup only once per activity object.
	 */
	protected boolean firstStart = true;
	/**
	 * Icon for the home-screen shortcut; createShortcut uses a different drawable on one channel.
	 */
	int iconResId = R.drawable.icon;
	/**
	 * postAlert and onCreate post runnables to this handler instead of running them in the calling
	 * code.
	 */
	Handler uiHandler = new StockHandler(this);
	/**
	 * Cleared by finish and onDestroy; once it is false, showMessage builds no new dialog.
	 */
	public boolean activityActive = true;
	boolean loadResult = false;

	/**
	 * Each new activity object resets initialized and startLayout, so the first start of this
	 * object reads the stored data again through initAppData.
	 */
	public CStock() {
		super();
		Runtime.getRuntime().freeMemory();
		CStock.initialized = false;
		this.dataSaved = false;
		CStock.startLayout = R.layout.cstock_welcom;
	}

	public static boolean isSdCardMounted(){
		// Compares with the string value of Environment.MEDIA_MOUNTED; a read-only or removed card
		// gives false.
		return Environment.getExternalStorageState().equals("mounted");
	}

	private void clearSettingKeys() {
		// Removes each sort key; an exception on one key is swallowed and ends the loop, and the
		// store is closed in finally either way.
		CacheStore store = CacheStore.open(this, "emstock.db", "estock");
		try {
			String[] keys = sortKeys;
			int len = keys.length;
			for(int i = 0; i < len; ++i) {
				store.remove(keys[i]);
			}
		}
		catch(Exception e) {
		}
		finally {
			store.close();
		}
	}

	private void initAppData() {
		// Runs only while initialized is false. loadSettings comes first because it fills
		// accountName and accountType, which the checks below correct.
		if(!CStock.initialized) {
			StockUtil.resetIndicators();
			this.loadSettings();
			this.loadMySets();
			this.loadKeys();
			// The search-box type and the unregistered-tip counter live in shared preferences
			// rather than the cache store; saveAll writes them back under the same names.
			SharedPreferences prefs = this.getSharedPreferences("emoneySetting", 32768);
			CBlock.searchBoxType = prefs.getInt("searchBoxType", 0);
			StockUtil.unregisteredTipCount = prefs.getInt("unRegistedTipCount", 0);
			// With no stored account name the device id becomes the name, unless accountType is 2;
			// only on this path does an accountType outside 0..2 fall back to 0.
			if((StockUtil.accountName == null || StockUtil.accountName.length() == 0)
					&& StockUtil.accountType != 2) {
				String deviceId = CStock.getDeviceId(CStock.instance);
				if(deviceId != null && deviceId.length() > 0) {
					StockUtil.accountName = deviceId;
				}

				if(StockUtil.accountType < 0
						|| StockUtil.accountType > 2) {
					StockUtil.accountType = 0;
				}
			}

			// Random.nextInt(2) gives 0 or 1, so each fresh start picks one of the two themes at
			// random.
			int theme = new Random().nextInt(2);
			if(theme < 0 || theme > 2) {
				theme = 0;
			}

			if(theme == 0) {
				StockUtil.theme = StockUtil.themeDefault;
			}
			else if(theme == 1) {
				StockUtil.theme = StockUtil.themeAlt;
			}

			// A stored size above 19 falls back to 17 and a chart mode above 10 to 1, so a damaged
			// MySets record cannot push them past these caps.
			if(StockUtil.fontSize > 19) {
				StockUtil.fontSize = 17;
			}

			if(StockUtil.chartMode > 10) {
				StockUtil.chartMode = 1;
			}

			// The recent list is read from the old ZJ record and then from ZJNAME. Each loader
			// empties the vector only when its key has data, so the named list replaces the old
			// one when both exist, and the old list stays when ZJNAME is missing.
			StockUtil.recentStocks = new Vector();
			this.loadList("ZJ", StockUtil.recentStocks);
			this.loadGoodsList("ZJNAME", StockUtil.recentStocks);
			StockUtil.clearState();
			StockUtil.updateProxyState(this);
			CStock.initialized = true;
			// A shortcut is created when none is found and the channel is not one of the two
			// listed; otherwise the first-run branch below runs.
			if(!this.hasShortcut() && StockUtil.channelId != 400 && StockUtil.channelId != 142) {
				this.createShortcut();
			}
			else {
				SharedPreferences setting = this.getSharedPreferences("emoneySetting", 32768);
				// isFirstCreate defaults to true and is written false at once, so the old-name
				// shortcut is replaced only on the first run that takes this branch, and only
				// while the preference is kept.
				boolean firstCreate = setting.getBoolean("isFirstCreate", true);
				if(firstCreate) {
					SharedPreferences.Editor editor = setting.edit();
					editor.putBoolean("isFirstCreate", false);
					editor.commit();
				}

				if(firstCreate) {
					// replace the shortcut of the old app name with a new one
					Intent uninstall = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
					uninstall.putExtra("android.intent.extra.shortcut.NAME", this.getString(R.string.app_name_old));
					Intent launch = new Intent();
					launch.setClass(this, this.getClass());
					launch.setAction("android.intent.action.MAIN");
					launch.addCategory("android.intent.category.LAUNCHER");
					uninstall.putExtra("android.intent.extra.shortcut.INTENT", launch);
					this.sendBroadcast(uninstall);
					this.createShortcut();
				}
			}
		}
	}

	private void saveAll() {
		// saveAll opens a fresh holder, writes the two named lists, the keys and the settings,
		// then the shared preferences. Each saver releases the holder itself, so the release below
		// only covers a holder that was left open.
		if(this.database != null) {
			this.database.release();
			this.database = null;
		}

		this.database = new CacheHolder(this, "emstock.db", "estock");
		// Only the named records are written here; the older ZXG and ZJ records are not rewritten,
		// and loading lets the named records override them.
		this.saveList("ZXGNAME", StockUtil.selectedStocks);
		this.saveList("ZJNAME", StockUtil.recentStocks);
		this.saveKeys();
		this.saveSettingsQuietly();

		SharedPreferences.Editor editor = this.getSharedPreferences("emoneySetting", 32768).edit();
		editor.putInt("searchBoxType", CBlock.searchBoxType);
		editor.putInt("unRegistedTipCount", StockUtil.unregisteredTipCount);
		editor.commit();

		if(this.database != null) {
			this.database.release();
			this.database = null;
		}

		// The manager's polling and rolling display stop once the data is saved; exitApp and reset
		// both go through here.
		this.dataSaved = true;
		if(CStock.pageManager != null) {
			CStock.pageManager.stopPoll();
			CStock.pageManager.stopRoll();
		}
	}

	/**
	 * Parses the MySets record of display settings and indicator values. After the key and the
	 * header length comes a format string: "x" means the fields follow in the order saveKeys
	 * writes them; anything else is an older record whose string is its version number and whose
	 * fields come in reverse. Each field is read only while bytes remain, so a short record leaves
	 * the later fields at their current values.
	 */
	private boolean loadMySets() {
		if(this.database == null) {
			this.database = new CacheHolder(this, "emstock.db", "estock");
		}

		boolean loaded;
		if(this.database == null) {
			loaded = false;
		}
		else {
			byte[] data = this.database.getStore().load("MySets");
			if(data != null) {
				try {
					if(data.length > 0) {
						DataReader reader = new DataReader("MySets", data);
						reader.readString();
						reader.readInt();
						String format = reader.readString();
						// "x" marks the current field order, older records were written in reverse
						if(format.equals("x")) {
							int version = reader.readInt();
							// Versions above 3 store 75 indicator values and older ones 30;
							// saveKeys always writes version 5 with 75 values. For example a
							// version 3 record fills indicatorValues[0..29] and leaves the rest
							// untouched.
							int indicatorCount = 30;
							if(version > 3) {
								indicatorCount = 75;
							}

							for(int i = 0; i < indicatorCount; ++i) {
								if(reader.available() > 0) {
									StockUtil.indicatorValues[i] = reader.readInt();
								}
							}

							// initIndicators runs on the values right after they are read, before
							// the other fields are parsed.
							StockUtil.initIndicators(StockUtil.indicatorValues);
							if(reader.available() > 0) {
								StockUtil.textSize = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.fontSize = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.chartMode = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.refreshInterval = reader.readInt();
							}

							// An interval outside 3..999 becomes 10, so a stored 2 or 1000 loads
							// as 10; without level-2 data a stored 8 becomes 6.
							if(StockUtil.refreshInterval < 3
									|| StockUtil.refreshInterval > 999) {
								StockUtil.refreshInterval = 10;
							}

							if(!StockUtil.hasLevel2 && StockUtil.refreshInterval == 8) {
								StockUtil.refreshInterval = 6;
							}

							if(reader.available() > 0) {
								CStockManager.displayOption = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.sortMode = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.lineStyle = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.barStyle = reader.readInt();
							}

							// saveKeys writes a constant 5 into this slot, and it is skipped here.
							if(reader.available() > 0) {
								reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.syncFlag = reader.readInt();
							}

							// From version 5 the record ends with a count and that many
							// IntListPacket entries, each reading its own fields; the list is
							// emptied first, so a load never adds to old entries.
							if(version >= 5) {
								StockUtil.indicatorList.removeAllElements();
								if(reader.available() > 0) {
									int count = reader.readInt();
									for(int i = 0; i < count; ++i) {
										IntListPacket packet = new IntListPacket();
										packet.readFrom(reader);
										StockUtil.indicatorList.add(packet);
									}
								}
							}
						}
						else {
							// A format string that is not a number throws NumberFormatException,
							// which the catch below turns into false, with whatever was read
							// before it kept.
							int version = Integer.parseInt(format);
							if(version >= 5) {
								StockUtil.indicatorList.removeAllElements();
								if(reader.available() > 0) {
									int count = reader.readInt();
									for(int i = 0; i < count; ++i) {
										IntListPacket packet = new IntListPacket();
										packet.readFrom(reader);
										StockUtil.indicatorList.add(packet);
									}
								}
							}

							if(reader.available() > 0) {
								// Old records store syncFlag as a single byte; the current format
								// stores an int.
								StockUtil.syncFlag = reader.readByte();
							}

							if(reader.available() > 0) {
								reader.readInt();
							}

							if(version > 2) {
								if(reader.available() > 0) {
									StockUtil.barStyle = reader.readInt();
								}

								if(reader.available() > 0) {
									StockUtil.lineStyle = reader.readInt();
								}
							}

							if(version > 1 && reader.available() > 0) {
								StockUtil.sortMode = reader.readInt();
							}

							if(reader.available() > 0) {
								CStockManager.displayOption = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.refreshInterval = reader.readInt();
							}

							if(StockUtil.refreshInterval < 3
									|| StockUtil.refreshInterval > 999) {
								StockUtil.refreshInterval = 10;
							}

							if(!StockUtil.hasLevel2 && StockUtil.refreshInterval == 8) {
								StockUtil.refreshInterval = 6;
							}

							if(reader.available() > 0) {
								StockUtil.chartMode = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.fontSize = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.textSize = reader.readInt();
							}

							int indicatorCount = 30;
							if(version > 3) {
								indicatorCount = 75;
							}

							for(int i = 0; i < indicatorCount; ++i) {
								if(reader.available() > 0) {
									StockUtil.indicatorValues[i] = reader.readInt();
								}
							}
						}

						// Returns true only for a non-empty record that parsed without error. The
						// holder is left open here, and loadKeys, which initAppData calls next,
						// reuses it.
						reader.close();
						return true;
					}
				}
				catch(Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			loaded = false;
		}

		return loaded;
	}

	/**
	 * Reads the Keys record in the same header layout as MySets. With "x" the fields follow in
	 * saveKeys order, idxA through offsetB and then maxResults; an older record reverses them and
	 * keeps offsetB in the format string itself, so an old "12" gives offsetB 12, set only if
	 * bytes remain after maxResults. keysVersion becomes 1 after any successful read, and saveKeys
	 * writes this record only when keysVersion is nonzero.
	 */
	private boolean loadKeys() {
		boolean loaded = false;
		if(this.database == null) {
			this.database = new CacheHolder(this, "emstock.db", "estock");
		}

		if(this.database != null) {
			byte[] data = this.database.getStore().load("Keys");
			if(data != null) {
				try {
					if(data.length > 0) {
						DataReader reader = new DataReader("Keys", data);
						reader.readString();
						reader.readInt();
						String format = reader.readString();
						if(format.equals("x")) {
							if(reader.available() > 0) {
								StockUtil.idxA = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.idxB = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.idxC = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.idxD = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.offsetA = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.idxE = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.countA = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.offsetB = reader.readInt();
							}

							if(reader.available() > 0) {
								CBlockAddZXG.maxResults = reader.readInt();
							}
						}
						else {
							if(reader.available() > 0) {
								CBlockAddZXG.maxResults = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.offsetB = Integer.parseInt(format);
							}

							if(reader.available() > 0) {
								StockUtil.countA = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.idxE = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.offsetA = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.idxD = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.idxC = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.idxB = reader.readInt();
							}

							if(reader.available() > 0) {
								StockUtil.idxA = reader.readInt();
							}
						}

						StockUtil.keysVersion = 1;
						reader.close();
						loaded = true;
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}

		return loaded;
	}

	private boolean hasShortcut() {
		boolean found;
		try {
			// Asks the launcher's favorites provider for an item titled with the app name; where
			// the launcher lacks that provider the query throws or returns null, and the stored
			// shortcutCount decides.
			Cursor cursor = this.getContentResolver().query(Uri.parse("content://com.android.launcher.settings/favorites?notify=true"), new String[] {
					"title",
					"iconResource"
			}, "title=?", new String[] {
					this.getString(R.string.app_name)
			}, null);
			boolean hasRows = cursor != null && cursor.getCount() > 0;
			if(cursor != null) {
				cursor.close();
			}
			// A shortcut counts as present if the launcher lists one or this app has created one
			// before; for example an empty cursor with shortcutCount 1 still gives true.
			if(!hasRows && StockUtil.shortcutCount <= 0) {
				return false;
			}

			found = true;
		}
		catch(Exception e) {
			found = StockUtil.shortcutCount > 0;
		}

		return found;
	}

	private void createShortcut() {
		new Build();
		String brand = Build.BRAND;
		// Devices whose brand contains the name checked here get no shortcut broadcast; both paths
		// mark the settings changed and save them.
		if(!brand.contains("xiaomi") && !brand.contains("Xiaomi")) {
			Intent shortcut = new Intent();
			shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			// The icon is set first and then replaced on one channel by a second putExtra under
			// the same key; duplicate=false asks the launcher not to add a second copy.
			shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(this, this.iconResId));
			if(StockUtil.channelId == 679) {
				shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(this, R.drawable.le_phone));
			}

			shortcut.putExtra("android.intent.extra.shortcut.NAME", this.getString(R.string.app_name));
			shortcut.putExtra("duplicate", false);
			Intent launch = new Intent();
			launch.setClass(this, CStock.class);
			launch.setAction("android.intent.action.MAIN");
			launch.addCategory("android.intent.category.LAUNCHER");
			shortcut.putExtra("android.intent.extra.shortcut.INTENT", launch);
			this.sendBroadcast(shortcut);
			// The count is saved with the settings, so hasShortcut reports a shortcut on later
			// starts even where the launcher cannot be queried.
			++StockUtil.shortcutCount;
			StockUtil.settingsChanged = true;
			this.saveSettings();
		}
		else {
			StockUtil.settingsChanged = true;
			this.saveSettings();
		}
	}

	/**
	 * Always opens a fresh holder, releasing any open one, reads the single string that
	 * saveInfoTitle stored under infotitle, and releases the holder in finally; null means there
	 * is no stored text or the read failed.
	 */
	private String loadInfoTitle() {
		String title = null;
		if(this.database == null) {
			this.database = new CacheHolder(this, "emstock.db", "estock");
		}
		else {
			this.database.release();
			this.database = new CacheHolder(this, "emstock.db", "estock");
		}

		if(this.database != null) {
			byte[] data = this.database.getStore().load("infotitle");
			try {
				if(data != null && data.length > 0) {
					DataReader reader = new DataReader("", data);
					title = reader.readString();
					reader.close();
				}
			}
			catch(Exception e) {
				title = null;
			}
			finally {
				if(this.database != null) {
					this.database.release();
					this.database = null;
				}
			}
		}

		return title;
	}

	/**
	 * Sets up the first screen once per activity object: reads the settings and the watch list,
	 * falling back to StockUtil's default list (marked by defaultStocks) when nothing is stored,
	 * runs initAppData and startServices, then shows the welcome layout in the no-menu frame.
	 */
	final void initStartPage() {
		if(this.firstStart) {
			if(this.firstStart) {
				this.firstStart = false;
			}

			// startServices runs after loadSettings so that the services receive the stored phone
			// number.
			this.loadSettings();
			StockUtil.selectedStocks = new Vector();
			// ZXG is read first and ZXGNAME second, with the same override rule as the recent list
			// in initAppData.
			this.loadList("ZXG", StockUtil.selectedStocks);
			this.loadGoodsList("ZXGNAME", StockUtil.selectedStocks);
			if(StockUtil.selectedStocks.size() == 0) {
				StockUtil.loadStockList(StockUtil.selectedStocks);
				StockUtil.defaultStocks = true;
			}

			this.initAppData();
			this.startServices();
			Log.e("CStock", "SWStartPage       init");
			CStockManager.instance.currentBlock = (CBlock)CStockManager.showBlock(R.layout.cstock_frame_nomenuscroll, R.layout.cstock_welcom);
			((CBlock)this.findViewById(R.id.c_block)).initView();
		}
	}

	/**
	 * Deletes, depth first, every file under basePath last modified before expiryTime and returns
	 * how many went. Subdirectories are emptied first so that an old, now-empty directory can go
	 * too, since File.delete fails on a non-empty one. For example a folder with two stale files
	 * and a stale subfolder holding one stale file gives 4. If listFiles returns null the
	 * exception is caught and the count reached so far is returned.
	 */
	private int deleteOldFiles(File basePath, long expiryTime) {
		int count = 0;
		if(basePath != null && basePath.isDirectory()) {
			try {
				File[] files = basePath.listFiles();
				int length = files.length;
				for(int i = 0; i < length; ++i) {
					File target = files[i];
					if(target.isDirectory()){
						count += deleteOldFiles(target, expiryTime);
					}
					if(target.lastModified() < expiryTime && target.delete()) {
						count++;
					}
				}
				return count;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * Downloads urlPath to the root of external storage, advancing the dialog's bar by the bytes
	 * read, and returns the file; it returns null when external storage is not mounted. The bar's
	 * maximum is the reported content length, which is -1 when the server sends none. The file
	 * name is the last path segment of StockUtil.downloadUrl, not of urlPath: a URL ending in
	 * /new.apk gives new.apk.
	 */
	public static File downloadFile(String urlPath, ProgressDialog dialog) throws IOException {
		if(Environment.getExternalStorageState().equals("mounted")) {
			HttpURLConnection connection = (HttpURLConnection)new URL(urlPath).openConnection();
			InputStream input = null;
			FileOutputStream output = null;
			try {
				connection.setConnectTimeout(5000);
				dialog.setMax(connection.getContentLength());
				input = connection.getInputStream();
				File dir = Environment.getExternalStorageDirectory();

				int indexFile = StockUtil.downloadUrl.lastIndexOf("/");
				String fileNameAndSuffix = StockUtil.downloadUrl.substring(indexFile + 1);
				File target = new File(dir, fileNameAndSuffix);
				output = new FileOutputStream(target);
				BufferedInputStream bufferedInput = new BufferedInputStream(input);
				byte[] buffer = new byte[1024];
				int progress = 0;
				// Reads in 1 KB chunks; at end of stream the streams are closed and the file
				// returned, and the finally block closes them again, ignoring errors, and
				// disconnects.
				while(true) {
					int readout = bufferedInput.read(buffer);
					if(readout == -1) {
						output.close();
						bufferedInput.close();
						input.close();
						return target;
					}

					output.write(buffer, 0, readout);
					progress += readout;
					dialog.setProgress(progress);
				}
			}
			finally {
				if(output != null) {
					try {
						output.close();
					}
					catch(IOException e) {
					}
				}
				if(input != null) {
					try {
						input.close();
					}
					catch(IOException e) {
					}
				}
				connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Returns the telephony device id, falling back to the ro.serialno system property read
	 * through reflection with "unknown" as its default; a null context gives "", and a failed
	 * reflection leaves whatever the telephony call returned.
	 */
	private static String getDeviceId(Context context) {
		String deviceId = "";
		if(context == null) {
			deviceId = "";
		}
		else {
			TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
			if(tm != null) {
				deviceId = tm.getDeviceId();
			}

			if(deviceId == null || deviceId.equals("")) {
				try {
					Class properties = Class.forName("android.os.SystemProperties");
					deviceId = (String)properties.getMethod("get", String.class, String.class).invoke(properties, "ro.serialno", "unknown");
				}
				catch(Exception e) {
				}
			}
		}
		return deviceId;
	}

	/**
	 * Puts a block into the content frame. A menu block is rebuilt for StockUtil.homeLayout: 0
	 * uses the grid layout, 1 the main layout, 2 the third home layout. The old menu's views are
	 * cleared and it is dropped first, so a new menu is created on every call. Any other block is
	 * placed as given.
	 */
	private static void switchBlock(CBlock block) {
		CBlock newBlock;
		if(block instanceof CBlockMenu) {
			if(CStockManager.instance.menuBlock != null) {
				CStockManager.instance.menuBlock.clearViews();
				CStockManager.instance.menuBlock = null;
			}
			CBlockMenu menu = CStockManager.instance.menuBlock;
			newBlock = menu;
			if(newBlock != null) {
				if(StockUtil.homeLayout == 0 && !(newBlock instanceof CBlockMenu) && !(newBlock instanceof CBlockMenu3)) {
					menu = (CBlockMenu)CBlock.createBlock(R.layout.cstock_gridmain);
					newBlock = menu;
				}
				if(StockUtil.homeLayout == 1 && newBlock instanceof CBlockMenu2 && !(newBlock instanceof CBlockMenu3)) {
					menu = (CBlockMenu)CBlock.createBlock(R.layout.cstock_main);
					newBlock = menu;
				}
				if(StockUtil.homeLayout == 2 && newBlock instanceof CBlockMenu && !(newBlock instanceof CBlockMenu2)) {
					menu = (CBlockMenu)CBlock.createBlock(R.layout.cstock_home3);
					newBlock = menu;
				}
				CStockManager.instance.menuBlock = menu;
				CStockManager.instance.currentBlock = newBlock;
				instance.setContentView(menu.rootView);
				CStockManager.instance.placeView(newBlock);
				return;
			}

			if(StockUtil.homeLayout == 1) {
				menu = (CBlockMenu)CBlock.createBlock(R.layout.cstock_main);
				newBlock = menu;
			}
			else if(StockUtil.homeLayout == 0) {
				menu = (CBlockMenu)CBlock.createBlock(R.layout.cstock_gridmain);
				newBlock = menu;
			}
			else if(StockUtil.homeLayout == 2) {
				menu = (CBlockMenu)CBlock.createBlock(R.layout.cstock_home3);
				newBlock = menu;
			}

			CStockManager.instance.menuBlock = menu;
			CStockManager.instance.currentBlock = newBlock;
		}
		else {
			newBlock = block;
		}

		CStockManager.instance.placeView(newBlock);
		// placed in a new frame: its views and title, the title bar's among them, are bound again, it is
		// shown as a screen opened is, and its data asked for (a page that the binding rebuilt is loaded again)
		newBlock.initView();
		// the title first: a home screen's onShow binds the buttons of the title it builds
		newBlock.updateTitle();
		newBlock.onShow();
		newBlock.loadData();
	}

	/**
	 * Reads a launch or new intent. An action containing the widget marker sets fromWidget and is
	 * rewritten to MAIN. A params bundle, when present, sets startLayout and
	 * CStockManager.layoutId from blockid, fills the goods and message fields and
	 * StockUtil.lastInfoUrl, then blanks its name and goodsname entries; the result is true only
	 * when that bundle was present.
	 */
	private boolean handleWidgetIntent(Intent incomingIntent) {
		boolean business = false;
		if(incomingIntent != null) {
			String intentAction = incomingIntent.getAction();
			this.fromWidget = false;
			if(intentAction != null) {
				Bundle intentExtras = incomingIntent.getBundleExtra("params");
				if(intentAction.contains("stockwidget://goodsid")) {
					this.fromWidget = true;
					incomingIntent.setAction("android.intent.action.MAIN");
				}

				if(intentExtras != null) {
					if(intentExtras.getString("name").contains("stockwidget://goodsid")) {
						this.fromWidget = true;
					}

					CStock.startLayout = intentExtras.getInt("blockid");
					CStockManager.layoutId = CStock.startLayout;
					this.goodsId = intentExtras.getInt("goodsid");
					this.goodsName = intentExtras.getString("goodsname");
					this.infoMessage = intentExtras.getString("infomsg");
					this.infoUrl = intentExtras.getString("infourl");
					StockUtil.lastInfoUrl = this.infoUrl;
					intentExtras.putString("goodsname", "");
					intentExtras.putString("name", "");
					business = true;
				}
			}
		}
		return business;
	}

	/**
	 * Lets a listener drop the message dialog so that showMessage builds a new one next time.
	 */
	static void clearMessageDialog(CStock stock) {
		stock.messageDialog = null;
	}

	/**
	 * Reads an old-format list record of 4-byte codes after the header into buffer. count =
	 * (length - headerLength) / 4 bounds the loop; a 33-byte record with a 13-byte header reads at
	 * most 5 codes. A first code of 0 makes later codes append; a nonzero first code makes every
	 * code insert at index 0, reversing the stored order. Zero codes are skipped, names stay
	 * empty, and a missing record leaves buffer unchanged.
	 */
	private void loadList(String keyName, Vector buffer) {
		// 0 = not decided yet, 1 = append, -1 = prepend; decided by the first code read
		int order = 0;
		if(this.database == null) {
			this.database = new CacheHolder(this, "emstock.db", "estock");
		}

		if(this.database != null) {
			try {
				byte[] data = this.database.reload(keyName);
				if(data != null) {
					buffer.removeAllElements();
					DataReader reader = new DataReader(keyName, data);
					reader.readString();
					int headerLength = reader.readInt();
					int count = (data.length - headerLength) / 4;
					for(int i = 0; i < count && reader.available() > 0; ++i) {
						int code = reader.readInt();
						if(order == 0) {
							if(code == 0) {
								order = 1;
							}
							else {
								order = -1;
							}
						}

						if(code != 0) {
							if(order > 0) {
								buffer.addElement(new Choice(code, ""));
							}
							else {
								buffer.insertElementAt(new Choice(code, ""), 0);
							}
						}
					}

					reader.close();
					return;
				}
				return;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				if(this.database != null) {
					this.database.release();
					this.database = null;
				}
			}
		}
	}

	/**
	 * Handles the quote action by its id extra: 90 to 94 open the quote, K-line, trend, info and
	 * level-2 views; 9901 to 9905 the market, home, capital-flow page, settings and about screens.
	 * A known id reports handled even when there is no current block to act on; any other id or
	 * action returns false.
	 */
	private static boolean handleQuoteIntent(Intent filterIntent) {
		boolean handled = false;
		String action = filterIntent.getAction();
		if(action != null && action.equals("cn.galvizo.hy.main.quote")) {
			Bundle intentExtras = filterIntent.getExtras();
			if(intentExtras != null) {
				String id = intentExtras.getString("id");
				if(id != null) {
					if(id.equals("90")) {
						if(CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
							CStockManager.instance.currentBlock.openQuote();
						}
						handled = true;
					}
					else if(id.equals("91")) {
						if(CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
							CBlock.openKline();
						}
						handled = true;
					}
					else if(id.equals("92")) {
						if(CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
							CBlock.openTrend();
						}
						handled = true;
					}
					else if(id.equals("93")) {
						if(CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
							CStockManager.instance.currentBlock.openInfo();
						}
						handled = true;
					}
					else if(id.equals("94")) {
						if(CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
							CBlock.openL2();
						}
						handled = true;
					}
					else if(id.equals("9901")) {
						if(CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
							CStockManager.instance.currentBlock.openMarket();
						}
						handled = true;
					}
					else if(id.equals("9902")) {
						if(CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
							CStockManager.instance.currentBlock.openHome();
						}
						handled = true;
					}
					else if(id.equals("9903")) {
						if(CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
							CBlock.openWebPage((CBlock)null, UrlConstants.capitalFlowUrl, "主力数据");
						}
						handled = true;
					}
					else if(id.equals("9904")) {
						if(CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
							CBlock.openSettings();
						}
						handled = true;
					}
					else if(id.equals("9905")) {
						if(CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
							CBlock.openAbout();
						}
						handled = true;
					}
				}
			}
		}

		return handled;
	}

	/**
	 * Joins the params bundle's fields into one string so that onNewIntent can compare two
	 * intents; missing strings add "null" and missing ints 0. For example name "w" and blockid 5
	 * with nothing else give "w50nullnullnull"; an intent without an action or params gives "".
	 */
	private static String buildIntentKey(Intent details) {
		String intentKey = "";
		if(details.getAction() != null) {
			Bundle params = details.getBundleExtra("params");
			if(params != null) {
				intentKey += params.getString("name");
				intentKey += params.getInt("blockid");
				intentKey += params.getInt("goodsid");
				intentKey += params.getString("goodsname");
				intentKey += params.getString("infomsg");
				intentKey += params.getString("infourl");
			}
		}

		return intentKey;
	}

	/**
	 * Called when the screen turns on: clears paused, cancels any site selection still pending on
	 * the welcome block and closes its popup, then reloads the current block; when there is a
	 * manager but no block, it builds the start page instead.
	 */
	static void handleScreenOn(CStock stock) {
		Log.i("[CStock]", "Screen is on");
		stock.screenOn = true;
		StockUtil.paused = false;
		if(pageManager != null && pageManager.currentBlock != null) {
			if(pageManager.currentBlock instanceof CBlockWelcome && ((CBlockWelcome)pageManager.currentBlock).getSiteSelection() != null) {
				((CBlockWelcome)pageManager.currentBlock).getSiteSelection().cancelled = true;
				PopupWindow window = ((CBlockWelcome)pageManager.currentBlock).getPopupWindow();
				if(window != null) {
					window.dismiss();
				}
			}
			pageManager.currentBlock.loadData();
		}
		else if(pageManager != null && pageManager.currentBlock == null) {
			stock.initStartPage();
		}
	}

	/**
	 * Reads a list record that may hold names. A first int of -1 marks the current format: a count
	 * follows, then that many code and name pairs. Any other first int means an old record: that
	 * int is already a code, and the rest are bare codes counted from the record length. As in
	 * loadList, the first code read in the loop decides between appending and prepending.
	 */
	private void loadGoodsList(String keyName, Vector buffer) {
		// 0 = not decided yet, 1 = append, -1 = prepend; decided by the first code read
		int order = 0;
		if(this.database == null) {
			this.database = new CacheHolder(this, "emstock.db", "estock");
		}

		if(this.database != null) {
			try {
				byte[] data = this.database.reload(keyName);
				if(data != null) {
					buffer.removeAllElements();
					DataReader reader = new DataReader(keyName, data);
					reader.readString();
					int headerLength = reader.readInt();
					int first = reader.readInt();
					int count;
					boolean withNames;
					int index;
					// -1 marks the format that stores a name after every code
					if(first <= 0 && first == -1) {
						count = reader.readInt();
						index = 0;
						withNames = true;
					}
					else {
						// The old format's first code goes in front before the loop, and the loop
						// starts at index 1 so that the count still matches the record length.
						buffer.insertElementAt(new Choice(first, ""), 0);
						count = (data.length - headerLength) / 4;
						index = 1;
						withNames = false;
					}

					for(; index < count && reader.available() > 0; ++index) {
						int code = reader.readInt();
						String name = "";
						if(withNames) {
							name = reader.readString();
						}

						this.getClass().getSimpleName();
						String goodsText = "goods : " + code + "  " + name;
						if(order == 0) {
							if(code == 0) {
								order = 1;
							}
							else {
								order = -1;
							}
						}

						// saveList writes the list last element first, so with codes prepended a
						// list A, B, C is stored as C, B, A and rebuilt as A, B, C.
						if(code != 0) {
							if(order > 0) {
								buffer.addElement(new Choice(code, name));
							}
							else {
								buffer.insertElementAt(new Choice(code, name), 0);
							}
						}
					}

					reader.close();
					return;
				}
				return;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				if(this.database != null) {
					this.database.release();
					this.database = null;
				}
			}
		}
	}

	/**
	 * Called when the screen turns off; only the current block's content is paused, and the
	 * cleared screenOn keeps onResume from rebuilding screens until the screen is on again.
	 */
	static void handleScreenOff(CStock stock) {
		Log.i("[CStock]", "Screen is off");
		stock.screenOn = false;
		if(pageManager != null && pageManager.currentBlock != null) {
			pageManager.currentBlock.pauseContent();
		}
	}

	/**
	 * Splits a stored "first:second" value at its first colon and trims both halves; with no colon
	 * it gives the whole text and "80", and null or blank gives two empty strings. For example "
	 * a:b:c " gives "a" and "b:c", and "host" gives "host" and "80".
	 */
	private static String[] splitHostPort(String accountName) {
		String[] result;
		if(accountName == null || (accountName.trim().length() == 0)) {
			result = new String[] {
					"",
					""
			};
			return result;
		}

		int sp = accountName.indexOf(":");
		if(sp == -1) {
			result = new String[] {
					accountName.trim(),
					"80"
			};
			return result;
		}

		result = new String[] {
				accountName.substring(0, sp).trim(),
				accountName.substring(sp + 1).trim()
		};
		return result;
	}

	/**
	 * Shuts the app down: clears the cache map, marks the push service as stopped in its
	 * preferences, asks the widget service for data if a widget is running, saves everything, runs
	 * this activity's teardown and finish, releases the trade module and the page manager, then
	 * kills the process. saveAll comes before StockUtil.clearLists, so the records are written
	 * while the lists are still filled.
	 */
	public static void exitApp() {
		if(CStock.instance != null) {
			if(StockUtil.cacheMap != null) {
				StockUtil.cacheMap.clear();
			}
			SharedPreferences.Editor editor = CStock.instance.getSharedPreferences("PushService2", 0).edit();
			editor.putBoolean("isStartedPushService2", false);
			editor.commit();
			StockUtil.widgetStarted = CStock.instance.getSharedPreferences("EStockWidget", 32768).getBoolean("isStarted",
					StockUtil.widgetStarted);
			if(StockUtil.widgetStarted) {
				Intent request = new Intent("cn.galvizo.hy.main.widget.requestdata");
				CStock.instance.startService(request.setPackage(CStock.instance.getPackageName()));
			}

			if(BuildOptions.enabled) {
				CStock.instance.sendTradeOrder(((byte)4), null);
			}

			CStock.instance.saveAll();
			CStock current = CStock.instance;
			current.closeOptionsMenu();
			// This activity's onDestroy runs here directly, before finish and the process kill, so
			// its service stop, old-file removal and receiver cleanup happen during exit.
			current.onDestroy();
			if(CStockManager.instance.currentBlock != null) {
				CStockManager.instance.currentBlock.onStop();
			}

			current.finish();
			if(CTrade.instance != null) {
				CTrade.release();
			}

			StockUtil.clearLists();
			if(CStock.pageManager != null) {
				CStock.pageManager.destroy();
				CStock.pageManager = null;
			}

			StockUtil.keyNavigation = false;
			CStock.initialized = false;
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		CStock.instance = null;
	}

	public static String currentDeviceId() {
		return CStock.getDeviceId(instance);
	}

	/**
	 * Opens downloadUrl in a viewing activity and closes this one; nothing is started while no
	 * activity exists.
	 */
	protected static void openDownloadPage() {
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(StockUtil.downloadUrl));
		if(instance != null) {
			instance.startActivity(intent);
			instance.finish();
		}
	}

	/**
	 * Looks up the push-title category map in StockUtil.cacheMap and returns the index of the
	 * title entry whose path equals infoURL; with several matches the last one wins, and no map,
	 * no list or no match gives -1.
	 */
	public final int indexOfPushTitle(String infoURL) {
		int titleIndex = -1;
		TreeMap categoryMap = (TreeMap)StockUtil.cacheMap.get(this.getResources().getString(R.string.push_title_name));
		if (categoryMap != null) {
			Vector cateItems = (Vector)categoryMap.get("title");
			if (cateItems != null) {
				titleIndex = -1;
				for (int cursor = 0; cursor < cateItems.size(); ++cursor) {
					if (((CategoryItem)cateItems.get(cursor)).getPath().equals(infoURL)) {
						titleIndex = cursor;
					}
				}
				return titleIndex;
			}
		}
		return titleIndex;
	}

	/**
	 * Cancels any earlier queue and enqueues a fresh infotype=4 request for the current user type
	 * with refresh time 900. The reply goes to onStringRequestSuccess, which is named here by a
	 * string, so that method has to keep its name and parameter.
	 */
	public final void requestStringInfo() {
		if (this.stringRequest != null) {
			this.stringRequest.cancelAll();
			this.stringRequest = null;
		}
		if (this.stringRequest == null) {
			CacheKeyedRequest newRequest = new CacheKeyedRequest();
			newRequest.setUrl(StockUtil.serverUrl + "/hy2/Admin/EMCmsInfo.aspx?usertype=" + StockUtil.userType + "&infotype=4&dt=1900-01-01%2000:00");
			newRequest.stop();
			newRequest.setRefreshTime(900);
			newRequest.setSuccessCallback(this, "onStringRequestSuccess");
			if (this.stringRequest == null) {
				this.stringRequest = new RequestQueue();
			}
			this.stringRequest.enqueue(newRequest);
		}
	}

	/**
	 * Opens trading for a quote: the code is rendered through a QuoteCell of type -2 to get its
	 * text, the trade module's UI is brought up (or the level-2 view when the module is not
	 * loaded), and a buy or sell event is sent with that text as the value of 8105. A null quote
	 * does nothing; a missing activity shows a toast.
	 */
	public final void sendTradeOrder(byte tradeType, StockQuote params) {
		if (params != null) {
			try {
				QuoteCell quoteCell = new QuoteCell(new Paint());
				quoteCell.type = -2;
				quoteCell.value = params.code;
				if (CTrade.instance != null) {
					CTrade.uiHandler();
				} else {
					CBlock.openL2();
				}

				// 1 buy, 2 sell
				switch (tradeType) {
					case 1:
						CTrade.instance.handleEvent("buy", "8105=" + quoteCell.getText());
						break;
					case 2:
						CTrade.instance.handleEvent("sell", "8105=" + quoteCell.getText());
						break;
					default:
						break;
				}
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "未找到委托交易入口!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Lists the phone's contacts in a dialog, name above number, or a notice when there are none.
	 * The activity manages the cursor, so it follows the activity's lifecycle. The click listener
	 * gets the cursor, the target EditText and the shown dialog, so it can only be attached after
	 * show() has returned that dialog.
	 */
	public final void showContactPicker(EditText contactSelector) {
		Cursor resolvedContent = this.getContentResolver().query(Contacts.Phones.CONTENT_URI, null, null, null, null);
		this.startManagingCursor(resolvedContent);
		String[] columns = new String[] {
				"name",
				"number"
		};
		int[] viewIds = new int[] {
				android.R.id.text1,
				android.R.id.text2
		};
		SimpleCursorAdapter contacts = new SimpleCursorAdapter(this, android.R.layout.simple_expandable_list_item_2, resolvedContent, columns, viewIds);
		ListView userChoices = new ListView(this);
		userChoices.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		userChoices.setAdapter(contacts);
		AlertDialog.Builder contactWindow = new AlertDialog.Builder(this);
		contactWindow.setTitle("联系人列表");
		if(resolvedContent.getCount() == 0) {
			LinearLayout emptyLayout = new LinearLayout(this);
			TextView emptyText = new TextView(this);
			emptyText.setGravity(Gravity.CENTER);
			emptyText.setTextSize(StockUtil.textSize);
			emptyText.setTextColor(StockUtil.emptyTextColor);
			emptyText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			emptyText.setText("对不起，您的通讯录中没有添加任何联系人！");
			emptyLayout.addView(emptyText);
			contactWindow.setView(emptyLayout);
		}
		else {
			contactWindow.setView(userChoices);
		}

		contactWindow.setPositiveButton("关闭", new StockNoopClickListener(this))
		.create();
		AlertDialog contactDialog = contactWindow.show();
		userChoices.setOnItemClickListener(new PhoneNumberItemClickListener(this, resolvedContent, contactSelector, contactDialog));
	}

	/**
	 * Shows an alert built from the cstock_alert layout, with carriage returns stripped from title
	 * and message; nothing is shown over the welcome block. With codeCategory above 0 there are
	 * two buttons: the first reads "拨打" when StockUtil.isDigits accepts codeData, otherwise "确定",
	 * and hands category, data and block to BlockClickListener. Otherwise there is only a close
	 * button. Touches outside the alert do not cancel it.
	 */
	public final void showAlert(CBlock block, String title, String message,
								int codeCategory, String codeData) {
		if((this.alertDialog != null) && (this.alertDialog.isShowing())) {
			this.alertDialog.dismiss();
			this.alertDialog = null;
		}

		if(!(block instanceof CBlockWelcome)) {
			ViewGroup inflater = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.cstock_alert, null);
			TextView messageView = (TextView)inflater.findViewById(R.id.e_bengbeng);
			if(messageView != null) {
				messageView.setTextColor(StockUtil.textColor);
				messageView.setText(message.replace("\r",""));
			}

			TextView titleView = (TextView)inflater.findViewById(R.id.e_bbtitle);
			if(titleView != null) {
				titleView.setTextColor(StockUtil.titleColor);
				titleView.setText(title.replace("\r",""));
				titleView.setTextSize(19.0F);
			}

			if((this.alertDialog != null) && (this.alertDialog.isShowing())){
				this.alertDialog.dismiss();
			}
			else {
				if(codeCategory > 0) {
					this.alertDialog = new AlertDialog.Builder(this).setView(inflater)
							.setPositiveButton(codeCategory > 0 && StockUtil.isDigits(codeData) ? "拨打" : "确定",
									new BlockClickListener(this, codeCategory, codeData, block))
							.setNegativeButton("取消", new StockNoopClickListener(this)).create();
				}
				else {
					this.alertDialog = new AlertDialog.Builder(this).setView(inflater).setPositiveButton
					("关闭", new StockNoopClickListener(this)).create();
				}

				this.alertDialog.show();
				this.alertDialog.setCanceledOnTouchOutside(false);
			}
		}
	}

	/**
	 * Asks the system to install the file through the package-archive MIME type.
	 */
	protected final void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		this.startActivity(intent);
	}

	/**
	 * The dialog is built later, inside the posted AlertDialogRunnable, not during this call.
	 */
	public final void postAlert(String alertTitle, String alertMessage,
								String positiveButtonLabel, String negativeButtonLabel) {
		this.uiHandler.post(new AlertDialogRunnable(this, alertMessage, alertTitle, positiveButtonLabel, negativeButtonLabel));
	}

	/**
	 * Writes a list in the current named format: key, header length (the key's bytes written so
	 * far plus 4 for this int), the marker, the count, then each code with its name, last element
	 * first. A null name is stored as "". Saving ZXG1 while the widget preference says it is
	 * started also asks the widget service for new data; the condition stores that preference in
	 * StockUtil.widgetStarted as it tests it.
	 */
	public final void saveList(String keyName, Vector list) {
		if(keyName.equals("ZXG1")
				&& (StockUtil.widgetStarted = CStock.instance.getSharedPreferences("EStockWidget", 32768)
				.getBoolean("isStarted", StockUtil.widgetStarted))) {
			Intent request = new Intent("cn.galvizo.hy.main.widget.requestdata");
			CStock.instance.startService(request.setPackage(CStock.instance.getPackageName()));
		}

		if(this.database == null) {
			this.database = new CacheHolder(this, "emstock.db", "estock");
		}

		if(this.database != null && list != null) {
			int size = list.size();
			if(size >= 0) {
				try {
					this.database.getStore().remove(keyName);
					DataWriter writer = new DataWriter();
					writer.writeUTF(keyName);
					writer.writeInt(writer.toByteArray().length + 4);
					// -1 marks the format with a name stored after every code
					writer.writeInt(-1);
					writer.writeInt(size);
					size--;
					for(; size >= 0; size--) {
						Choice codeEntry = (Choice)list.elementAt(size);
						int code = codeEntry.id;
						this.getClass().getSimpleName();
						new StringBuilder(" save goods : ").append(code).append("  ").append(codeEntry.name == null ?
								"" : codeEntry.name).toString();
						writer.writeInt(code);
						writer.writeUTF(codeEntry.name == null ? "" : codeEntry.name);
					}

					// The record is saved only while the holder and its store still exist; the
					// holder is released in finally on success and on failure alike.
					writer.buffer.close();
					if((this.database != null)
							&& (this.database.getStore() != null)) {
						this.database.getStore().save(keyName, writer.buffer.toByteArray());
					}

					writer.close();
					return;
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				finally {
					if(this.database != null) {
						this.database.release();
						this.database = null;
					}
				}
			}
			else if(this.database != null) {
				this.database.release();
				this.database = null;
			}
		}
	}

	/**
	 * Enqueues the infotype=2 request only on the first call, since the queue then stays set;
	 * refresh time 300, with the reply going to onBengbengInfoSuccess by name.
	 */
	public final void requestBengbengInfo() {
		if(this.bengbengRequest == null){
			CacheKeyedRequest newRequest = new CacheKeyedRequest();
			newRequest.setUrl(StockUtil.serverUrl + "/hy2/Admin/EMCmsInfo.aspx?usertype="+StockUtil.userType+"&infotype=2&dt=1900-01-01%2000:00");
			newRequest.stop();
			newRequest.setRefreshTime(300);
			newRequest.setSuccessCallback(this, "onBengbengInfoSuccess");
			if(this.bengbengRequest == null) {
				this.bengbengRequest = new RequestQueue();
			}
			this.bengbengRequest.enqueue(newRequest);
		}
	}

	/**
	 * Shows a network warning. The dialog is built once and only while the activity is alive; OK
	 * goes to the wireless-settings listener and cancel to the reset listener. Later calls only
	 * change the text and reopen the dialog if hidden. messageShown is set even when no dialog
	 * could be built.
	 */
	public final void showMessage(String messageText) {
		if(this.messageDialog == null) {
			if(CStock.instance != null && CStock.instance.activityActive) {
				ViewGroup inflater = (ViewGroup)this.getLayoutInflater().inflate(R.layout.calertdialogl, null);
				this.messageDialog = new ConfirmDialog(this, inflater);
				this.messageDialog.show();
				this.messageDialog.setMessage(messageText);
				this.messageDialog.setOkListener(new WirelessSettingsClickListener(this));
				this.messageDialog.setCancelListener(new ResetClickListener(this));
			}
		}
		else {
			this.messageDialog.setMessage(messageText);
		}

		if((this.messageDialog != null) && (!this.messageDialog.isShowing())) {
			this.messageDialog.show();
		}

		this.messageShown = true;
	}

	/**
	 * True only when there is an active network and it reports itself available; no active network
	 * gives false.
	 */
	public final boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return connectivityManager != null && activeNetwork != null ? activeNetwork.isAvailable() : false;
	}

	/**
	 * Replaces the infotitle record with the title as one UTF string and releases the holder;
	 * returns false if writing throws.
	 */
	public final boolean saveInfoTitle(String title) {
		if(this.database == null) {
			this.database = new CacheHolder(this, "emstock.db", "estock");
		}

		try {
			this.database.getStore().remove("infotitle");
			DataWriter buffer = new DataWriter();
			buffer.writeUTF(title);
			buffer.buffer.close();
			this.database.getStore().save("infotitle", buffer.buffer.toByteArray());
			buffer.close();
		}
		catch(Exception e) {
			return false;
		}

		if(this.database != null) {
			this.database.release();
			this.database = null;
		}
		return true;
	}

	/**
	 * Asks before leaving. On the one channel checked here the buttons swap sides: the positive
	 * button does nothing and the negative confirms through StockOkClickListener; elsewhere the
	 * positive button confirms through StockCancelClickListener.
	 */
	public final void confirmExit() {
		if(StockUtil.channelId == 400) {
			new AlertDialog.Builder(this)
					.setTitle("您确认要退出系统？")
					.setIcon(R.drawable.alert_dialog_icon)
					.setPositiveButton("取消", new StockNoopClickListener(this))
					.setNegativeButton("确定", new StockOkClickListener(this))
					.create()
					.show();
		}
		else {
			new AlertDialog.Builder(this)
					.setTitle("您确认要退出系统？")
					.setIcon(R.drawable.alert_dialog_icon)
					.setPositiveButton("确定", new StockCancelClickListener(this))
					.setNegativeButton("取消", new StockNoopClickListener(this))
					.create()
					.show();
		}
	}

	/**
	 * Appends the strings stored under infoType to CBlockBeforeEnterUMe.chatHistory when the
	 * record's format string is "fs". The list is not emptied first, so two loads with no save in
	 * between give duplicate entries. The holder is released in finally.
	 */
	public final void loadUmeNames(String infoType) {
		if(this.secondaryDatabase == null) {
			this.secondaryDatabase = new CacheHolder(this, "emstock.db", CacheHolder.DEFAULT_DB_NAME);
		}

		if(this.secondaryDatabase != null) {
			byte[] values = this.secondaryDatabase.getStore().load(infoType);
			try {
				if(values != null && values.length > 0) {
					DataReader reader = new DataReader("", values);
					reader.readString();
					reader.readInt();
					if(reader.readString().equals("fs")) {
						int size = reader.available() > 0 ? reader.readInt() : 0;
						for(int a = 0; a < size; ++a) {
							if(reader.available() > 0) {
								CBlockBeforeEnterUMe.chatHistory.add(reader.readString());
							}
						}
					}

					reader.close();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				if(this.secondaryDatabase != null) {
					this.secondaryDatabase.release();
					this.secondaryDatabase = null;
				}
			}
		}
	}

	/**
	 * Reads the system auto-rotate setting: 1 when on, 0 when off, -1 when the setting is missing.
	 */
	public final int getAutoRotation() {
		return Settings.System.getInt(this.getContentResolver(), "accelerometer_rotation", -1);
	}

	/**
	 * Writes chatHistory under key in the "fs" format and then empties it, but only when
	 * StockUtil.settingsChanged is set. It clears that same flag, so a saveSettings call after it
	 * skips its write unless the flag is set again.
	 */
	public final void saveUmeNames(String key) {
		if(this.secondaryDatabase == null){
			this.secondaryDatabase = new CacheHolder(this, "emstock.db", CacheHolder.DEFAULT_DB_NAME);
		}

		if(StockUtil.settingsChanged) {
			try {
				this.secondaryDatabase.getStore().remove(key);
				DataWriter writer = new DataWriter();
				writer.writeUTF(key);
				writer.writeInt(writer.toByteArray().length + 4);
				writer.writeUTF("fs");
				if(CBlockBeforeEnterUMe.chatHistory != null) {
					int size = CBlockBeforeEnterUMe.chatHistory.size();
					writer.writeInt(size);
					for(int i = 0; i < size; ++i) {
						writer.writeUTF((String)CBlockBeforeEnterUMe.chatHistory.get(i));
					}
				}

				CBlockBeforeEnterUMe.chatHistory.clear();
				writer.buffer.close();
				this.secondaryDatabase.getStore().save(key, writer.buffer.toByteArray());
				StockUtil.settingsChanged = false;
				writer.close();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		if(this.secondaryDatabase != null) {
			this.secondaryDatabase.release();
			this.secondaryDatabase = null;
		}
	}

	/**
	 * Forces portrait (1) and leaves fullscreen whenever auto-rotate is not reported as on,
	 * including when the setting is missing.
	 */
	public final void fixOrientation() {
		if(this.getAutoRotation() != 1) {
			this.setRequestedOrientation(1);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * The activity is marked inactive first, so showMessage builds no new dialog for a finishing
	 * activity.
	 */
	@Override
	public void finish() {
		this.activityActive = false;
		super.finish();
	}

	/**
	 * Returns the configuration's orientation and works it out from the display size only when
	 * that is undefined: equal sides give square, a narrower width gives portrait, anything else
	 * landscape.
	 */
	public final int getOrientation() {
		Display mDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int orientation = getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_UNDEFINED) {
			if(mDisplay.getWidth() == mDisplay.getHeight()){
				orientation = Configuration.ORIENTATION_SQUARE;
			} else {
				if(mDisplay.getWidth() < mDisplay.getHeight()) {
					orientation = Configuration.ORIENTATION_PORTRAIT;
				}else{
					orientation = Configuration.ORIENTATION_LANDSCAPE;
				}
			}
		}
		return orientation;
	}

	/**
	 * Reads the Setting record, opening a fresh holder first. The "x" format follows saveSettings'
	 * order; any other format string marks an older record, whose string is parsed as serverIndex
	 * and whose fields follow roughly in reverse. After either layout the phone number is cut to
	 * 11 characters and the short name to 6, the device id overrides accountName, and the account
	 * type is corrected. Returns true once a non-empty record parses without error.
	 */
	public final boolean loadSettings() {
		boolean loaded = false;
		if(this.database == null) {
			this.database = new CacheHolder(this, "emstock.db", "estock");
		}else {
			this.database.release();
			this.database = new CacheHolder(this, "emstock.db", "estock");
		}

		if(this.database != null) {
			byte[] data = this.database.getStore().load("Setting");
			if(data != null && data.length > 0) {
				try {
					DataReader buffer = new DataReader("", data);
					buffer.readString();
					buffer.readInt();
					String format = buffer.readString();
					// "x" marks the current field order, older records were written in reverse
					if(format.equals("x")) {
						if(buffer.available() > 0) {
							StockUtil.quoteMode = buffer.readInt();
						}

						if(buffer.available() > 0) {
							StockUtil.homeLayout = buffer.readInt();
						}

						if(buffer.available() > 0) {
							StockUtil.phoneNumber = buffer.readString();
						}

						if(buffer.available() > 0) {
							StockUtil.shortName = buffer.readString();
						}

						if(buffer.available() > 0) {
							StockUtil.accountLevel = buffer.readInt();
						}

						if(buffer.available() > 0) {
							StockUtil.serverIndex = buffer.readInt();
						}

						if(buffer.available() > 0) {
							StockUtil.accountType = buffer.readShort();
						}

						if(buffer.available() > 0) {
							StockUtil.accountName = buffer.readString();
						}

						if(buffer.available() > 0) {
							StockUtil.lastMode = buffer.readInt();
						}

						if(buffer.available() > 0) {
							StockUtil.tradeMode = buffer.readInt();
						}

						if(buffer.available() > 0) {
							StockUtil.tradeSubMode = buffer.readInt();
						}

						if(buffer.available() > 0) {
							if(buffer.readInt() == 1) {
								StockUtil.showHint = true;
							}
							else {
								StockUtil.showHint = false;
							}
						}

						// The stock-code count is read without checking available(), so a record
						// ending here throws and the method returns false, keeping the fields
						// already set. The list is cleared only for a positive count, so a stored
						// 0 keeps the current codes.
						int stockCount = buffer.readInt();
						if((StockUtil.stockCodes != null) && (stockCount > 0)) {
							StockUtil.stockCodes.clear();
						}

						for(int a = 0; a < stockCount; ++a) {
							StockUtil.stockCodes.add(buffer.readString());
						}

						if(buffer.available() > 0) {
							StockUtil.updateCounter = buffer.readInt();
						}

						if(buffer.available() > 0) {
							StockUtil.shortcutCount = buffer.readInt();
						}

						if(buffer.available() > 0) {
							CStockManager.lastUpdateDate = buffer.readString();
						}

						if(buffer.available() > 0) {
							CStockManager.exchangeJson = buffer.readString();
						}

						if(buffer.available() > 0) {
							StockUtil.sortOrder = buffer.readInt();
						}

						// Accounts are rebuilt from scratch. Each holds three "a:b" pairs, split
						// by splitHostPort to mirror the joins saveSettings writes; a stored "u:p"
						// gives url u and path p.
						StockUtil.accounts.clear();
						int accountCount = buffer.available() > 0 ? buffer.readInt() : 0;
						for(int a = 0; a < accountCount; ++a) {
							AccountInfo userAccount = new AccountInfo();
							if(buffer.available() > 0) {
								userAccount.setName(buffer.readString());
							}

							String[] urlParts = buffer.available() > 0 ? CStock.splitHostPort(buffer.readString()) : null;
							if(urlParts != null && urlParts.length > 1) {
								userAccount.setUrl(urlParts[0]);
								userAccount.setPath(urlParts[1]);
							}

							if(buffer.available() > 0) {
								userAccount.setPassword(buffer.readString());
							}

							String[] tokenParts = buffer.available() > 0 ? CStock.splitHostPort(buffer.readString()) : null;
							if(tokenParts != null && tokenParts.length > 1) {
								userAccount.setToken(tokenParts[0]);
								userAccount.setLabel(tokenParts[1]);
							}

							if(buffer.available() > 0) {
								userAccount.setHost(buffer.readString());
							}

							String[] portParts = buffer.available() > 0 ? CStock.splitHostPort(buffer.readString()) : null;
							if(portParts != null && portParts.length > 1) {
								userAccount.setPort(portParts[0]);
								userAccount.setUser(portParts[1]);
							}

							StockUtil.accounts.add(userAccount);
						}

						if(buffer.available() > 0) {
							StockUtil.limitCount = buffer.readInt();
						}

						if(buffer.available() > 0) {
							if(buffer.readInt() == 1) {
								StockUtil.autoLogin = true;
							}
							else {
								StockUtil.autoLogin = false;
							}
						}
						// 没有记住密码时不用保存的密码
						if(!StockUtil.autoLogin) {
							StockUtil.shortName = "";
						}

						if(buffer.available() > 0) {
							if(buffer.readInt() == 1) {
								StockUtil.hasLevel2 = true;
							}
							else {
								StockUtil.hasLevel2 = false;
							}
						}

						if(buffer.available() > 0) {
							StockUtil.speedTestEnabled = buffer.readInt() == 1;
						}

						// Without level-2 access both trade modes are forced to 1, whatever was
						// stored.
						if(!StockUtil.hasLevel2) {
							StockUtil.tradeMode = 1;
							StockUtil.tradeSubMode = 1;
						}
					}
					else {
						// In an older record the format string is the server index, so "3" gives
						// serverIndex 3; a later field may set serverIndex again.
						StockUtil.serverIndex = Integer.parseInt(format);
						if(buffer.available() > 0) {
							if(buffer.readInt() == 1) {
								StockUtil.hasLevel2 = true;
							}
							else {
								StockUtil.hasLevel2 = false;
							}
						}

						if(!StockUtil.hasLevel2) {
							StockUtil.tradeMode = 1;
							StockUtil.tradeSubMode = 1;
						}

						if(buffer.available() > 0) {
							if(buffer.readInt() == 1) {
								StockUtil.autoLogin = true;
							}
							else {
								StockUtil.autoLogin = false;
							}
						}

						if(buffer.available() > 0) {
							StockUtil.limitCount = buffer.readInt();
						}

						StockUtil.accounts.clear();
						int accountCount = buffer.available() > 0 ? buffer.readInt() : 0;
						for(int a = 0; a < accountCount; ++a) {
							AccountInfo userAccount = new AccountInfo();
							if(buffer.available() > 0) {
								userAccount.setName(buffer.readString());
							}

							String[] urlParts = buffer.available() > 0 ? CStock.splitHostPort(buffer.readString()) : null;
							if(urlParts != null && urlParts.length > 1) {
								userAccount.setUrl(urlParts[0]);
								userAccount.setPath(urlParts[1]);
							}

							if(buffer.available() > 0) {
								userAccount.setPassword(buffer.readString());
							}

							String[] tokenParts = buffer.available() > 0 ? CStock.splitHostPort(buffer.readString()) : null;
							if(tokenParts != null && tokenParts.length > 1) {
								userAccount.setToken(tokenParts[0]);
								userAccount.setLabel(tokenParts[1]);
							}

							if(buffer.available() > 0) {
								userAccount.setHost(buffer.readString());
							}

							String[] portParts = buffer.available() > 0 ? CStock.splitHostPort(buffer.readString()) : null;
							if(portParts != null && portParts.length > 1) {
								userAccount.setPort(portParts[0]);
								userAccount.setUser(portParts[1]);
							}

							StockUtil.accounts.add(userAccount);
						}

						if(buffer.available() > 0) {
							StockUtil.sortOrder = buffer.readInt();
						}

						if(buffer.available() > 0) {
							CStockManager.exchangeJson = buffer.readString();
						}

						if(buffer.available() > 0) {
							CStockManager.lastUpdateDate = buffer.readString();
						}

						if(buffer.available() > 0) {
							StockUtil.shortcutCount = buffer.readInt();
						}

						if(buffer.available() > 0) {
							StockUtil.updateCounter = buffer.readInt();
						}

						int stockCount = buffer.readInt();
						if((StockUtil.stockCodes != null) && (stockCount > 0)) {
							StockUtil.stockCodes.clear();
						}
						for(int a = 0; a < stockCount; ++a) {
							StockUtil.stockCodes.add(buffer.readString());
						}

						if(buffer.available() > 0) {
							StockUtil.tradeSubMode = buffer.readInt();
						}

						if(buffer.available() > 0) {
							StockUtil.tradeMode = buffer.readInt();
						}

						if(buffer.available() > 0) {
							StockUtil.lastMode = buffer.readInt();
						}

						if(buffer.available() > 0) {
							StockUtil.accountName = buffer.readString();
						}

						if(buffer.available() > 0) {
							StockUtil.accountType = buffer.readShort();
						}

						if(buffer.available() > 0) {
							StockUtil.serverIndex = buffer.readInt();
						}

						if(buffer.available() > 0) {
							StockUtil.accountLevel = buffer.readInt();
						}

						if(buffer.available() > 0) {
							StockUtil.shortName = buffer.readString();
						}

						if(buffer.available() > 0) {
							StockUtil.phoneNumber = buffer.readString();
						}

						if(buffer.available() > 0) {
							StockUtil.homeLayout = buffer.readInt();
						}

						if(buffer.available() > 0) {
							StockUtil.quoteMode = buffer.readInt();
						}
					}

					if(StockUtil.phoneNumber == null) {
						StockUtil.phoneNumber = "";
					}
					else if(StockUtil.phoneNumber.length() > 11) {
						StockUtil.phoneNumber = StockUtil.phoneNumber.substring(0, 11);
					}

					if(StockUtil.shortName == null) {
						StockUtil.shortName = "";
					}
					else if(StockUtil.shortName.length() > 6) {
						StockUtil.shortName = StockUtil.shortName.substring(0, 6);
					}

					// Whenever the device id can be read it replaces the stored account name.
					String deviceId = CStock.getDeviceId(CStock.instance);
					if(deviceId != null && deviceId.length() > 0) {
						StockUtil.accountName = deviceId;
					}

					// With a phone number, a name and type 0 the type stays 0; any other type
					// becomes 1.
					if(StockUtil.phoneNumber.length() > 0) {
						if(StockUtil.accountName.length() > 0 && StockUtil.accountType == 0) {
							StockUtil.accountType = 0;
						}
						else if(StockUtil.accountName.length() > 0) {
							StockUtil.accountType = 1;
						}
					}

					buffer.close();
				}
				catch(Exception e) {
					e.printStackTrace();
					return loaded;
				}
				finally {
					if(this.database != null) {
						this.database.release();
						this.database = null;
					}
				}
				return true;
			}

			if(this.database != null) {
				this.database.release();
				this.database = null;
			}
		}
		return loaded;
	}

	/**
	 * Writes the Keys record only when keysVersion is nonzero and keysDirty is set, and the MySets
	 * record when setsDirty is set, each in the "x" layout; each dirty flag is cleared only after
	 * its save succeeds. Returns true whatever happened.
	 */
	public final boolean saveKeys() {
		if(this.database == null) {
			this.database = new CacheHolder(this, "emstock.db", "estock");
		}

		if((StockUtil.keysVersion != 0) && (StockUtil.keysDirty)) {
			try {
				this.database.getStore().remove("Keys");
				DataWriter buffer = new DataWriter();
				buffer.writeUTF("Keys");
				buffer.writeInt(buffer.toByteArray().length + 4);
				buffer.writeUTF("x");
				buffer.writeInt(StockUtil.idxA);
				buffer.writeInt(StockUtil.idxB);
				buffer.writeInt(StockUtil.idxC);
				buffer.writeInt(StockUtil.idxD);
				buffer.writeInt(StockUtil.offsetA);
				buffer.writeInt(StockUtil.idxE);
				buffer.writeInt(StockUtil.countA);
				buffer.writeInt(StockUtil.offsetB);
				buffer.writeInt(CBlockAddZXG.maxResults);
				buffer.buffer.close();
				this.database.getStore().save("Keys", buffer.buffer.toByteArray());
				buffer.close();
				StockUtil.keysDirty = false;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		if(StockUtil.setsDirty) {
			try {
				this.database.getStore().remove("MySets");
				DataWriter buffer = new DataWriter();
				buffer.writeUTF("MySets");
				buffer.writeInt(buffer.toByteArray().length + 4);
				buffer.writeUTF("x");
				// Version 5 tells loadMySets to read 75 indicator values and the packet list at
				// the end.
				buffer.writeInt(5);
				for(int i = 0; i < 75; ++i) {
					buffer.writeInt(StockUtil.indicatorValues[i]);
				}

				buffer.writeInt(StockUtil.textSize);
				buffer.writeInt(StockUtil.fontSize);
				buffer.writeInt(StockUtil.chartMode);
				// The same 3..999 range is enforced before writing, so a value of 1 is corrected
				// in memory and stored as 10.
				if(StockUtil.refreshInterval < 3
						|| StockUtil.refreshInterval > 999) {
					StockUtil.refreshInterval = 10;
				}

				buffer.writeInt(StockUtil.refreshInterval);
				buffer.writeInt(CStockManager.displayOption);
				buffer.writeInt(StockUtil.sortMode);
				buffer.writeInt(StockUtil.lineStyle);
				buffer.writeInt(StockUtil.barStyle);
				// A fixed 5 fills the slot that loadMySets reads and ignores between barStyle and
				// syncFlag.
				buffer.writeInt(5);
				buffer.writeInt(StockUtil.syncFlag);
				int indicators = StockUtil.indicatorList.size();
				buffer.writeInt(indicators);
				for(int index = 0; index < indicators; ++index) {
					((IntListPacket)StockUtil.indicatorList.elementAt(index)).writeTo(buffer);
				}
				buffer.buffer.close();
				this.database.getStore().save("MySets", buffer.buffer.toByteArray());
				buffer.close();
				StockUtil.setsDirty = false;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		if(this.database != null) {
			this.database.release();
			this.database = null;
		}
		return true;
	}

	/**
	 * Writes the Setting record in the "x" layout when StockUtil.settingsChanged is set, then
	 * clears the flag; account pairs are joined with ":" so splitHostPort can split them on load.
	 * Returns false if writing throws, and true otherwise, including when nothing needed saving.
	 */
	public final boolean saveSettings() {
		if(this.database == null) {
			this.database = new CacheHolder(this, "emstock.db", "estock");
		}

		if(StockUtil.settingsChanged) {
			try {
				this.database.getStore().remove("Setting");
				DataWriter buffer = new DataWriter();
				buffer.writeUTF("Setting");
				buffer.writeInt(buffer.toByteArray().length + 4);
				buffer.writeUTF("x");
				buffer.writeInt(StockUtil.quoteMode);
				buffer.writeInt(StockUtil.homeLayout);
				buffer.writeUTF(StockUtil.phoneNumber);
				buffer.writeUTF(StockUtil.shortName);
				buffer.writeInt(StockUtil.accountLevel);
				buffer.writeInt(StockUtil.serverIndex);
				buffer.writeShort(StockUtil.accountType);
				buffer.writeUTF(StockUtil.accountName);
				buffer.writeInt(StockUtil.lastMode);
				buffer.writeInt(StockUtil.tradeMode);
				buffer.writeInt(StockUtil.tradeSubMode);
				if(StockUtil.showHint) {
					buffer.writeInt(1);
				}
				else {
					buffer.writeInt(0);
				}

				int stockCount;
				// A null code list is written as a count of 0.
				if(StockUtil.stockCodes == null) {
					stockCount = 0;
				}
				else {
					stockCount = StockUtil.stockCodes.size();
				}

				buffer.writeInt(stockCount);
				for(int i = 0; i < stockCount; ++i) {
					buffer.writeUTF((String)StockUtil.stockCodes.get(i));
				}

				buffer.writeInt(StockUtil.updateCounter);
				buffer.writeInt(StockUtil.shortcutCount);
				buffer.writeUTF(CStockManager.lastUpdateDate);
				buffer.writeUTF(CStockManager.exchangeJson);
				buffer.writeInt(StockUtil.sortOrder);
				int accountCount;
				if(StockUtil.accounts.size() == 0) {
					accountCount = 0;
				}
				else {
					accountCount = StockUtil.accounts.size();
				}

				buffer.writeInt(accountCount);
				for(int i = 0; i < accountCount; ++i) {
					AccountInfo account = (AccountInfo)StockUtil.accounts.get(i);
					buffer.writeUTF(account.getName());
					buffer.writeUTF(account.getUrl() + ":" + account.getPath());
					buffer.writeUTF(account.getPassword());
					buffer.writeUTF(account.getToken() + ":" + account.getLabel());
					buffer.writeUTF(account.getHost());
					buffer.writeUTF(account.getPort() + ":" + account.getUser());
				}

				buffer.writeInt(StockUtil.limitCount);
				if(StockUtil.autoLogin) {
					buffer.writeInt(1);
				}
				else {
					buffer.writeInt(0);
				}

				if(StockUtil.hasLevel2) {
					buffer.writeInt(1);
				}
				else {
					buffer.writeInt(0);
				}

				buffer.writeInt(StockUtil.speedTestEnabled ? 1 : 0);
				buffer.buffer.close();
				this.database.getStore().save("Setting", buffer.buffer.toByteArray());
				StockUtil.settingsChanged = false;
				buffer.close();
			}
			catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		if(this.database != null) {
			this.database.release();
			this.database = null;
		}
		return true;
	}

	/**
	 * Same as saveSettings with its result dropped; saveAll uses it.
	 */
	public final void saveSettingsQuietly() {
		this.saveSettings();
	}

	/**
	 * Shows a hint to try other access points only when the mobile network is connected, the
	 * subscriber id starts with the prefix checked here and the channel matches; returns whether
	 * the hint was shown.
	 */
	public final boolean checkNetworkSpeed() {
		this.messageShown = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobileNetState = connectivityManager.getNetworkInfo(0) != null
				? connectivityManager.getNetworkInfo(0).getState() : null;
		String operatorCode = ((TelephonyManager)getSystemService("phone")).getSubscriberId();
		if(mobileNetState == NetworkInfo.State.CONNECTED && operatorCode != null
				&& operatorCode.startsWith("46001")
				&& StockUtil.channelId == 501)
		{
			this.showMessage("您的网络好像不畅通，请尝试uninet或3gnet");
		}
		else {
			this.messageShown = false;
		}

		return this.messageShown;
	}

	public final int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The code is kept for onResume, which checks it for 10.
		this.requestCode = requestCode;
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the infotype=2 reply: the JSON array replaces CBlock.cmsMessages, each item's
	 * content also goes through parseIntSafe to StockQuote.setSessionByDate, and a bad reply
	 * leaves the list empty. Then the message at StockUtil.infoIndex is sent to the current
	 * block's requestInfo if it differs from the last one by title or server time, and the index
	 * moves on by one. With three messages and index 0, the first is shown and the index becomes
	 * 1.
	 */
	public void onBengbengInfoSuccess(CacheKeyedRequest request) {
		if(request != null) {
			String EMmsg = (String)request.getResult();
			JSONArray array;
			try {
				array = new JSONArray(EMmsg);
			}
			catch(Exception e) {
				System.out.println("abc>>>>解释滚动信息出错!" + e.getMessage());
				array = null;
			}
			CBlock.cmsMessages.removeAllElements();
			if(array != null) {
				if(request != null) {
					request.setUrl(StockUtil.serverUrl + "/hy2/Admin/EMCmsInfo.aspx?usertype="+StockUtil.userType+"&infotype=2&dt=1900-01-01%2000:00");
				}

				for(int i = 0; i < array.length(); ++i) {
					try {
						JSONObject json = array.getJSONObject(i);
						CmsMessage message = new CmsMessage(json.getString("title"),
								json.getString("content"), json.getString("createtime"),
								json.getString("servertime"));
						CBlock.cmsMessages.add(message);
						StockQuote.setSessionByDate(StockUtil.parseIntSafe(message.content));
					}
					catch(JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// An index at or past the list size shows nothing, so once every message has been
			// shown the index stays where it is.
			if(CBlock.cmsMessages.size() > StockUtil.infoIndex
					&& CBlock.cmsMessages.size() > StockUtil.infoIndex) {
				CmsMessage cms = (CmsMessage)CBlock.cmsMessages.get(StockUtil.infoIndex);
				if(CBlock.currentMessage != null) {
					if(!CBlock.currentMessage.title.equals(cms.title)
							|| !CBlock.currentMessage.serverTime.equals(cms.serverTime)) {
						CBlock.currentMessage = cms;
						CStockManager.instance.currentBlock.requestInfo(cms.title, cms.serverTime, 0);
						StockUtil.infoIndex++;
					}
				}
				else {
					CBlock.currentMessage = cms;
					CStockManager.instance.currentBlock.requestInfo(cms.title, cms.serverTime, 0);
					StockUtil.infoIndex++;
				}
			}
		}
	}

	/**
	 * Records the change for onResume (configChanged and pendingOrientation). While auto-rotate is
	 * on, it allows rotation (2) only for the pager block or the goods-group layout, and asks for
	 * portrait, leaving fullscreen, otherwise; with auto-rotate off it asks for portrait. onResume
	 * is then called directly to redraw the block.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int orientation = newConfig.orientation;
		int newOrientation = newConfig.orientation;
		CStock.pendingOrientation = true;
		this.configChanged = true;
		if(this.getAutoRotation() == 1) {
			if(CStockManager.instance != null && CStockManager.instance.currentBlock instanceof CBlockPager
					|| CStockManager.layoutId == R.layout.cstock_goods_group) {
				this.setRequestedOrientation(2);
			}
			else {
				this.setRequestedOrientation(1);
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		else {
			this.setRequestedOrientation(1);
		}
		super.onConfigurationChanged(newConfig);
		this.onResume();
	}

	/**
	 * Sets up the activity in a fixed order: instance first, since loadSettings and initAppData
	 * read the device id through it; the network state; heap settings before super.onCreate;
	 * channel data from conf.db; the no-title feature, which has to be requested before any
	 * content view is set; the page manager and receiver; the launch intent; the stored index
	 * configuration or a posted download of it; the two notice requests; the screen monitor; and
	 * the crash reporter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CStock.instance = this;
		ConnectivityManager cManager = (ConnectivityManager)this.getSystemService("connectivity");
		NetworkInfo wifiInfo = cManager.getNetworkInfo(1);
		NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
		boolean connected;
		// A connected Wi-Fi network (type 1) sets networkOk true; a connected mobile network (type
		// 0) alone sets it false but still counts as connected; with neither, HttpSocketThread is
		// disabled and the warning shown.
		if(NetworkInfo.State.CONNECTED == wifiState) {
			StockUtil.networkOk = true;
			connected = true;
		}
		else {
			NetworkInfo.State mobileState = cManager.getNetworkInfo(0) != null
					? cManager.getNetworkInfo(0).getState() : wifiState;
			if(NetworkInfo.State.CONNECTED == mobileState) {
				StockUtil.networkOk = false;
				connected = true;
			}
			else {
				connected = false;
			}
		}

		if(!connected) {
			HttpSocketThread.enabled = false;
			this.showMessage("您的网络好像不畅通，请检查网络是否正常连接或尝试其它连接方式。");
		}

		VMRuntime.getRuntime().setMinimumHeapSize(6291456L);
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);

		super.onCreate(savedInstanceState);

		String phoneModel = new StringBuilder(String.valueOf(Build.MANUFACTURER)).append(" ").append(Build.MODEL).toString();
		// Manufacturer and model joined by a space; the check only skips the case where both are
		// empty, and conf.db may override the value below.
		if(phoneModel != null && !phoneModel.equals(" ")) {
			StockUtil.platformType = phoneModel;
		}
		InputStream is = null;
		try {
			// conf.db holds "channel=date[=platform=downloadUrl]"
			is = this.getResources().getAssets().open("conf.db");
			byte[] configData = new byte[is.available()];
			if(is.read(configData) > 0 && configData.length > 0){
				// Line breaks are removed and the text split on "=": for "7=R1=T" the channel is
				// 7, the release text ends in R1 and the platform is T, and a fourth part would
				// set downloadUrl. With two parts only the channel and release text are set. Only
				// IOException is caught here.
				String[] parts = new String(configData).replace("\r\n", "").split("=");
				if(parts.length > 2){
					StockUtil.channelId = Integer.valueOf(parts[0]);
					StockUtil.releaseInfo = "发布日期:" + parts[1];
					StockUtil.platformType = parts[2];
					if(parts.length > 3) StockUtil.downloadUrl = parts[3];
				}
				else if(parts.length > 1){
					StockUtil.channelId = Integer.valueOf(parts[0]);
					StockUtil.releaseInfo = "发布日期:" + parts[1];
				}
			}
		}catch(IOException e) {
		}finally {
			if(is != null) {
				try {
					is.close();
				}
				catch(IOException e) {
				}
			}
		}

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if(CStock.pageManager == null) {
			CStock.pageManager = new CStockManager(this);
		}

		// After a restore request the stored data is read here instead of waiting for the start
		// page.
		if(StockUtil.needsRestore) {
			this.initAppData();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		if(this.connectivityReceiver == null) {
			this.connectivityReceiver = new ConnectionChangeReceiver(this);
		}
		this.registerReceiver(this.connectivityReceiver, intentFilter);

		this.handleWidgetIntent(this.getIntent());

		// A stored index configuration is applied at once; without one a runnable is posted to
		// fetch it, and onIndexLoaded stores the result for later starts.
		String infoContent = this.loadInfoTitle();
		if(infoContent != null && infoContent.length() > 0) {
			CStockManager.loadConfig(infoContent);
		}
		else {
			this.uiHandler.post(new StockDownloadRunnable(this));
		}
		// 滚动公告和蹦蹦消息
		this.requestStringInfo();
		this.requestBengbengInfo();

		this.updateTask = new ScreenStateMonitor(this);
		this.updateTask.setListener(new StockCallbackImpl(this));
		CStockManager.requestUpdate();

		// The crash reporter becomes the default handler for uncaught exceptions on every thread,
		// and its upload is started.
		CrashReporter crashReporter = CrashReporter.getInstance();
		crashReporter.setContext(this);
		Thread.setDefaultUncaughtExceptionHandler(crashReporter);
		crashReporter.startUpload();
		Log.d("CStock","onCreate       end");
	}

	/**
	 * Stops the message service, deletes cached files older than a day from the cache directory
	 * and the card's eStock folder, unregisters the receiver, stops the screen monitor and removes
	 * the sort keys; activityActive is cleared first so no new message dialog appears during
	 * teardown.
	 */
	@Override
	protected void onDestroy() {
		this.activityActive = false;
		Intent intent = new Intent("com.galvizo.service.MessageGetor");
		intent.setPackage(this.getPackageName());
		this.stopService(intent);

		// remove cached files older than one day
		deleteOldFiles(this.getCacheDir(), System.currentTimeMillis() - 86400000L);
		if(isSdCardMounted()){
			File sdcardDir = Environment.getExternalStorageDirectory();
			deleteOldFiles(new File(sdcardDir.getAbsolutePath() + "/eStock/"), System.currentTimeMillis() - 86400000L);
		}
		this.unregisterReceiver(this.connectivityReceiver);

		if(this.updateTask != null) {
			this.updateTask.stop();
		}

		this.clearSettingKeys();

		super.onDestroy();
	}

	/**
	 * Routes keys to the current block. For keys other than back, menu, search, D-pad centre,
	 * left, right and volume: with key navigation on, digits and letters go to handleKey; anything
	 * else reaches the default handling, except on a menu block, where it is swallowed. The result
	 * is true unless the default handling returned otherwise.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if(keyCode != KeyEvent.KEYCODE_BACK
				&& keyCode != KeyEvent.KEYCODE_MENU
				&& keyCode != KeyEvent.KEYCODE_SEARCH
				&& keyCode != KeyEvent.KEYCODE_DPAD_CENTER
				&& keyCode != KeyEvent.KEYCODE_DPAD_LEFT
				&& keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
				&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& keyCode != KeyEvent.KEYCODE_VOLUME_UP)
		{
			if(StockUtil.keyNavigation) {
				if((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
						|| (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)) {
					if(CStockManager.instance.currentBlock != null) {
						CStockManager.instance.currentBlock.handleKey(keyCode, event);
					}
				}
				else if(!(CStock.pageManager.currentBlock instanceof CBlockMenu)) {
					flag = super.onKeyDown(keyCode, event);
				}
			}
			else if(!(CStock.pageManager.currentBlock instanceof CBlockMenu)) {
				flag = super.onKeyDown(keyCode, event);
			}
		}else {
			// The cases use the KeyEvent values: 4 back, 21 and 22 D-pad left and right, 23
			// centre, 24 and 25 volume up and down, 82 menu, 84 search.
			switch(keyCode) {
				case 4: {
					if(CStock.pageManager.currentBlock != null) {
						if(CStock.pageManager.currentBlock instanceof CBlockWelcome) {
							this.confirmExit();
							break;
						}

						// Back on the welcome block, or a back that the block does not handle,
						// asks to exit.
						if(!CStock.pageManager.currentBlock.onKeyDown(keyCode, event)) {
							this.confirmExit();
						}
					}
					break;
				}
				case 21:
				case 22: {
					if(CStock.pageManager.currentBlock != null && !(CStock.pageManager.currentBlock instanceof CBlockMenu)) {
						CStock.pageManager.currentBlock.onKeyDown(keyCode, event);
					}
					break;
				}
				case 23: {
					if(CStock.pageManager.currentBlock != null) {
						CStock.pageManager.currentBlock.onKeyDown(keyCode, event);
					}
					break;
				}
				case 24: {
					flag = super.onKeyDown(keyCode, event);
					break;
				}
				case 25: {
					flag = super.onKeyDown(keyCode, event);
					break;
				}
				case 82: {
					// The menu key is not passed on in landscape (orientation 2).
					if(CStock.pageManager.currentBlock != null
							&& this.getResources().getConfiguration().orientation != 2) {
						CStock.pageManager.currentBlock.onKeyDown(keyCode, event);
					}
					break;
				}
				case 84: {
					if(CStock.pageManager.currentBlock != null
							&& CStock.pageManager.currentBlock.menuButton != null) {
						CStock.pageManager.currentBlock.menuButton.performClick();
					}
					break;
				}
				default:
					break;
			}
		}

		return flag;
	}

	/**
	 * An intent whose buildIntentKey differs from the last one is first read as a widget intent,
	 * and only when that finds no params is it tried as a quote intent; a repeated key goes
	 * straight to the quote check. A handled quote sets skipNextResume so the coming onResume
	 * keeps the screen it opened. The same object as lastIntent is ignored.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		StockUtil.paused = false;
		if(intent != null && this.lastIntent != intent) {
			Intent previous = this.lastIntent;
			boolean changed;
			if(previous == null) {
				changed = true;
			}
			else {
				changed = !CStock.buildIntentKey(previous).equals(CStock.buildIntentKey(intent));
			}

			if(changed) {
				if(!this.handleWidgetIntent(intent) && CStock.handleQuoteIntent(intent)) {
					this.skipNextResume = true;
				}
			}
			else if(CStock.handleQuoteIntent(intent)) {
				this.skipNextResume = true;
			}

			this.lastIntent = intent;
		}
	}

	/**
	 * Marks the app paused, stops the current block's work and timers, and empties the memory
	 * cache.
	 */
	@Override
	protected void onPause() {
		WebView.disablePlatformNotifications();
		StockUtil.paused = true;

		if(CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
			CStockManager.instance.currentBlock.onPause();
			CStockManager.instance.currentBlock.stopTimers();
		}

		MemoryCache.getInstance().clearAll();
		super.onPause();
		this.inForeground = true;
	}

	/**
	 * Decides what to show after any resume, including the direct call from
	 * onConfigurationChanged. It returns early while the channel-specific welcome frame is up or
	 * right after onNewIntent opened a screen. Real work happens only with the screen on and the
	 * keyguard not restricting input; otherwise the current block's content is paused.
	 */
	@Override
	public void onResume() {
		WebView.enablePlatformNotifications();
		String isPausedMsg = " onResume pause :  " + StockUtil.paused;
		super.onResume();
		if(CStock.specialActive) {
			return;
		}

		if(this.skipNextResume) {
			this.skipNextResume = false;
			return;
		}

		KeyguardManager keyG = (KeyguardManager)this.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
		boolean inKeyguardMode;
		if(keyG == null){
			inKeyguardMode = false;
		}else {
			inKeyguardMode = keyG.inKeyguardRestrictedInputMode();
		}
		String isScreenOn = " screen locked : " + inKeyguardMode;
		if(this.screenOn && !inKeyguardMode) {
			// A queued block becomes current; without a manager the NullPointerException is
			// swallowed and the queued block is dropped anyway.
			if(pendingBlock != null) {
				try {
					CStockManager.instance.currentBlock = pendingBlock;
				} catch (NullPointerException e) {}
				pendingBlock = null;
			}

			StockUtil.paused = false;
			if(this.messageDialog != null && this.messageDialog.isShowing()) {
				this.messageDialog.dismiss();
			}

			if(this.alertDialog != null && this.alertDialog.isShowing()){
				this.alertDialog.dismiss();
			}

			// With BuildOptions.enabled, nothing below runs once StockUtil.checkedUpdate is set.
			if(!BuildOptions.enabled || !StockUtil.checkedUpdate) {
				if(CStock.pageManager == null) {
					CStock.pageManager = new CStockManager(this);
				}

				// Without key navigation and away from the login block, this path only calls
				// initStartPage, which acts on the first resume of this activity; the branches
				// below run when key navigation is on or the login block is current.
				if(!StockUtil.keyNavigation
						&& (CStockManager.instance.currentBlock == null
						|| !(CStockManager.instance.currentBlock instanceof CBlockLogin)))
				{
					if(!StockUtil.keyNavigation) {
						this.initStartPage();
					}
				}
				else if(CStockManager.instance != null
						&& CStockManager.instance.currentBlock != null
						&& (!CStockManager.instance.currentBlock.isReady()
						&& !this.fromWidget
						|| this.requestCode == 10))
				{
					// Reached for a block that is not ready and did not come from the widget, or
					// after a result with request code 10: the code is reset and the block marked
					// ready and switched in again, except the pre-chat block, which stays as it
					// is.
					this.requestCode = 0;
					CStockManager.instance.currentBlock.markReady();
					if(CStockManager.instance.currentBlock == null
							|| !(CStockManager.instance.currentBlock instanceof CBlockBeforeEnterUMe))
					{
						switchBlock(CStockManager.instance.currentBlock);
					}
				}
				else {
					// Otherwise the screen to show comes from the current block's layout type and
					// id when it has a positive type and the widget did not start this; otherwise
					// from CStockManager.layoutId with no root frame.
					int defaultLayoutId = CStockManager.layoutId;
					int startLayoutId;
					int rootLayoutId;
					if(CStockManager.instance != null && CStockManager.instance.currentBlock != null && !this.fromWidget) {
						CStockManager.instance.currentBlock.onResume();
						startLayoutId = CStockManager.instance.currentBlock.getLayoutType();
						if(startLayoutId > 0) {
							rootLayoutId = CStockManager.instance.currentBlock.getLayoutId();
						}
						else {
							startLayoutId = defaultLayoutId;
							rootLayoutId = 0;
						}
					}
					else {
						if(CStockManager.instance != null && CStockManager.instance.currentBlock != null && this.fromWidget) {
							CStockManager.instance.currentBlock.onResume();
						}
						startLayoutId = defaultLayoutId;
						rootLayoutId = 0;
					}

					boolean copied;
					CBlock newBlock;
					// With a root layout the screen opens inside that frame through showBlock;
					// without one, showFrame opens it alone.
					if(startLayoutId > 0) {
						if(rootLayoutId != 0) {
							newBlock = (CBlock)CStockManager.showBlock(rootLayoutId, startLayoutId);
						}
						else {
							newBlock = (CBlock)CStockManager.showFrame(startLayoutId);
						}

						if(CStock.startLayout == R.layout.cstock_infotext_net
								&& this.fromWidget
								&& newBlock instanceof CBlockInfoText) {
							// push message opened from the widget
							CBlockInfoText infoText = (CBlockInfoText)newBlock;
							// The info text block gets the message's channel and item, the
							// previous block, title bars turned off unless the URL is one of the
							// stored push titles, and back closing it.
							infoText.setCategory(new Channel(CStock.instance.infoMessage, CStock.instance.infoUrl));
							infoText.setCurrentInfo(new CategoryItem(CStock.instance.infoUrl, "",
									this.getResources().getString(R.string.push_title_name), "", ""));
							infoText.resetState();
							infoText.previousBlock = CStockManager.instance.currentBlock;
							if(this.indexOfPushTitle(CStock.instance.infoUrl) < 0) {
								infoText.disableTitleBars();
							}
							infoText.enableBackClose();
							CStockManager.instance.currentBlock = infoText;
							this.fromWidget = false;
						}

						// Without a current config the view is built once; if that throws, the
						// default config is installed and the build is retried.
						if(StockUtil.currentConfig == null) {
							try {
								newBlock.initView();
							}
							catch(Exception e) {
								StockUtil.currentConfig = StockUtil.defaultConfig;
								newBlock.initView();
							}
						}

						if(StockUtil.needsRestore) {
							CStockManager.instance.currentBlock = newBlock;
						}

						// copyFrom tells whether the new block could take over the old one's
						// state; if not, the old block's views are cleared and it is dropped, and
						// the frame path below sets the screen up from scratch.
						copied = newBlock.copyFrom(CStockManager.instance.currentBlock);
						if(CStockManager.instance.currentBlock != null && !copied) {
							CStockManager.instance.currentBlock.clearViews();
							CStockManager.instance.currentBlock = null;
						}
					}
					else {
						newBlock = CStockManager.instance.currentBlock;
						copied = false;
					}

					// Frame path: the c_block view is initialised and, for a widget launch, given
					// the widget's goods, the add-to-list mode, info tab index 2 or the pushed
					// message; then it loads data and becomes current. With no such view in the
					// content, the new block clears its views and opens the quote view instead.
					if(!copied) {
						CBlock frame = (CBlock)this.findViewById(R.id.c_block);
						if(frame != null) {
							frame.initView();
							if(CStock.startLayout == R.layout.cstock_goods_group) {
								CStock.initialized = true;
								if(this.fromWidget) {
									frame.onDataChanged(new StockQuote(this.goodsId, this.goodsName));
								}
								this.fromWidget = false;
							}

							if(CStock.startLayout == R.layout.cstock_addzxg) {
								if(this.fromWidget) {
									newBlock.initView();
									CStock.initialized = true;
									newBlock.addMode = true;
									this.fromWidget = false;
									CStock.pageManager.currentBlock = newBlock;
								}
							}
							else {
								if(CStock.startLayout == R.layout.cstock_info && this.fromWidget) {
									((CBlockInfo)frame).displayedIndex = 2;
									frame.setTitleText(frame.titleText);
								}
								else if(CStock.startLayout == R.layout.cstock_infotext_net && this.fromWidget) {
									// push message opened from the widget
									CBlockInfoText infoText = (CBlockInfoText)frame;
									infoText.setCategory(new Channel(CStock.instance.infoMessage, CStock.instance.infoUrl));
									infoText.setCurrentInfo(new CategoryItem(CStock.instance.infoUrl, "",
											this.getResources().getString(R.string.push_title_name), "", ""));
									infoText.resetState();
									infoText.previousBlock = CStockManager.instance.currentBlock;
									infoText.setTitleText(infoText.titleText);
									if(this.indexOfPushTitle(CStock.instance.infoUrl) < 0){
										infoText.disableTitleBars();
									}
									infoText.enableBackClose();
								}

								frame.initView();
								if(this.fromWidget){
									frame.refreshContent();
								}

								frame.loadData();
							}
							CStock.pageManager.currentBlock = frame;
						}
						else {
							newBlock.clearViews();
							newBlock.openQuote();
						}
					}
					else {
						// Copied path: a widget launch into the goods group or add-to-list screen
						// is set up here, and the pager attaches itself when getCurrentView3() is
						// a CBlockPiccurGroup.
						if(newBlock != null) {
							if(CStock.startLayout == R.layout.cstock_goods_group) {
								if(this.fromWidget) {
									CStock.initialized = true;
									newBlock.initView();
									newBlock.onDataChanged(new StockQuote(this.goodsId, this.goodsName));
									this.fromWidget = false;
									newBlock.initView();
									if(newBlock instanceof CBlockPager) {
										CBlockPager pager = (CBlockPager)newBlock;
										if(pager.getCurrentView3() instanceof CBlockPiccurGroup) {
											pager.attachPage(pager);
										}
									}
									newBlock.loadData();
									CStock.pageManager.currentBlock = newBlock;
								}
							}
							else if(CStock.startLayout == R.layout.cstock_addzxg && this.fromWidget) {
								newBlock.initView();
								CStock.initialized = true;
								this.fromWidget = false;
								CStock.pageManager.currentBlock = newBlock;
							}
						}

						// After a configuration change the block only redraws; a pending
						// orientation, or any channel but the one checked here, goes through
						// switchBlock. That one channel instead cancels the menu grid's request,
						// shows the welcome frame with the old block as its previous block, and
						// sets specialActive so later resumes leave it alone.
						if(this.configChanged) {
							newBlock.display();
							this.configChanged = false;
							CStock.pendingOrientation = false;
						}
						else if(CStock.pendingOrientation) {
							CStock.switchBlock(newBlock);
							CStock.pendingOrientation = false;
						}
						else if(StockUtil.channelId != 634) {
							CStock.switchBlock(newBlock);
						}
						else {
							if(newBlock instanceof CBlockMenu && ((CBlockMenu)newBlock).grid != null) {
								((CBlockMenu)newBlock).grid.cancelRequest();
							}
							CStock.specialActive = true;
							CStockManager.instance.currentBlock = (CBlock)CStockManager.showBlock(R.layout.cstock_frame_nomenuscroll,
									R.layout.cstock_welcom);
							((CBlock)this.findViewById(R.id.c_block)).initView();
							((CBlock)this.findViewById(R.id.c_block)).previousBlock = newBlock;
						}
					}

					// The activity's manager becomes the shared instance and its running tasks are
					// stopped once the screen has been chosen.
					CStockManager.instance = CStock.pageManager;
					CStock.initialized = true;
					if(CStock.pageManager != null) {
						CStock.pageManager.stopTasks();
					}
				}
			}
		}
		else if(CStock.pageManager != null && CStock.pageManager.currentBlock != null) {
			CStock.pageManager.currentBlock.pauseContent();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// CStockManager.instance has to exist by the time the activity stops.
		if(CStockManager.instance.currentBlock != null) {
			CStockManager.instance.currentBlock.onStop();
		}

		super.onStop();
	}

	/**
	 * Handles the infotype=4 reply into CBlock.stringMessages, which is emptied first, so a bad
	 * reply leaves it empty. In each field real CRLF pairs become a newline; only when there are
	 * none are the four characters of a written-out \r\n replaced, so text holding both keeps the
	 * written-out form.
	 */
	public void onStringRequestSuccess(CacheKeyedRequest request) {
		if(request != null) {
			String EMmsg = (String)request.getResult();
			JSONArray array;
			try {
				array = new JSONArray(EMmsg);
			}
			catch(Exception e) {
				System.out.println("abc>>>>解释滚动信息出错!" + e.getMessage());
				array = null;
			}

			CBlock.stringMessages.removeAllElements();
			if(array != null) {
				for(int i = 0; i < array.length(); ++i) {
					try {
						JSONObject json = array.getJSONObject(i);
						String title = json.getString("title");
						if(title != null){
							if(title.contains("\r\n")) {
								title = title.replace("\r\n", "\n");
							}
							else if(title.contains("\\r\\n")){
								title = title.replace("\\r\\n", "\n");
							}
						}

						String content = json.getString("content");
						if(content != null){
							if(content.contains("\r\n")) {
								content = content.replace("\r\n", "\n");
							}
							else if(content.contains("\\r\\n")){
								content = content.replace("\\r\\n", "\n");
							}
						}

						String createTime = json.getString("createtime");
						if(createTime != null){
							if(createTime.contains("\r\n")) {
								createTime = createTime.replace("\r\n", "\n");
							}
							else if(createTime.contains("\\r\\n")){
								createTime = createTime.replace("\\r\\n", "\n");
							}
						}

						String serverTime = json.getString("servertime");
						if(serverTime != null){
							if(serverTime.contains("\r\n")) {
								serverTime = serverTime.replace("\r\n", "\n");
							}
							else if(serverTime.contains("\\r\\n")){
								serverTime = serverTime.replace("\\r\\n", "\n");
							}
						}

						CmsMessage message = new CmsMessage(title, content, createTime, serverTime);
						CBlock.stringMessages.add(message);
					}
					catch(JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public final int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Width times height at most 76800 counts as small; 320 by 240 gives exactly 76800 and counts.
	 */
	public final boolean isSmallScreen() {
		return this.getScreenWidth()
				* this.getScreenHeight() <= 76800 ? true : false;
	}

	public final boolean isLowResolution() {
		// Only an exact area matches: 480 by 320 gives 153600 and counts, while 480 by 321 does
		// not.
		return this.getScreenWidth() * this.getScreenHeight() == 153600 ?
				true : false;
	}

	public final boolean isLargeScreen() {
		// A height above 600 pixels counts as large, whatever the width.
		return this.getScreenHeight() > 600 ? true : false;
	}

	@Override
	public void startActivity(Intent intent) {
		// Every activity started from here marks this one as not in the foreground; onPause sets
		// the flag back.
		this.inForeground = false;
		super.startActivity(intent);
	}

	public final void startUpdateCheck() {
		// The check runs in StockDataLoader on a new plain thread, off the UI thread.
		StockDataLoader dataLoader = new StockDataLoader(this);
		new Thread(dataLoader).start();
	}

	public final StockInfo createUpdateTask() {
		// The task describes the package at downloadUrl; its name and remark are left empty.
		StockInfo updateTaskInfo = new StockInfo(this);
		updateTaskInfo.setName("");
		updateTaskInfo.setCode(StockUtil.downloadUrl);
		updateTaskInfo.setRemark("");
		return updateTaskInfo;
	}

	/**
	 * Shows a horizontal progress dialog the user cannot cancel and hands it to
	 * StockDownloadThread, which works with it during the download; dismissing the dialog calls
	 * ExitOnDismissListener.
	 */
	protected final void downloadUpdate() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("正在下载最新版本");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new StockCancelListener(this));
		dialog.setOnDismissListener(new ExitOnDismissListener(this));
		dialog.show();
		new StockDownloadThread(this, dialog).start();
	}

	public final void restartApp() {
		Intent intent = new Intent(this, CStock.class);
		// With FLAG_ACTIVITY_SINGLE_TOP an instance already on top receives the intent in
		// onNewIntent instead of a new one being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.startActivity(intent);
	}

	/** Marks the watch list as holding the default stocks that are about to be added. */
	public final void prepareDefaultStocks() {
		StockUtil.defaultStocks = true;
	}

	/** Whether a downloaded update package can be stored. */
	final boolean loadData() {
		// This is the same mounted check downloadFile needs, so false here means downloadFile
		// would return null.
		return isSdCardMounted() && StockUtil.downloadUrl != null && StockUtil.downloadUrl.length() > 0;
	}

	/** Stores the index configuration so that later starts need not download it. */
	public final void onIndexLoaded(String data) {
		// Stored under infotitle, which onCreate reads back through loadInfoTitle on the next
		// start.
		this.saveInfoTitle(data);
	}

	/** Prepares the connection before the first request: network state and proxy. */
	public final void initConnection() {
		// HttpSocketThread.enabled follows whether an active network is available; onCreate
		// disables it when it finds no connection.
		HttpSocketThread.enabled = this.isNetworkAvailable();
		StockUtil.updateProxyState(this);
	}

	/** Redraws the current block after its status data changed. */
	public final void refreshStatus() {
		if(pageManager != null && pageManager.currentBlock != null) {
			// postInvalidate may be called from threads other than the UI thread.
			pageManager.currentBlock.postInvalidate();
		}
	}

	/** Restores the portrait, non-fullscreen window before the menu is shown again. */
	public final void resetContent() {
		// 1 is the portrait orientation request used throughout this class.
		this.setRequestedOrientation(1);
		this.clearFullScreen();
	}

	public final void setFullScreen() {
		// 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, passed as both value and mask, so
		// only that flag is set.
		this.getWindow().setFlags(1024, 1024);
	}

	public final void clearFullScreen() {
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// ---- stock screens ----
	/** 显示框架底部的菜单栏（竖屏个股页） */
	public final void showBottomBar() {
		// The menubar view exists only in frames that include it; elsewhere the call does nothing.
		android.view.View bar = findViewById(R.id.c_menubar);
		if(bar != null) {
			bar.setVisibility(android.view.View.VISIBLE);
		}
	}

	/** 隐藏框架底部的菜单栏（横屏个股页） */
	public final void hideBottomBar() {
		android.view.View bar = findViewById(R.id.c_menubar);
		if(bar != null) {
			bar.setVisibility(android.view.View.GONE);
		}
	}

	/** 显示提示框：cancelText 只关闭提示框，exitText 退出程序 */
	public final void showDialog(String title, String message, String cancelText, String exitText) {
		// A null listener on the cancel button still closes the dialog, since AlertDialog buttons
		// dismiss by default.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setNegativeButton(cancelText, null)
				.setPositiveButton(exitText, new StockOkClickListener(this))
				.create().show();
	}

	/** 注销后保存清空了的登录信息与自选股，不留下旧会话的数据 */
	public final void reset() {
		// saveAll also stops the manager's polling and rolling.
		this.saveAll();
	}


	// ---- home screen ----
	/** 网络提示后重试：按网络状态重新连接，当前块重新请求数据 */
	public final void retry() {
		// The connection is prepared before the reload, and resetLoad comes before loadData, so
		// the block requests again under the new network and proxy state.
		this.initConnection();
		if(pageManager != null && pageManager.currentBlock != null) {
			pageManager.currentBlock.resetLoad();
			pageManager.currentBlock.loadData();
		}
	}

	/** 换了登录账号：清除登录状态与会话号，之后的请求重新登录 */
	public final void refreshSession() {
		StockUtil.loggedIn = false;
		StockUtil.sessionId = 0;
	}

	/** 保存刷新频率，当前块按新频率重新请求 */
	public final void applyRefreshRate() {
		// The settings are written only when StockUtil.settingsChanged is set, but the block is
		// reset and reloaded either way.
		this.saveSettings();
		if(pageManager != null && pageManager.currentBlock != null) {
			pageManager.currentBlock.resetLoad();
			pageManager.currentBlock.loadData();
		}
	}

	/** 保存首页设置（下次生成首页时用） */
	public final void applyHomeMode() {
		this.saveSettings();
	}

	/** 短暂显示一条提示 */
	public final void showToast(String text) {
		android.widget.Toast.makeText(this, text, android.widget.Toast.LENGTH_SHORT).show();
	}


	// ---- system pages ----
	/** 注册密码改变后重新连接：清除登录状态，用新密码重新登录，按网络状态重新连接，当前块重新请求数据 */
	public final void reconnect() {
		StockUtil.loggedIn = false;
		// The login is sent with a null argument before retry() reconnects and reloads.
		HttpSocketThread.sendLogin(null);
		this.retry();
	}

	/** 当前块是否为首页菜单块 */
	public final boolean isOnHomePage() {
		// True only when the current block is the very menu object the manager keeps, not merely
		// another menu block.
		return pageManager != null && pageManager.currentBlock != null
				&& pageManager.currentBlock == pageManager.menuBlock;
	}

	/** 清除注册信息之后：保存设置和（已清空的）自选股列表 */
	public final void clearStockState() {
		this.saveSettings();
		// Both the old ZXG key and ZXGNAME are written, each in the current named format.
		this.saveList("ZXG", StockUtil.selectedStocks);
		this.saveList("ZXGNAME", StockUtil.selectedStocks);
	}

	// ---- background services ----
	/**
	 * The app's start starts its background services, which its close stops (MessageGetor) or
	 * resets (PushService2): the message count, the price alerts and the push list, each for the
	 * user whose settings were just loaded, and again for the user who logs in.
	 */
	public final void startServices() {
		// The message and alert services both receive the phone number that loadSettings filled;
		// of these services, only MessageGetor is stopped by onDestroy.
		Intent messages = new Intent(this, com.galvizo.service.MessageGetor.class);
		messages.putExtra(com.galvizo.service.MessageGetor.userIdKey, StockUtil.phoneNumber);
		this.startService(messages);
		Intent alerts = new Intent(this, com.galvizo.service.SWAlertMessageGetor.class);
		alerts.setAction("SYWG.AlertMessageGetor.INIT");
		alerts.putExtra(com.galvizo.service.SWAlertMessageGetor.userIdKey, StockUtil.phoneNumber);
		this.startService(alerts);
		// The push service receives only its init action.
		this.startService(new Intent(this, cn.galvizo.push.PushService2.class).setAction("SYWG.PUSHSERVICE2.INIT"));
	}
}
