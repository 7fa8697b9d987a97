/*
 * Runs the welcome screen. On entry it loads any cached ad image record. If a saved phone number
 * and short name are both well formed, it logs in straight away; otherwise it downloads a server
 * list, falling back to a local copy. Parsed entries fill both ServerList.servers and
 * StockUtil.accounts. The code then either pings every server or applies the chosen address and
 * checks the network before logging in. While login is waiting, a ProgressTimerThread runs:
 * finishSingleShot or onProgressTick post ProgressFinishTask to mainHandler, and handleTimeout
 * leaves the page and reports failure. Most state is shared through static StockUtil fields.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.AccountInfo;
import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.ServerList;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.CacheStore;
import cn.galvizo.model.DataReader;
import cn.galvizo.model.DataWriter;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;

import com.galvizo.ui.SwSiteSelection;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CBlockWelcome extends cn.galvizo.ui.CBlock {
	
	private static int sCounter = 0;
	// Properties //
	protected String welcomeText = "欢迎使用示例证券";
	/**
	 * Created only by this class and never added to a layout here.
	 */
	private TextView infoTextView = null;
	private ImageView backgroundImage = null ;
	/**
	 * Timer that limits how long login may wait. Every stop path in this class sets its progress
	 * to 999 and then drops the reference, and startRequest reuses it while it is non-null.
	 */
	private ProgressTimerThread testThread = null;
	private int defaultMode = StockUtil.defaultMode;
	/**
	 * Set by startRequest and cleared by stopWaiting. finishSingleShot and onProgressTick post a
	 * finish task only while it is true.
	 */
	boolean loginPending = false;
	private Handler welcomeHandler = null;
	Handler callbackHandler = null;
	/**
	 * Bound to the looper of the thread that builds the block. Work from the data thread, such as
	 * finishSingleShot, is posted through it so that UI changes happen on that looper.
	 */
	Handler mainHandler = new Handler();
	private Button siteButton = null;
	
	//自动登录失败后重新登录
	boolean loginRestarted = false;
	
	//登录列表请求操作-----------------------------------------------------------
	protected RequestQueue requestTask = null;
	protected RequestQueue backupTask = null;
	protected SwSiteSelection siteSelection = null;
	/**
	 * Default popup size only; showSiteSelection recomputes both values from the block's bounds
	 * before positioning.
	 */
	protected int popupWidth = 400;
	protected int popupHeight = 600;	
	
	//广告信息-----------------------------------------------------------------

	protected String adImgName = "";
	protected long lastUpdateTime = 0;
	/**
	 * Stays true unless initView finds an 11-character phone number and a 6-character short name.
	 * While it is true, the server-list paths and showSiteSelection never show the login-failed
	 * dialog.
	 */
	protected boolean configInvalid = true;
	
	public boolean fetchingServerList = false;

	//欢迎页状态---------------------------------------------------------------
	/** 广告图片所在的表 */
	protected String dbOpenMode = "estock";
	/** 正在取服务器列表或登录 */
	boolean isBusy = false;
	/** 启动时显示的欢迎页 */
	boolean isStartup = false;
	/** 欢迎页提示信息 */
	protected String noticeText = "";
	/** 缓存的广告图片 */
	protected Bitmap adBitmap = null;
	/** 保存的注册信息已通过登录验证 */
	boolean loginVerified = false;
	/** 登录提示框 */
	Dialog loginDialog = null;
	/** 菜单栏上的取消按钮 */
	protected View cancelButton = null;
	protected View contentView = null;
	/** 站点选择框的容器 */
	protected LinearLayout containerLayout = null;
	/** 选择站点后需要重新登录 */
	boolean loginStarted = false;
	boolean serverChanged = false;

	// Constructors //
	public CBlockWelcome(Context context) {
		super(context);
	}
	
	public CBlockWelcome(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Stores one record under "adimgdata": the name, the data length, the offset of the image
	 * bytes, then the bytes. It returns true when nothing had to be written (same name or empty
	 * data) and false only if an exception occurs, including null data.
	 */
	private boolean cacheAdImage(byte[] data, String imgName){
		boolean result = false;
		try{
			int dataSize = data.length;
			CacheStore cStore;
			// Same name as the cached image, so the existing record is kept.
			if(!imgName.equals(adImgName)){
				
				if(dataSize > 0){
					
					cStore = CacheStore.open(CStock.instance, "emstock.db", dbOpenMode);
					// The old record is removed first so that only one image is ever stored under
					// the key.
					cStore.remove("adimgdata");
					DataWriter dWriter = new DataWriter();
					DataWriter dWriter2 = new DataWriter();
					
					dWriter.writeUTF(imgName);
					dWriter.writeInt(dataSize);
					// The offset is the header size so far plus the 4 bytes of this int itself.
					// For example, a 10-byte header gives 14, which is where the image data
					// starts; initView relies on this value.
					dWriter.writeInt(dWriter.buffer.toByteArray().length + 4);
					dWriter.writeBytes(data);
					
					dWriter.buffer.close();
					
					byte[] cacheBytes = dWriter.buffer.toByteArray();
					cStore.save("adimgdata", cacheBytes);
					cStore.close();
					dWriter.close();
					dWriter = null;
				}
			}
			result = true;
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * 检查网络连接并启动测试线程
	 */
	final void startNetworkTest() {
		// Any single CONNECTED interface is enough. With no ConnectivityManager or no connected
		// interface, socket traffic is disabled and only the error is shown, so no login starts.
		boolean ok = false;
		ConnectivityManager manager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo[] infoList = manager.getAllNetworkInfo();
			if (infoList != null) {
				for (int i = 0; i < infoList.length; ++i) {
					if (infoList[i].getState() == NetworkInfo.State.CONNECTED) {
						ok = true;
						break;
					}
				}
			}
		}
		if (ok == false)
		{
			HttpSocketThread.enabled = false;
			showNetworkError();
		}
		else
			ok = true;
		
		if (ok) {
			// Order matters: the connection is initialised before the timer starts and before
			// startRequest sends the login.
			CStock.instance.initConnection();
			testThread = new ProgressTimerThread(this);
			testThread.start();
			startRequest();
		}
	}
	
	private void dismissLoginDialog()
	{
		// A null check is needed because loginDialog may never have been created.
		if (loginDialog != null && loginDialog.isShowing())
			loginDialog.dismiss();
	}
	
	private int startLatencyTest() {
		Log.d("CBlockWelcome", "gc>>>>开始行情测速");
		// Previous results are cleared before new ping threads start filling it.
		StockUtil.siteSpeeds.clear();
		if(StockUtil.accounts != null) {
			// Shared by all ping threads, each writing its own index. Every slot starts at 100000,
			// and entries skipped for a bad port keep that value.
			long latencyList[] = new long[StockUtil.accounts.size()];
			for (int cnt = 0; cnt < StockUtil.accounts.size(); ++cnt)
				latencyList[cnt] = 100000;
			for (int cnt = 0; cnt < StockUtil.accounts.size(); ++cnt) {
				String host = ((AccountInfo) StockUtil.accounts.get(cnt)).getUrl();
				// The port is kept in the path field, because splitHostPort put it there.
				String port = ((AccountInfo) StockUtil.accounts.get(cnt)).getPath();
				Integer portNumber;
				try {
					// A non-numeric port, such as the empty string produced from a blank "lbip",
					// skips that server.
					portNumber = Integer.valueOf(port);
				} catch (NumberFormatException e) {
					continue;
				}
				ServerPingThread testThread2 = new ServerPingThread(this, host, portNumber, latencyList, cnt);
				testThread2.start();
			}
		}
		// Posted even when no ping threads started, so after 6000 ms NoServerNoticeTask runs in
		// every case.
		mainHandler.postDelayed(new NoServerNoticeTask(this), 6000);
		return 0;
	}
	
	private AlertDialog showLoginFailedDialog() {
		// Made non-cancelable on both the builder and the dialog, so the user must pick a button.
		// "确定" goes to LogoutConfirmListener and "退出" to DisconnectDialogListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setCancelable(false);
		builder.setTitle("登录失败");
		builder.setMessage("您可能在其他手机终端修改过“注册密码”，请进入软件后用新的注册密码重新提交注册。");
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setButton("确定", new LogoutConfirmListener(this));
		dialog.setButton2("退出", new DisconnectDialogListener(this));
		dialog.show();
		return dialog;		
	}
	
	// 重置登录状态后重新登录
	void restartLogin() {
		// Login flags and isBusy are reset before retrying so that the new attempt starts from a
		// logged-out state.
		StockUtil.loggedIn = false;
		StockUtil.loginState = 0;
		isBusy = false;
		isStartup = true;
		// Without saved login info there is nothing to retry, so main content is refreshed
		// instead.
		if (hasLoginInfo()) {
			Log.d("CBlockWelcome", "restLogin----------------StartTest");
			startNetworkTest();
		} else {
			Log.d("CBlockWelcome", "restLogin----------------SetMainBlock");
			CStockManager.instance.refreshContent();
		}
	}
	
	@Override
	public final void onPause() {
	}
	
	@Override
	public final boolean initMenuBar() {
		// The cancel button is created once and reused; without a toolbar, false is returned and
		// nothing is built.
		if (toolbar == null)
			return false;
		else if (cancelButton == null) {
			cancelButton = createToolButton(R.drawable.caidan, "取消");
			cancelButton.setOnClickListener(new WelcomeActionListener(this));
		}
		return true;
	}
	
	/**
	 * Splits at the first colon and trims both parts. "host:8080" gives {"host","8080"}, "host"
	 * gives {"host","80"}, null or blank gives {"",""}, and "a:b:c" gives {"a","b:c"}.
	 */
	private static String[] splitHostPort(String hostPortString) {
		String hostName;
		String portNumber;
		if (hostPortString == null || hostPortString.trim().length() == 0) {
			hostName = "";
			portNumber = "";
		} else {
			int splitIndex = hostPortString.indexOf(":");
			if (splitIndex == -1) {
				hostName = hostPortString.trim();
				portNumber = "80";
			} else {
				hostName = hostPortString.substring(0, splitIndex).trim();
				portNumber = hostPortString.substring(splitIndex + 1).trim();
			}
		}
		String[] result = new String[] {hostName, portNumber};
		return result;
	}
	
	private static void applyServerAddress(int serverIndex) {
		ServerList.getInstance().select(serverIndex);
		AccountInfo serverInfo = ServerList.getInstance().getSelected();
		// The ServerList selection wins. StockUtil.accounts is used only when nothing is selected
		// and the index is in range; otherwise both URLs keep their old values.
		if (serverInfo != null) {
			StockUtil.serverUrl = "http://" + serverInfo.getUrl() + ":" + serverInfo.getPath();
			StockUtil.baseUrl = "http://" + serverInfo.getToken() + ":" + serverInfo.getLabel();
		} else if (StockUtil.accounts != null){
			if (serverIndex >= 0 && serverIndex < StockUtil.accounts.size()) {
				AccountInfo accountInfo = (AccountInfo) StockUtil.accounts.get(serverIndex);
				if (accountInfo != null) {
					StockUtil.serverUrl = "http://" + accountInfo.getUrl() + ":" + accountInfo.getPath();
					StockUtil.baseUrl = "http://" + accountInfo.getToken() + ":" + accountInfo.getLabel();
				}
			}
		}		
	}
	/**
	 * Before login the request is 8 bytes long, which matches the two 4-byte ints that
	 * writeRequest writes.
	 */
	@Override
	public final int getRequestLength() { return StockUtil.loggedIn ? 4 : 8; }
	@Override
	public final short getDataType() { return StockUtil.loggedIn ? (short) 0 : (short) 1101; }
	@Override
	public final short getIoType() { return 2; }
	@Override
	public final void initView() {
		Log.d("CBlockWelcome", "InitBlock=======================");
		super.initView();

		// Marks this as the startup screen before the cached ad and the login decision are
		// processed.
		isStartup = true;
		CacheStore cStore = null;
		
		noticeText = "欢迎使用示例证券客户端，客服热线：400-000-0000。";
		// The existence check avoids opening, and so creating, the cache database when it was
		// never written.
		if(CacheStore.exists(getContext(), "emstock.db")){
			try{
				cStore = CacheStore.open(getContext(), "emstock.db", dbOpenMode);
				byte[] ImgData = cStore.load("adimgdata");
				if(ImgData != null){
					DataReader dReader = new DataReader("",ImgData);
					adImgName =  dReader.readString();
					int imgDataLength =  dReader.readInt();
					int startPos = dReader.readInt();//记录的图片起始数据
					// Only decodes when the stored length matches the bytes after the offset. For
					// example, a 1014-byte record with offset 14 must declare 1000; anything else
					// leaves adBitmap null.
					if(imgDataLength > 0 && imgDataLength == (ImgData.length - startPos)){
						adBitmap = BitmapFactory.decodeByteArray(ImgData, startPos, imgDataLength);
					}
					dReader.close();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				// The store is closed in finally so that a corrupt record cannot leave it open.
				if(cStore != null){
					cStore.close();
				}
			}
		}
		
		backgroundImage = new ImageView(getContext());
		

		try{
			backgroundImage.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.defaultimg_port));
		}catch(Exception e){
			e.printStackTrace();
		}
		LinearLayout.LayoutParams lpBackground = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lpBackground.gravity = Gravity.CENTER;
		backgroundImage.setLayoutParams(lpBackground);
		backgroundImage.setFocusable(false);
		backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY );
		
		createTextView();
		// Must follow the creation of backgroundImage, because attachImageToScroll adds that view.
		attachImageToScroll();
		setFocusable(true);
		//初始化系统自带选择网点按钮
		if(siteButton == null){
			siteButton = (Button)findViewById(R.id.btn_choose_site);
			if(siteButton != null){
				siteButton.setOnClickListener(new WelcomeButtonListener(this));
			}
		}
		// A complete registration means login can go ahead directly with the current server. Any
		// other value triggers the server-list download first.
		if (!StockUtil.phoneNumber.equals("") && StockUtil.phoneNumber.length() == 11 && StockUtil.shortName.equals("") == false && StockUtil.shortName.length() == 6) {
			configInvalid = false;
			isBusy = false;
			isStartup = true;
			startRequest();
		} else {
			fetchingServerList = true;
			Log.d("CBlockWelcome", "------------1------------");
			String ServerlistUrl = StockUtil.serverListUrl;
			requestServerList(ServerlistUrl);
		}
	}
	@Override
	public final void writeRequest(DataOutputStream out) {
		try {
			out.writeInt((short)203);							// 期望接收的数据操作
			out.writeInt(0);									// 期望接收的数据长度
		} catch (Exception e) { }
	}
	@Override
	public final boolean readResponse(DataInputStream in, HttpSocketThread thread) {
		try {
			// The body is not read. Marking the thread finished ends this exchange, and the method
			// always returns true.
			thread.finished = true;
		} catch (Exception e) {}
		return true;
	}
	@Override
	public void onRelease() {
		super.onRelease();
		// Stops the login timer so it does not keep running after the block is released.
		if (testThread != null) {
			testThread.progress = 999;
			testThread = null;
		}
		// The ad bitmap is kept until login succeeds, so a welcome page shown again before login
		// can still use it.
		if (StockUtil.loggedIn)
			adBitmap = null;
	}
	
	@Override
	public boolean hasLoginInfo() {
		// Needs a login name or a phone number. A phone number with an empty short name is treated
		// as incomplete, so it returns false.
		if (!(StockUtil.loginName != null && StockUtil.loginName.length() != 0 || 
				StockUtil.phoneNumber != null && StockUtil.phoneNumber.length() != 0))
		{
			return false;
		}
		if (StockUtil.phoneNumber != null && StockUtil.phoneNumber.length() > 0 && (StockUtil.shortName == null || StockUtil.shortName.length() == 0)) {
			return false;
		}
		return true;
	}

	@Override
	public final void onRequestFailed() {
		// A failed request ends the wait immediately instead of letting the timer run out.
		if (testThread != null)
			testThread.progress = 999;
		// The menu task is posted through the toolbar only while this block is still current, so a
		// block shown later is not touched.
		if (CStockManager.instance.currentBlock == this && toolbar != null) {
			toolbar.post(new MenuButtonTask(this));
		}
	}
	@Override
	public final void display() {
		// Without login info the welcome page is skipped and main content is shown directly.
		if (!hasLoginInfo())
			CStockManager.instance.refreshContent();
		else
			super.display();
	}
	
	/**
	 * imgURL is used only as the cache name. The method does blocking network I/O, so it has to
	 * run off the main thread; the Android platform rejects network calls there.
	 */
	public final void downloadAdImage(String StrURL, String imgURL) {
		String adImageUrl = StrURL;
		String imgName = imgURL;
		HttpURLConnection connection = null;
		URL url;
		InputStream is = null;
		int contentLength;
		String status = "image****start*********"+adImageUrl;
		try {
			url = new URL(adImageUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			is = connection.getInputStream();
			contentLength = connection.getContentLength();
			byte[] bytesData =null;
			// An unknown (-1) or zero content length reads nothing and caches nothing.
			if(is != null && contentLength >0){
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
				int offset = 0;
				while (offset < contentLength) {
					// Reads at most the remaining length in 8192-byte chunks. For example, a
					// length of 20000 gives reads of 8192, 8192 and 3616 bytes.
					int count = is.read(chunk, 0, Math.min(chunk.length, contentLength - offset));
					// 数据流提前结束
					if (count < 0)
						break;
					received.write(chunk, 0, count);
					offset += count;
					String progress = "image********"+offset;
				}
				bytesData = received.toByteArray();
				// Bytes are cached only when they decode as a bitmap, so a truncated or non-image
				// body is discarded.
				Bitmap bmpTest=BitmapFactory.decodeByteArray(bytesData, 0, bytesData.length);
				if(bmpTest!=null){
					this.cacheAdImage(bytesData, imgName);
				}
			}
			String endStatus = "image****end*********"+adImageUrl;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (connection != null)
				connection.disconnect();
		}
	}
	public final PopupWindow getPopupWindow() { return popupWindow; }
	@Override
	public final void attachImageToScroll() {
		ScrollView scrollView = ((ScrollView) findView(R.id.e_scrolltextview));
		if (scrollView != null) {
			scrollView.setVerticalFadingEdgeEnabled(false);
			// Replaces whatever the scroll view held with the background image; if the layout has
			// no scroll view, nothing happens.
			scrollView.removeAllViews();
			scrollView.addView(backgroundImage);	
		}
	}
	@Override
	public final void readIoResponse(DataInputStream in, HttpSocketThread thread) {
		super.readIoResponse(in, thread);
	}
	protected void createTextView() {
		if (infoTextView == null) {
			LinearLayout.LayoutParams lpBackground = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			infoTextView = new TextView(getContext());
			infoTextView.setLayoutParams(lpBackground);
			infoTextView.setTextSize(StockUtil.fontSize);//设置字体大小。
		}
	}

	protected final void clearCurrentBlock() {
		// Refreshes only while this block is still current, so a block the user already moved to
		// is not replaced.
		if (CStockManager.instance.currentBlock == this)
			CStockManager.instance.refreshContent();
	}

	/** 网络不通时提示 */
	final void showNetworkError() {
		CStock.instance.showMessage("您的网络好像不畅通，请检查网络是否正常连接或尝试其它连接方式。");
	}

	/** 用保存的注册信息（手机号与密码）登录，计时等待应答 */
	final void startRequest() {
		// Both flags are set before sendLogin because the reply may finish on the data thread at
		// any time, and finishSingleShot checks loginPending.
		loginPending = true;
		singleShot = true;
		if (testThread == null) {
			testThread = new ProgressTimerThread(this);
			testThread.start();
		}
		HttpSocketThread.sendLogin(this);
	}

	/** 登录应答已读完（数据线程中）：记下是否登录成功，结束等待 */
	@Override
	public final void finishSingleShot() {
		// The base handling runs first. The login result is then copied into loginVerified before
		// the finish task reaches the main thread.
		super.finishSingleShot();
		if (loginPending && testThread != null) {
			loginVerified = StockUtil.loggedIn;
			mainHandler.post(new ProgressFinishTask(testThread));
		}
	}

	/** 等待登录时计时线程每 20 秒调用一次：登录应答已收到时结束等待 */
	final void onProgressTick() {
		// Covers replies that ended without finishSingleShot: requestPending being false means no
		// request is outstanding.
		if (loginPending && !requestPending && testThread != null) {
			loginVerified = StockUtil.loggedIn;
			mainHandler.post(new ProgressFinishTask(testThread));
		}
	}

	/** 等待结束（应答已到或超时）：停止请求，离开欢迎页进入首页；没有登录成功时提示登录失败 */
	final void handleTimeout() {
		// The request is cancelled before the page is left, so a late reply cannot act on this
		// block. The failure dialog is shown after the page change.
		cancelRequest();
		clearCurrentBlock();
		if (!loginVerified) {
			showLoginFailedDialog();
		}
	}

	/** 停止等待登录 */
	final void stopWaiting() {
		// Cleared first so that a tick or reply arriving now posts no further finish task.
		loginPending = false;
		if (testThread != null) {
			testThread.progress = 999;
			testThread = null;
		}
		dismissLoginDialog();
	}

	/** 测速选定服务器后继续启动 */
	final void onServerSelected() {
		// Same tail as the server-list handlers: with login info, continue to the network check
		// and login; without it, go to main content.
		isBusy = false;
		dismissLoginDialog();
		if (hasLoginInfo())
			startNetworkTest();
		else
			CStockManager.instance.refreshContent();
	}

	/** 有保存的注册信息时由本块重新登录 */
	final boolean canConnect() {
		return hasLoginInfo();
	}

	final void connect() {
		// isBusy is cleared before the network check so that a new login can start.
		isBusy = false;
		startNetworkTest();
	}

	/** 取消/确定按钮：不再等待登录，进入首页 */
	final void confirmAction() {
		// The wait is stopped before leaving the page, so the timer cannot later call
		// handleTimeout.
		stopWaiting();
		clearCurrentBlock();
	}

	/** 打开选择网点页面 */
	final void proceed() {
		mainHandler.post(new SiteSelectionRunnable(this, false));
	}

	/** 在菜单栏上添加按钮（图标在上，文字在下） */
	protected final View createToolButton(int icon, String text) {
		Button button = new Button(getContext());
		// Placing the icon in the top drawable slot puts it above the text. The button is returned
		// even when there is no toolbar to add it to.
		button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		button.setText(text);
		if (toolbar != null)
			toolbar.addView(button);
		return button;
	}

	final View addToolbarButton(int icon, String text) {
		return createToolButton(icon, text);
	}
	
		
	/**
	 * 显示选择服务器页面
	 */
	public final void showSiteSelection() {
		Log.e("CBlockWelcome", "显示站点选择框-----------------");
		
		View inflatedContent = null;
		// The view is built and its server-list request started only on the first call.
		// inflatedContent is non-null only then, so popup content and size are set once.
		if (siteSelection == null) {
			LinearLayout parentLayout = new LinearLayout(getContext());
			LinearLayout.LayoutParams lpBackground = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			
			parentLayout.setLayoutParams(lpBackground);
			LayoutInflater inflater = CStock.instance.getLayoutInflater();
			inflatedContent = inflater.inflate(R.layout.sw_system_site_page, parentLayout);
			siteSelection = (SwSiteSelection)inflatedContent.findViewById(R.id.c_block);
			siteSelection.autoSpeedTest = true;
			siteSelection.setupViews();
			siteSelection.requestServerList();
		}

		// Example: right edge 720 gives width 710. Height is the block height minus 26 on screens
		// up to 900 pixels tall; otherwise it is three quarters of the block height, so 1200
		// becomes 900.
		this.popupWidth = this.getRight() - 2 *5;
		int screenHeight = (CStock.instance != null) ? CStock.instance.getScreenHeight() : 0;
		if(screenHeight <= 900)
			this.popupHeight = this.getHeight() - 2 * 13;
		else
			this.popupHeight =(int)( (double)this.getHeight()*3 / 4);
		
		if(inflatedContent != null){
			int o_width = this.popupWidth;
			int o_height = this.popupHeight;
			if (popupWindow == null){
				popupWindow = new PopupWindow(getContext());
			}
			// A background drawable is set so that the outside-touchable and focusable settings
			// can dismiss the popup on older platform versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			if (inflatedContent != null) {
				popupWindow.setContentView(inflatedContent);
				SwSiteSelection ss = null;
				ss = (SwSiteSelection)inflatedContent.findViewById(R.id.c_block);
				ss.sitePopup = popupWindow;
			}
			popupWindow.setWidth(o_width);
			popupWindow.setHeight(o_height);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}

		if(popupWindow != null){
			popupWindow.setOnDismissListener(new ServerPopupDismissListener(this));
			// Acts as a toggle: a showing popup is dismissed. Otherwise the x offset centres it
			// (720 and 710 give 5), and the y offset is measured from the bottom of the screen.
			if (!popupWindow.isShowing()) {
				int height;
				int[] iLocation = new int[2];
				this.getLocationInWindow(iLocation);
				int currentScreen = CStock.instance.getScreenHeight();
				height = (currentScreen - this.popupHeight) / 2;
				if(CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT){
					popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.LEFT, (this.getRight() - this.popupWidth) / 2, height);
				}else{
					popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.LEFT, (this.getRight() - this.popupWidth) / 2, height);
				}
			} else {
				
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
			//提示不能登录的信息
			if(!loginVerified && !configInvalid) {
				showLoginFailedDialog();
			}
		}
	}
	public final SwSiteSelection getSiteSelection(){
		return siteSelection;
	}
	
	@Override
	public final void clearViews() {
		// The timer is stopped and view references dropped before the base class clears its views.
		if (testThread != null) {
			testThread.progress = 999;
			testThread = null;
		}
		contentView = null;
		infoTextView = null;
		backgroundImage  = null;
		super.clearViews();
	}
	
	public final void requestServerList(String s){
		Log.e("CBlockWelcome", "下载serverlist.txt-----------------" + s);
		CacheKeyedRequest request = new CacheKeyedRequest();
		request.setUrl(s);
		request.socketTimeout = 8000;
		request.connectTimeout = 8000;
		request.stop();
		
		// With remote lists disabled, this URL never reaches the network; the local list is used
		// right away through the error path.
		if(!StockUtil.remoteListEnabled && s.contains("hy/serverlist.txt"))
		{
			onStringRequestError(null);
			return;
		}
		else
			request.setSuccessCallback(this, "onStringRequestStart");
		request.setErrorCallback(this, "onStringRequestError");
		
		// Any earlier queue is cancelled, so only the latest server-list request can deliver a
		// callback.
		if(requestTask != null)
		{
			requestTask.cancelAll();
			requestTask = null;
		}
		if(requestTask == null)
		{
			requestTask = new RequestQueue();
			requestTask.enqueue(request);
		}
	}
		
		public void onADImgNameRequestSuccess(CacheKeyedRequest request){
			if(request != null){
				// The result is taken as the image name, and the download runs on its own thread.
				String imgName = (String)request.getResult();
				ImageDownloadThread downLoadtd = 
						new ImageDownloadThread(this,imgName);
				downLoadtd.start();
			}
		}
		
		public void onStringRequestError(CacheKeyedRequest request){
			Log.d("CBlockWelcome", "onStringRequestError-----------------");
			JSONArray jsonServer = null;
			int len = 0;
			try{
				// Keeps the text from the first "[" to the last "]", so "x=[...];" becomes
				// "[...]". Text without brackets makes substring throw, which leaves len at 0.
				String sIP = getLocalServerList();
				int fromIndex = sIP.indexOf("[");
				int endIndex = sIP.lastIndexOf("]");
				sIP = sIP.substring(fromIndex, endIndex + 1);
				jsonServer = new JSONArray(sIP);
				len = jsonServer.length();
			}catch(Exception e){
				System.out.println("CBlockWelcome类中的onStringRequestError方法取本地出错！");
				len = 0;
			}
			// Both lists are cleared only when new entries exist, so a failed parse keeps the
			// previous servers.
			if (len > 0) {
				ServerList.servers.clear();
				StockUtil.accounts.clear();
			}	
			String jsonString = "";
			for (int i = 0; i < len; i++) {
				try {
					// Each element's "server" field holds JSON text that is parsed a second time.
					// An entry missing any key throws JSONException and is skipped; the others are
					// still added.
					jsonString = jsonServer.getJSONObject(i).getString("server");
					JSONObject object = new JSONObject(jsonString);
					AccountInfo account = new AccountInfo();
					account.setName(object.getString("lbname"));
					String strLB = object.getString("lbip");
					String[] strLBArr = splitHostPort(strLB);
					account.setUrl(strLBArr[0]);
					account.setPath(strLBArr[1]);
					account.setPassword(object.getString("infoname"));
					String strInfo = object.getString("infoip");
					String[] strInfoArr = splitHostPort(strInfo);
					account.setToken(strInfoArr[0]);
					account.setLabel(strInfoArr[1]);
					account.setHost(object.getString("tradename"));
					String strTrade = object.getString("tradeip");
					String[] strTradeArr = splitHostPort(strTrade);
					account.setPort(strTradeArr[0]);
					account.setUser(strTradeArr[1]);
					ServerList.servers.add(account);
					StockUtil.accounts.add(account);
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}			
			Log.d("CBlockWelcome","for   end-----------------");
			//测试网速
			if(StockUtil.speedTestEnabled){
				if (callbackHandler != null) {
					callbackHandler = null;
				}
				if (popupWindow != null && popupWindow.isShowing() == true) {
					popupWindow.dismiss();
				}	
				startLatencyTest();
			}else{
				if(!loginVerified && !configInvalid)
				{
					//提示不能登录的信息
					showLoginFailedDialog();
				}
				else
				{
					applyServerAddress(StockUtil.selectedSiteIndex);
					isBusy = false;
					dismissLoginDialog();
					if (hasLoginInfo())
						startNetworkTest();
					else
						CStockManager.instance.refreshContent();
				}
			}
		}

		/* 请求服务器列表成功后的处理
		*/
		public void onStringRequestStart(CacheKeyedRequest request) {
			// Handles a downloaded list the same way as onStringRequestError, except that the
			// local list is used only when the downloaded text does not parse.
			Log.d("CBlockWelcome", "onStringRequestStart-----------------"+request.getUrl());
			if (request != null) {
				JSONArray jsonServer = null;
				int len = 0;
				try {
					String endIndexTemp = (String) request.getResult();
					int startIndexTemp = endIndexTemp.indexOf("[");
					int endIndex = endIndexTemp.lastIndexOf("]");
					endIndexTemp = endIndexTemp.substring(startIndexTemp, endIndex + 1);
					jsonServer = new JSONArray(endIndexTemp);
					endIndexTemp = null;
				} catch (Exception e) {
					System.out.println("登录列表解释出错!" + e.getMessage());
					jsonServer = null;
				}
				if(jsonServer != null){
					len = jsonServer.length();
				}else{
					try{
						String sIP = getLocalServerList();
						int fromIndex = sIP.indexOf("[");
						int endIndex = sIP.lastIndexOf("]");
						sIP = sIP.substring(fromIndex, endIndex + 1);
						jsonServer = new JSONArray(sIP);
						len = jsonServer.length();
					}catch(Exception e){
						System.out.println("CBlockWelcome类中的onStringRequestStart方法取本地出错！");
						len = 0;
					}
				}
				
				// As in the error path, old lists survive when nothing parsed.
				if (len > 0) {
					ServerList.servers.clear();
					StockUtil.accounts.clear();
				}	
				for (int i = 0; i < len; i++) {
					try {
						String jsonString = jsonServer.getJSONObject(i).getString("server");
						JSONObject object = new JSONObject(jsonString);
						AccountInfo account = new AccountInfo();
						account.setName(object.getString("lbname"));
						String strLB = object.getString("lbip");
						String[] strLBArr = splitHostPort(strLB);
						account.setUrl(strLBArr[0]);
						account.setPath(strLBArr[1]);
						account.setPassword(object.getString("infoname"));
						String strInfo = object.getString("infoip");
						String[] strInfoArr = splitHostPort(strInfo);
						account.setToken(strInfoArr[0]);
						account.setLabel(strInfoArr[1]);
						account.setHost(object.getString("tradename"));
						String strTrade = object.getString("tradeip");
						String[] strTradeArr = splitHostPort(strTrade);
						account.setPort(strTradeArr[0]);
						account.setUser(strTradeArr[1]);
						ServerList.servers.add(account);
						StockUtil.accounts.add(account);
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}			
			//测试网速
			if(StockUtil.speedTestEnabled){
				if (callbackHandler != null) {
					callbackHandler = null;
				}
				if (popupWindow != null && popupWindow.isShowing() == true) {
					popupWindow.dismiss();
				}	
				startLatencyTest();
			}else{
				
				if(!loginVerified && !configInvalid)
				{
					//提示不能登录的信息
					showLoginFailedDialog();
					
				}
				else
				{
					applyServerAddress(StockUtil.selectedSiteIndex);
					isBusy = false;
					dismissLoginDialog();
					if (hasLoginInfo())
						startNetworkTest();
					else
						CStockManager.instance.refreshContent();
				}
			}
			}
		}
		@Override
		protected final void clearContainer() {
			// Removes the site-selection content from the container when it exists.
			if (containerLayout != null)
				containerLayout.removeAllViews();
		}
}
