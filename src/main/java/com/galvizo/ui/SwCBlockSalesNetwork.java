/*
 * Shows bank branch offices ("营业网点") for a city chosen in a title-bar spinner. loadData either
 * reuses the static city cache or sends serverUrl through RequestQueue, with callbacks bound by
 * method name. onStringRequestSuccess picks a parser from branchRequest and branchMode: a branch
 * query fills branchList, branch mode runs parseBranches, and otherwise parseCities fills the
 * static keyValueList and cityNames. Results reach the screen by posting SalesNetworkShowTask or
 * SalesNetworkHideTask to the handler. refreshContent then binds branchList to the list, or shows
 * a message chosen by errorCode.
 */
package com.galvizo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.NameAddress;
import cn.galvizo.model.SecurityInfo;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.ui.CBlock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//营业网点显示类
public class SwCBlockSalesNetwork extends CBlock implements View.OnClickListener {

  public SwCBlockSalesNetwork(Context context) {
    super(context);
  }

  public SwCBlockSalesNetwork(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  /**
   * Looked up once in refreshContent and reused after that.
   */
  ListView listView = null;

  protected TextView titleText;
  protected TextView leftButtonView;

  /**
   * Static, so every instance shares it and it outlives the block; once either cache is filled,
   * loadData stops re-requesting the city list.
   */
  static List keyValueList = new ArrayList();
  static String[] cityNames = null;
  protected Spinner citySpinner;
  /**
   * An empty string means nothing is chosen yet, which lets showCitySpinner fall back to
   * StockUtil.currentCity.
   */
  protected String selectedCity = "";

  /**
   * When branchRequest is false, this decides whether the response is parsed as branches (true) or
   * as the city list (false).
   */
  public boolean branchMode = false;
  /**
   * loadData compares against this exact string to decide whether the cached city list may be used
   * instead of a request.
   */
  String serverUrl = StockUtil.baseUrl + "/hy2/HY_YYTNew.aspx?flag=1";
  /**
   * Set to 1 after a failed or empty response; refreshContent then shows the connection message
   * instead of "no branches".
   */
  private int errorCode = 0;

  public List branchList = new ArrayList();

  /**
   * When true, the success callback parses the response as branch rows keyed by branch_code.
   */
  boolean branchRequest = false;

  /**
   * UI work is posted to the handler rather than done on the callback's thread; with no handler
   * the update is dropped.
   */
  private void postUpdateUi() {
    if (handler != null) {
      handler.post(new SalesNetworkShowTask(SwCBlockSalesNetwork.this));
    }
  }

  //send http request to get data
  private void requestUrl(String url) {
    CacheKeyedRequest cacheKeyedRequest = new CacheKeyedRequest();
    cacheKeyedRequest.setUrl(url);
    // The callbacks are named by string, so renaming onStringRequestSuccess or
    // onStringRequestError silently breaks delivery.
    cacheKeyedRequest.setSuccessCallback(this, "onStringRequestSuccess");
    cacheKeyedRequest.setErrorCallback(this, "onStringRequestError");
    RequestQueue.getInstance().enqueue(cacheKeyedRequest);
  }

  private void parseBranches(String result) {
    if (branchList != null) {
      branchList = new ArrayList(); // a new list: the shown one keeps its rows until refreshContent
    }
    JSONTokener jsonParser = new JSONTokener(result);
    try {
      JSONArray jsonObjs = new JSONArray(jsonParser);
      SecurityInfo securityInfo;
      for (int i = 0; i < jsonObjs.length(); i++) {
        securityInfo = new SecurityInfo();
        JSONObject job = jsonObjs.getJSONObject(i);
        String name = job.getString("branch_name");
        String address = job.getString("address");
        String zphone = job.getString("zphone");
        String wphone = job.getString("wphone");
        // contactor is read as the latitude and seat_num as the longitude; they are stored below
        // in alias and remark.
        String lat = job.getString("contactor");
        String lng = job.getString("seat_num");
        String dis = job.getString("distance");
        // Rows whose coordinates are the literal "null" are dropped; empty coordinates are kept
        // and skip the range check.
        if (!lat.equals("null") && !lng.equals("null")) {
          if (!lat.equals("") && !lng.equals("")) {
            Double latd = Double.valueOf(lat);
            Double lngd = Double.valueOf(lng);
            // Points outside the rough China box are taken as swapped. Example: lat 116.4, lng
            // 39.9 gives latd > 55.5, so lat becomes "39.9" and lng "116.4".
            if (latd < 3.8 || latd > 55.5 || lngd < 73.5 || lngd > 135) {//error latitude & longtitude, swap them
              lat = "" + lngd;
              lng = "" + latd;
            }
          }
          // The SecurityInfo slots carry branch data: name in shortName, address in market, phones
          // in industry and region, coordinates in alias and remark, distance in fullName.
          securityInfo.setShortName(name);
          securityInfo.setMarket(address);
          securityInfo.setIndustry(zphone);
          securityInfo.setRegion(wphone);
          securityInfo.setAlias(lat);
          securityInfo.setRemark(lng);
          securityInfo.setFullName(dis);
          // Duplicates are detected by SecurityInfo.equals.
          if (!branchList.contains(securityInfo)) {
            branchList.add(securityInfo);
          }
        }
      }
    }
    catch (JSONException e) {
      // If the JSON is bad, any rows parsed before the error stay in branchList.
      e.printStackTrace();
    }
  }

  /**
   * Fills cityNames with every "Value" in order. An empty key or value stops parsing early, and
   * cityNames is cut to the entries before it, the ones that keyValueList holds.
   */
  private static void parseCities(String json) {
    JSONTokener jParser = new JSONTokener(json);
    try {
      JSONArray jObjects = new JSONArray(jParser);
      cityNames = new String[jObjects.length()];
      for (int i = 0; i < jObjects.length(); i++) {
        JSONObject jObj = jObjects.getJSONObject(i);
        String value = "";
        String key = jObj.getString("Key");
        value = jObj.getString("Value");
        NameAddress nameAddress = new NameAddress();
        nameAddress.setName(key);
        nameAddress.setAddress(value);
        cityNames[i] = value;
        // The value is stored at index i before this check, but copyOf with length i drops it.
        // Example: for [A, B, "", D], cityNames becomes [A, B].
        if (key.equals("") || value.equals("")) {
          cityNames = java.util.Arrays.copyOf(cityNames, i);
          return;
        }
        // This is deduplicated through NameAddress.equals, so reloading does not grow the static
        // list.
        if (!keyValueList.contains(nameAddress)) {
          keyValueList.add(nameAddress);
        }
      }
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void initView() {
    super.initView();
    // Calls the base initTitle directly; this class's own override only delegates to it.
    super.initTitle();
    showCitySpinner();
  }

  @Override
  public final void loadData() {
    if (branchList.size() > 0) {
      branchList = new ArrayList(); // a new list: the shown one keeps its rows until refreshContent
    }

      if (progressDialog == null) {
          createProgressDialog();
      }
      if (progressMessage != null && progressDialog != null) {
        progressDialog.setMessage(progressMessage);
        progressDialog.show();
          dismissProgress();
    }

    // Because && binds tighter than ||, a non-null cityNames is enough to skip the request.
    // Example: cityNames cut to an empty array still counts as cached, so no new request is sent.
    if (serverUrl.equals(StockUtil.baseUrl + "/hy2/HY_YYTNew.aspx?flag=1")) {
      if (keyValueList != null && keyValueList.size() > 0 || cityNames != null) {
        showCitySpinner();
      }
      else {
        requestUrl(serverUrl);
      }
    }
    else {
      // Any URL other than the default city list is always requested; nothing is cached for it.
      requestUrl(serverUrl);
    }
  }

  @Override
  public final boolean copyFrom(CBlock block) {
    if (!(block instanceof SwCBlockSalesNetwork)) {
      return false;
    }
    if (super.copyFrom(block)) {
      // The copy runs later on the handler, after this method has already returned true.
      handler.post(new SalesNetworkCopier(SwCBlockSalesNetwork.this, block));
      return true;
    }
    return false;
  }

  @Override
  public final void refreshContent() {
    TextView tagView = (TextView) this.findView(R.id.tv_tag);
    if (listView == null) {
      listView = (ListView) this.findView(R.id.lv_info);
      listView.setCacheColorHint(0);
      listView.setDividerHeight(1);
    }
    if (branchList.size() > 0 && listView != null) {
      if (tagView.getVisibility() == View.VISIBLE) {
        tagView.setVisibility(View.GONE); //GONE
        tagView.invalidate();
      }
      // A new adapter is built on every refresh, over whichever list branchList points to at that
      // moment.
      SalesNetworkListAdapter listAdapter = new SalesNetworkListAdapter(SwCBlockSalesNetwork.this,
          branchList);
      listAdapter.notifyDataSetChanged();
      listView.setAdapter(listAdapter);
      listView.invalidate();
      // Item click and long-click listeners are attached only when there are rows to act on.
      if (listAdapter.getCount() > 0) { //set listener for listview item
        listView.setOnItemClickListener(new SalesNetworkMapListener(SwCBlockSalesNetwork.this));
        listView.setOnItemLongClickListener(new SalesNetworkLongClickListener(
            SwCBlockSalesNetwork.this));
      }
    }
    else {
      tagView.setVisibility(View.VISIBLE); //visible
      if (errorCode == 1) {
        tagView.setText("无法连接服务器!");
      }
      else {
        tagView.setText("没有营业厅");
      }
      tagView.invalidate();

    }
  }

  protected final void showCitySpinner() { //title bar
    if (titleBar != null) {
      RelativeLayout msgLayout = (RelativeLayout) titleBar.findViewById(R.id.title_msg);
      msgLayout.setVisibility(View.INVISIBLE);
      titleText = (TextView) titleBar.findViewById(R.id.title_text);
      titleText.setText("营业网点");

      LinearLayout contentView = (LinearLayout) titleBar.
          findViewById(R.id.title_cxgpcontent);
      // The container is emptied first so that calls from both initView and loadData don't stack
      // up several spinners.
      contentView.removeAllViews();
      contentView.requestLayout();
      TextView tipText=new TextView(this.getContext());
      // Width 1 with a grey background makes this a thin divider placed before the spinner.
      LinearLayout.LayoutParams tipLP=new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.FILL_PARENT);
      tipText.setLayoutParams(tipLP);
      tipText.setBackgroundColor(Color.rgb(194,194,194));
      contentView.addView(tipText);
      citySpinner = new Spinner(this.getContext());
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
      citySpinner.setLayoutParams(lp);
      citySpinner.setBackgroundResource(R.drawable.spnnier_bg);
      citySpinner.setPadding(0, 0, 0, 0);
      contentView.addView(citySpinner);
      citySpinner.setPrompt("请选择城市：");

      // Without city names the spinner stays empty and gets no selection listener.
      if (cityNames != null) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
            R.layout.simple_spinner, cityNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(adapter);

        // Falls back to StockUtil.currentCity only while nothing has been selected yet.
        if (!StockUtil.currentCity.equals("") && selectedCity.equals("")) {
          selectedCity = StockUtil.currentCity;
        }

        // Matches exactly or by containment either way. Example: selectedCity "Shanghai City"
        // matches entry "Shanghai". With an empty selectedCity every contains test passes, so the
        // inner check stops index 0 being picked by accident. The first match wins.
        for (int i = 0; i < cityNames.length; i++) {
          if (cityNames[i].equals(selectedCity) || cityNames[i].contains(selectedCity) ||
              selectedCity.contains(cityNames[i])) {
            if (!selectedCity.equals("")) {
              citySpinner.setSelection(i);
              break;
            }
          }
        }
        // listener to spinner's item selected
        citySpinner.setOnItemSelectedListener(new SalesNetworkSelectListener(
            SwCBlockSalesNetwork.this));
      }
    }
  }

  /**
   * 把文字（电话号码）复制到剪贴板
   */
  static void copyToClipboard(String text) {
    // Uses CStock.instance as the Context; the clip label and the content are both the given text.
    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) CStock.instance
        .getSystemService(Context.CLIPBOARD_SERVICE);
    clipboard.setPrimaryClip(android.content.ClipData.newPlainText(text, text));
  }

