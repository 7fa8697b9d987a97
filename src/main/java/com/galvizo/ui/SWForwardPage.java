/*
 * Forward page with a ring of six navigation buttons and a pager of advertising images that turns
 * on a timer. The ad list arrives as JSON, from shared preferences at construction and from the
 * server in loadData. parseAdJson turns it into PageLink items in adItems and records a cache name
 * for each image URL in imageUrlPositions, and refreshAdImages keeps one ImageView per item in
 * adViews, which the pager adapter shows. Each image is downloaded, written as a PNG under
 * cacheDir and set as its view's background, either when it arrives or from the file on the next
 * refresh. The constructors must set the map and the scroll interval before initialize, which
 * parses the saved JSON and posts the first scroll task.
 */
package com.galvizo.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.ImageItem;
import cn.galvizo.ctrl.ImageTextAdapter;
import cn.galvizo.ctrl.SWCircleLayout;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.request.BitmapRequest;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockPageIndicator;
import cn.galvizo.ui.ViewListPagerAdapter;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SWForwardPage extends SWGuiBase {
	private String cacheDir;
	private SWCircleLayout circleLayout;
	private ViewPager adPager;
	private ViewListPagerAdapter adAdapter;
	/**
	 * ImageViews shown by the pager, kept index-aligned with adItems by refreshAdImages.
	 */
	private List adViews = new ArrayList();
	/**
	 * PageLink entries in list order; an entry equal to one already present is not added again.
	 */
	private List adItems = new ArrayList();
	private final String prefsName = "sw_settings";
	private final String lastAdTimeKey = "lastADTime";
	private final String lastAdJsonKey = "lastADJson";
	/**
	 * Update time sent with the ad request; the stored time replaces it when that has at least 5
	 * characters.
	 */
	private String lastUpdateTime;
	private SharedPreferences prefs;
	/**
	 * Writes one string to the settings file, and commit writes it synchronously. prefs must
	 * already be set, which initialize does before its first parse.
	 */
	private void saveSetting(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Ignores null and prints any IOException instead of throwing it, so it can run in finally
	 * blocks after an explicit close.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// Maps each image URL to its cache file name "<position>_<index>"
	private final LinkedHashMap imageUrlPositions;

	/**
	 * Resolves name plus ".png" inside cacheDir and returns null when the canonical path falls
	 * outside that directory or cannot be read. For example, "top_1" gives top_1.png there, while
	 * "../x" gives null.
	 */
	private File cacheFile(String name) {
		File dir = new File(this.cacheDir);
		File file = new File(dir, name + ".png");
		try {
			String base = dir.getCanonicalPath() + File.separator;
			if (file.getCanonicalPath().startsWith(base)) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	private void initialize() {
		// The image folder sits under the app's private data path and is created on the first
		// image write.
		this.cacheDir = "/data/data/" + getContext().getPackageName() + "/sw_phone_cache";
		// prefs is set before parseAdJson because a saved list that carries updateTime is written
		// back through saveSetting.
		this.prefs = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		parseAdJson(prefs.getString(lastAdJsonKey, ""));
		this.scrollTask = new ForwardPageRefresher(this);
		this.handler = new Handler();
		// The first run of scrollTask is posted scrollInterval milliseconds after construction.
		this.handler.postDelayed(this.scrollTask, this.scrollInterval);
	}

	public SWForwardPage(Context context) {
		super(context);
		// Set before initialize, which fills the map and reads the interval; 10000 gives a
		// ten-second first delay.
		this.imageUrlPositions = new LinkedHashMap();
		this.lastUpdateTime = "201304111429";
		this.scrollInterval = 10000;
		initialize();
	}

	public SWForwardPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.imageUrlPositions = new LinkedHashMap();
		this.lastUpdateTime = "201304111429";
		this.scrollInterval = 10000;
		initialize();
	}

	static void callOpenBlock(SWForwardPage page) {
		CBlock.showBlock(CBlock.createBlock(R.layout.sw_cstock_system_group));
	}

	/**
	 * Brings adViews in line with adItems. For each index an existing view is reused or a new one
	 * inflated, and a cached, non-empty image file for the item's URL (item.title is the key)
	 * becomes that view's background. Views past the item count are dropped only when there are
	 * items, so with none the placeholder from initView stays. The adapter is notified last; it is
	 * null before initView.
	 */
	private void refreshAdImages() {
		for (int i = 0; i < this.adItems.size(); i += 1) {
			ImageView imageView;
			PageLink item = (PageLink) this.adItems.get(i);
			String imageFile = (String) this.imageUrlPositions.get(item.title);
			// A view is created for every item, so each item keeps its own index even when its
			// image has no cache name.
			if (this.adViews.size() <= i) {
				imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.ad_item, null);
				this.adViews.add(imageView);
			} else {
				imageView = (ImageView) this.adViews.get(i);
			}
			// With no cache name, or a name that resolves outside cacheDir, the view gets no image
			// here; the download callback can set it later.
			File file = imageFile != null ? cacheFile(imageFile) : null;
			if (file != null) {
				String fileName = file.getPath();
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					if (!file.exists()) {
						requestAdImage(item.title);
					} else if (fis.available() > 0) {
						Bitmap bitmap = BitmapFactory.decodeFile(fileName);
						@SuppressWarnings("deprecation")
						Drawable drawable = new BitmapDrawable(bitmap);
						imageView.setBackgroundDrawable(drawable);
						fis.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					closeQuietly(fis);
				}
			}
		}
		if (this.adItems.size() > 0) {
			System.out.println("ads_____" + this.adViews.size() + "----------" + this.adItems.size() + this.adPager.getChildCount());
			while (this.adViews.size() > this.adItems.size()) {
				this.adViews.remove(this.adItems.size());
			}
		}
		if (this.adAdapter != null) {
			this.adAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns versionName up to its first dot, so "3.2.1" gives "3". A name without a dot is
	 * returned whole, and a missing package gives an empty string.
	 */
	private String getMajorVersion() {
		String version = "";
		PackageManager pm = getContext().getPackageManager();
		if (pm != null) {
			try {
				PackageInfo packInfo = pm.getPackageInfo(getContext().getPackageName(), 16384);
				if (packInfo != null) {
					version = new StringBuilder(String.valueOf(version)).append(packInfo.versionName).toString();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (version.contains(".")) {
			version = version.substring(0, version.indexOf("."));
		}
		return version;
	}

	private void requestAdImage(String imageUrl_in) {
		System.out.println(imageUrl_in);
		BitmapRequest bmpReq = new BitmapRequest();
		bmpReq.setUrl(imageUrl_in);
		bmpReq.setSuccessCallback(this, "onADImgRequestSuccess");
		// Both outcomes go to onADImgRequestSuccess, which skips the write when the result bitmap
		// is null.
		bmpReq.setErrorCallback(this, "onADImgRequestSuccess");
		RequestQueue.getInstance().enqueue(bmpReq);
	}

	/**
	 * Ignores input of 4 characters or fewer, such as "" or "{}". A list that has updateTime is
	 * saved together with that time for the next start and request. adItems is replaced only when
	 * "area" is a non-empty array; a missing "area" throws and is caught, leaving the old items.
	 * Each image URL also starts a download at once.
	 */
	private void parseAdJson(String json_in) {
		if (json_in != null) {
			int jsonLength = json_in.length();
			try {
				if (jsonLength > 4) {
					JSONObject jsonObj = new JSONObject(json_in);
					if (jsonObj.has("updateTime")) {
						saveSetting(this.lastAdTimeKey, jsonObj.getString("updateTime"));
						saveSetting(this.lastAdJsonKey, json_in);
					}
					JSONArray areaArray = jsonObj.getJSONArray("area");
					if (areaArray != null && areaArray.length() > 0) {
						this.adItems.clear();
						int index = 0;
						while (index < areaArray.length()) {
							String positionName;
							JSONArray dataArray;
							JSONObject areaObj = areaArray.getJSONObject(index);
							if (areaObj.has("position")) {
								positionName = areaObj.getString("position");
							} else {
								positionName = null;
							}
							if (areaObj.has("data")) {
								dataArray = areaObj.getJSONArray("data");
							} else {
								dataArray = null;
							}
							if (dataArray != null && dataArray.length() > 0) {
								int count = dataArray.length();
								int dx = 0;
								while (dx < count) {
									String imageUrl;
									String jumpLink;
									String pageKey;
									JSONObject imgObj = dataArray.getJSONObject(dx);
									if (imgObj.has("imageUrl")) {
										imageUrl = imgObj.getString("imageUrl");
										// The index is the item's position in the whole ad list,
										// so names stay distinct across areas; the view lookup
										// later uses only the index.
										imageUrlPositions.put(imageUrl, new StringBuilder(String.valueOf(positionName)).append("_").append(adItems.size()).toString());
										requestAdImage(imageUrl);
									} else {
										imageUrl = "";
									}
									if (imgObj.has("link")) {
										jumpLink = imgObj.getString("link");
									} else {
										jumpLink = "";
									}
									if (imgObj.has("pageKey")) {
										pageKey = imgObj.getString("pageKey");
									} else {
										pageKey = "";
									}
									// Entries without imageUrl, link or pageKey get empty strings
									// for those fields and are still listed.
									PageLink item = new PageLink(this, imageUrl, jumpLink, pageKey);
									if (!adItems.contains(item)) {
										adItems.add(item);
									}
									dx += 1;
								}
							}
							index += 1;
						}
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Also handles the error path. A non-null bitmap is saved as a PNG under the URL's cache name,
	 * and cacheDir is created if missing. Once initView has made the adapter, the name is split at
	 * "_" and the decoded file is set on the view at that index, so "top_1" updates
	 * adViews.get(1). A position containing "_" splits into more than two parts, and that view
	 * then waits for the next refreshAdImages.
	 */
	private void onADImgRequestSuccess(BitmapRequest request_in) {
		if (request_in != null) {
			String imgUrl = request_in.getUrl();
			Bitmap bmp = (Bitmap) request_in.getResult();
			String imgFile = (String) this.imageUrlPositions.get(imgUrl);
			File target = cacheFile(imgFile);
			if (bmp != null && target != null) {
				FileOutputStream fos = null;
				try {
					File dir = new File(this.cacheDir);
					if (!dir.exists()) {
						dir.mkdir();
					}
					fos = new FileOutputStream(target);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.PNG, 80, baos);
					byte[] bytes = baos.toByteArray();
					if (bytes != null && bytes.length > 0) {
						fos.write(bytes);
						fos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					closeQuietly(fos);
				}
			}
			if (imgFile != null && target != null && imgFile.contains("_")) {
				String[] parts = imgFile.split("_");
				if (parts != null && parts.length == 2 && this.adAdapter != null && this.adAdapter.items != null) {
					int viewIndex = Integer.valueOf(parts[1]).intValue();
					ImageView imageView = (ImageView) this.adViews.get(viewIndex);
					File file = target;
					String fileName = file.getPath();
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(file);
						if (fis.available() > 0) {
							Bitmap bitmap = BitmapFactory.decodeFile(fileName);
							@SuppressWarnings("deprecation")
							Drawable drawable = new BitmapDrawable(bitmap);
							imageView.setBackgroundDrawable(drawable);
							fis.close();
						}
					} catch (FileNotFoundException e2) {
						e2.printStackTrace();
					} catch (IOException e3) {
						e3.printStackTrace();
					} finally {
						closeQuietly(fis);
					}
				}
			}
		}
	}

	/**
	 * Also receives errors. parseAdJson ignores a null result, so the views are rebuilt from the
	 * existing items and cached files.
	 */
	private void onADRequestSuccess(CacheKeyedRequest request_in) {
		String jsonStr = (String) request_in.getResult();
		parseAdJson(jsonStr);
		refreshAdImages();
	}

	@Override
	public final void initView() {
		super.initView();
		// The button ring is built only once. bg and btnNames pair by index, and the same drawable
		// array goes to the click listener.
		if (this.circleLayout != null && this.circleLayout.getAdapter() == null) {
			List list = new ArrayList();
			int[] bg = new int[] { R.drawable.sywg_forward_home_btn_bg, R.drawable.sywg_forward_market_btn_bg, R.drawable.sywg_forward_trade_btn_bg, R.drawable.sywg_forward_info_btn_bg, R.drawable.sywg_forward_financial_btn_bg, R.drawable.sywg_forward_hall_btn_bg };
			String[] btnNames = new String[] { "首页", "市场", "交易", "资讯", "理财", "掌厅" };
			for (int i = 0; i < bg.length; i += 1) {
				list.add(new ImageItem(bg[i], btnNames[i]));
			}
			ImageTextAdapter adapter = new ImageTextAdapter(getContext(), list);
			this.circleLayout.setAdapter(adapter);
			this.circleLayout.setOnButtonClickListener(new ForwardButtonListener(this, bg));
		}
		this.adPager = (ViewPager) findViewById(R.id.forward_circle_addimage);
		// A placeholder view is added before the adapter is made so the pager has a page before
		// any ads arrive; refreshAdImages then reuses it for index 0.
		ImageView view = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.ad_item, null);
		this.adViews.add(view);
		this.adAdapter = new ViewListPagerAdapter(this.adViews);
		this.adPager.setAdapter(this.adAdapter);

		refreshAdImages();
		CBlockPageIndicator indicator = (CBlockPageIndicator) findView(R.id.indicator);
		if (indicator != null) {
			indicator.setViewPager(this.adPager);
			indicator.setOnPageChangeListener(new ForwardPageChangeListener(this));
		}
	}

	@Override
	public final void loadData() {
		CacheKeyedRequest arrayReq = new CacheKeyedRequest();
		// For versionName "3.2" this builds
		// baseUrl/Info/ad.ashx?flag=1&platForm=iphone&version=v3&time=<encoded time>.
		StringBuilder sb = new StringBuilder(String.valueOf(StockUtil.baseUrl)).append("/Info/ad.ashx?flag=1&platForm=iphone&version=v");
		sb.append(getMajorVersion()).append("&time=");
		String lastUpdateTime = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(lastAdTimeKey, "");
		// A stored time shorter than 5 characters, including the empty default, keeps the current
		// value.
		if (lastUpdateTime != null && lastUpdateTime.length() >= 5) {
			this.lastUpdateTime = lastUpdateTime;
		}
		sb.append(URLEncoder.encode(this.lastUpdateTime));
		arrayReq.setUrl(sb.toString());
		arrayReq.setSuccessCallback(this, "onADRequestSuccess");
		arrayReq.setErrorCallback(this, "onADRequestSuccess");
		RequestQueue.getInstance().enqueue(arrayReq);
	}

	protected final void autoScroll() {
		// Turns only when the pager holds more than one child view.
		if (this.adPager != null && this.adPager != null && this.adPager.getChildCount() > 1) {
			// With 3 pages, index 2 moves to 0 and index 1 moves to 2.
			int curIndex = this.adPager.getCurrentItem();
			// Wraps from the last page back to the first; the adapter's page count decides the
			// end.
			if (curIndex == this.adAdapter.getCount() - 1) {
				curIndex = 0;
			} else {
				curIndex++;
			}
			this.adPager.setCurrentItem(curIndex);
		}
	}

	/**
	 * Run through handler; initialize posts it first.
	 */
	public Runnable scrollTask;

	public Handler handler;

	/**
	 * Delay in milliseconds for the first scroll post; the constructors set it to 10000.
	 */
	public int scrollInterval;

	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up here so initView can give the ring its adapter.
		this.circleLayout = (SWCircleLayout) findViewById(R.id.forward_circle_area);
	}

	/**
	 * Key code 4 is always consumed: it clears pendingText, then either closes a popup that is
	 * showing or, when none is showing and CStock.instance exists, goes back through
	 * CStockManager. Any other key is left unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case 4:
			pendingText = "";
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			} else if (CStock.instance != null) {
				CStockManager.instance.goBack();
			}
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
}