  @Override
  protected final void initTitle() {
    super.initTitle();
  }

  @Override
  public void onClick(View v) {
    if (v.equals(leftButtonView)) {
      CStockManager.instance.goBackIfReady();
    }

  }

  /**
   * While retries remain, this sleeps 500 ms on the calling thread, increments the retry count and
   * re-enqueues the request. Once retries run out, it sets errorCode, posts the UI update and
   * resets the count to 0.
   */
  public void onStringRequestError(CacheKeyedRequest req) {//返回错误
    if (req == null || !req.canRetry()) {
      errorCode = 1;
      postUpdateUi();
      req.setRetryCount(0);
      return;
    }
    else {
      try {
        Thread.sleep(500);
      }
      catch (InterruptedException e) {
      }
      req.setRetryCount(req.getRetryCount() + 1);
    }
    RequestQueue.getInstance().enqueue(req);
  }

  //响应成功的方法
  @Override
  public void onStringRequestSuccess(CacheKeyedRequest req) {//捕获查询界面的地址信息
    // An empty body is treated as a failure straight away, with no retry.
    if (req == null || req.getResult() == null || ((String) req.getResult()).length() == 0) {
      errorCode = 1;
      postUpdateUi();
      return;
    }
    String result = (String) req.getResult();
    if (result != null && result.length() > 0) {
      if (branchRequest) { //response data for querying a businessHall
        String jsonDatas = result;
        JSONTokener jsonParser = new JSONTokener(jsonDatas);
        try {
          JSONArray jsonObjs = new JSONArray(jsonParser);
          // Cleared in place here, whereas parseBranches and loadData swap in a new list.
          if (branchList != null) {
            branchList.clear();
          }
          for (int i = 0; i < jsonObjs.length(); i++) {
            JSONObject jobj = jsonObjs.getJSONObject(i);
            String name = jobj.getString("branch_code");
            String value = jobj.getString("branch_name");
            String address = jobj.getString("Address");
            String zphone = jobj.getString("zphone");
            String wphone = jobj.getString("wphone");
            String dowelling = jobj.getString("seat_num");
            String isCheXiao = jobj.getString("contactor");
            String distance = jobj.getString("distance");
            // contactor is taken as the latitude and seat_num as the longitude, as in
            // parseBranches.
            String lat = isCheXiao, lng = dowelling;
            //missing coordinates default to 0
            if (isCheXiao.equals("null") || dowelling.equals("null")) {
              if (isCheXiao.equals("null")) {
                lat = "0";
              }
              if (dowelling.equals("null")) {
                lng = "0";
              }
            }
            if (!lat.equals("") && !lng.equals("")) {
              Double latd = new Double(Double.parseDouble(lat));
              Double lngd = new Double(Double.parseDouble(lng));
              if (latd < 3.8 || latd > 55.5 || lngd < 73.5 || lngd > 135) {//error latitude & longtitude, swap them
                lat = "" + lngd;
                lng = "" + latd;
              }
            }
            SecurityInfo securityInfo = new SecurityInfo();
            securityInfo.setCode(name);
            securityInfo.setShortName(value);
            securityInfo.setMarket(address);
            securityInfo.setIndustry(zphone);
            securityInfo.setRegion(wphone);
            securityInfo.setFullName(distance);
            securityInfo.setAlias(lat);
            securityInfo.setRemark(lng);
            if (!branchList.contains(securityInfo)) {
              branchList.add(securityInfo);
            }
          }
        }
        catch (JSONException e) {
          e.printStackTrace();
        }
        // Posted even after a parse error, so the rows read before the error are shown.
        postUpdateUi();
      }
      else {
        branchRequest = false;
        if (branchMode) {
          parseBranches(result);
          postUpdateUi();
        }
        else {
          branchMode = false;
          parseCities(result);
          if (handler != null) {
            // After the city list is parsed, the hide task is posted instead of the show task.
            handler.post(new SalesNetworkHideTask(SwCBlockSalesNetwork.this));
          }
        }
      }
    }
  }
}
