/*
 * Lets the user set price alerts for the stock shown by this goods block: an upper (rise) limit
 * and a lower (fall) limit, each turned on by its own checkbox. loadData asks the server for the
 * alert already stored for this stock, and onGetAlertRequestSuccess passes the reply through
 * trimDecimal and applyAlert to fill the checkboxes and text boxes. submitAlert checks the entered
 * limits against the current price held by quoteBlock and sends them back, and the server's answer
 * is shown in a dialog. applyAlert can only reach the views after initView has looked them up, so
 * an alert that arrives earlier is kept in alertItem and applied at the end of initView.
 */
package com.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.StockQuote;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockGoods;
import cn.galvizo.ui.CBlockQuote;
import cn.galvizo.ui.QuoteCell;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SWAlert extends CBlockGoods {
    /**
     * Text preset into the fall box by initView; copyFrom copies it across.
     */
    protected String fallDefault;
    CheckBox fallCheck;
    EditText fallEdit;
    /**
     * Live quote whose new price and last close are used to judge the entered limits;
     * onDataChanged replaces it each time.
     */
    CBlockQuote quoteBlock;
    protected String riseDefault;
    CheckBox riseCheck;
    EditText riseEdit;
    
    /**
     * Last alert passed to applyAlert or taken over in copyFrom; initView applies it again once
     * the views exist.
     */
    private AlertData alertItem;
    private View submitButton;

    public SWAlert(Context context) {
        super(context);
    }

    public SWAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Checks the entered limits against the current price and sends the set-alert request
    static void submitAlert(SWAlert alert) {
        // The request URL takes the form
        // addAlarmUrl?guid=..&stock=<code>&value1=<rise>&value2=<fall>, and an empty value means
        // that limit is off. For example, code 600000 with only the rise box checked at 12.5 gives
        // ...&stock=600000&value1=12.5&value2=.
        StockQuote fallQuote = null;
        String url = UrlConstants.addAlarmUrl;
        String guidParam = "?guid=" + StockUtil.guid;
        String stockParam = "&stock=" + alert.goodsInfo.code;
        String riseParam;
        if (alert.riseCheck != null && alert.riseCheck.isChecked()) {
            String riseText = "";
            if (alert.riseEdit != null && alert.riseEdit.getText() != null) {
                riseText = alert.riseEdit.getText().toString();
            }
            StockQuote riseQuote;
            if (alert.quoteBlock == null) {
                riseQuote = null;
            } else {
                riseQuote = alert.quoteBlock.goodsInfo;
            }
            // The current price is the text of a QuoteCell set from the quote's code, new price
            // and last close, parsed as a float; with no quote all three are 0.
            QuoteCell formatter = new QuoteCell(alert.paint);
            formatter.market = riseQuote == null ? 0 : riseQuote.code;
            formatter.value = riseQuote == null ? 0 : riseQuote.newPrice;
            formatter.type = 2;
            formatter.threshold = riseQuote == null ? 0 : riseQuote.lastClose;
            if (riseText != null) {
                String currentPrice = formatter.getText();
                try {
                    // If the entry or the cell text is empty or not a number, Float.valueOf
                    // throws, and the catch below shows the input-error prompt instead of sending.
                    float value = Float.valueOf(riseText);
                    float current = Float.valueOf(currentPrice);
                    // A limit equal to the current price is accepted. With a current price of
                    // 10.00, an entry of 10.00 passes and 9.80 is refused with the upper-limit
                    // prompt.
                    if (riseText == null || riseText.length() == 0 || value < current) {
                        alert.showAlert("温馨提示", "预警上限不能小于当前价格", "确定");
                        return;
                    }
                } catch (Exception e) {
                    alert.showAlert("温馨提示", "预警价格输入有误", "确定");
                    return;
                }
                riseParam = "&value1=" + riseText;
            } else {
                riseParam = "&value1=";
            }
        } else {
            riseParam = "&value1=";
        }
        String fallParam;
        if (alert.fallCheck != null && alert.fallCheck.isChecked()) {
            String fallText = "";
            if (alert.fallEdit != null) {
                fallText = alert.fallEdit.getText().toString();
            }
            if (alert.quoteBlock != null) {
                fallQuote = alert.quoteBlock.goodsInfo;
            }
            // Built the same way as for the rise limit, with fallQuote read from quoteBlock again.
            QuoteCell formatter = new QuoteCell(alert.paint);
            formatter.market = fallQuote == null ? 0 : fallQuote.code;
            formatter.value = fallQuote == null ? 0 : fallQuote.newPrice;
            formatter.type = 2;
            formatter.threshold = fallQuote != null ? fallQuote.lastClose : 0;
            if (fallText != null) {
                try {
                    float value = Float.valueOf(fallText);
                    float current = Float.valueOf(formatter.getText());
                    // Mirrors the rise check: a lower limit above the current price, such as 10.50
                    // against 10.00, is refused, while 10.00 itself passes.
                    if (fallText == null || fallText.length() == 0 || value > current) {
                        alert.showAlert("温馨提示", "预警下限不能大于当前价格", "确定");
                        return;
                    }
                } catch (Exception e) {
                    alert.showAlert("温馨提示", "预警价格输入有误", "确定");
                    return;
                }
                fallParam = "&value2=" + fallText;
            } else {
                fallParam = "&value2=";
            }
        } else {
            fallParam = "&value2=";
        }
        if (alert.riseCheck.isChecked() && riseParam.equals("&value1=") || alert.fallCheck.isChecked() && fallParam.equals("&value2=")) {
            alert.showAlert("温馨提示", "请输入预警信息后再提交", "确定");
        } else {
            String str = url + guidParam + stockParam + riseParam + fallParam;
            // Results come back to onSetAlertRequestSuccess or onSetAlertRequestError, which are
            // named here by string, so those private methods must keep these exact names.
            CacheKeyedRequest request = new CacheKeyedRequest();
            request.setUrl(str);
            request.setSuccessCallback(alert, "onSetAlertRequestSuccess");
            request.setErrorCallback(alert, "onSetAlertRequestError");
            RequestQueue.getInstance().enqueue(request);
        }
    }

    @Override
    public final boolean goHome() {
        return initMenuBar();
    }

    @Override
    public final void clearViews() {
        // Also clears the nested quote block, which exists only after onDataChanged.
        super.clearViews();
        if (this.quoteBlock != null) {
            this.quoteBlock.clearViews();
        }
    }

    @Override
    public final void initView() {
        super.initView();
        if (this.priceArea != null) {
            this.priceArea.invalidate();
        }
        this.riseEdit = (EditText) findViewById(R.id.sjwg_good_alert_edt_riceRise);
        if (riseEdit != null) {
            // A preset default replaces the box text, and the cursor moves to the end of it.
            if (this.riseDefault != null && this.riseDefault.length() > 0) {
                this.riseEdit.setText(this.riseDefault);
                this.riseEdit.setSelection(this.riseEdit.getText().length());
            }
            this.riseEdit.addTextChangedListener(new RiseTextWatcher(this));
        }
        fallEdit = (EditText) findViewById(R.id.sjwg_good_alert_edt_riceFall);
        if (fallEdit != null) {
            if (this.fallDefault != null && this.fallDefault.length() > 0) {
                fallEdit.setText(fallDefault);
                fallEdit.setSelection(fallEdit.getText().length());
            }
            fallEdit.addTextChangedListener(new FallTextWatcher(this));
        }
        riseCheck = (CheckBox) findViewById(R.id.sjwg_good_alert_cbx_riceRise);
        fallCheck = (CheckBox) findViewById(R.id.sjwg_good_alert_cbx_riceFall);
        submitButton = findViewById(R.id.sywg_good_alert_submit);
        submitButton.setOnClickListener(new AlertDismissListener(this));
        // Runs last because applyAlert writes into the checkboxes and boxes looked up above; any
        // view it cannot find is skipped.
        if (this.alertItem != null) {
            applyAlert(this.alertItem);
        }
    }
    
	/**
	 * Stores the item, and fills the views only when its priority equals the code of the shown
	 * goods. A side that is present is ticked and its text written; a null content or action
	 * leaves that side as it was rather than clearing it.
	 */
	private void applyAlert(AlertData item) {
		this.alertItem = item;
		if (item != null &&
				goodsInfo != null &&
				item.priority == goodsInfo.code) {
			if (item.content != null) {
				if (this.riseCheck != null) {
					this.riseCheck.setChecked(true);
				}
				if (this.riseEdit != null) {
					this.riseEdit.setText(item.content);
				}
			}
			if (item.action != null) {
				if (this.fallCheck != null) {
					this.fallCheck.setChecked(true);
				}
				if (this.fallEdit != null) {
					this.fallEdit.setText(item.action);
				}
			}
		}
	}

    /**
     * Parses the alert list, a JSON array of objects with stock, userId and value. Each entry
     * overwrites title and priority, and a value with a leading minus fills action while any other
     * value fills content, so the last entry of each kind wins. For example, values "11" and
     * "-9.5" give content "11" and action "9.5". An empty array or malformed JSON yields an item
     * with no fields set.
     */
    private AlertData trimDecimal(String sourceValue) {
    	AlertData item = new AlertData(this);
        try {
            JSONArray aceptor = new JSONArray(sourceValue);
                if (aceptor.length() > 0) {
                	for (int idx = 0; idx < aceptor.length(); idx++) {
                		JSONObject jobject = aceptor.getJSONObject(idx);
                        if (jobject != null) {
                        	int stock = Integer.valueOf(jobject.getString("stock")).intValue();
                        	String userId = jobject.getString("userId");
                        	String value = jobject.getString("value");
                        	item.title = userId;
                        	item.priority = stock;
                        	// A leading minus marks the lower (fall) limit
                        	if (value.startsWith("-")) {
                        		item.action = value.substring(1);
                        	} else {
                        		item.content = value;
                        	}
                        }
                	}
                    return item;
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public final void loadData() {
    	if (quoteBlock != null) {
    		quoteBlock.loadData();
    	}
        // Asks for the alert stored under this user guid and stock code; the quote block is
        // reloaded as well.
        String str = (UrlConstants.getAlarmUrl + ("?guid=" + StockUtil.guid)) + "&stock=" + goodsInfo.code;
        CacheKeyedRequest request = new CacheKeyedRequest();
        request.setUrl(str);
        request.setSuccessCallback(this, "onGetAlertRequestSuccess");
        request.setErrorCallback(this, "onGetAlertRequestError");
        RequestQueue.getInstance().enqueue(request);
    }

    private void onGetAlertRequestError(CacheKeyedRequest request) {
        showMessageDialog("预警获取失败", "关闭");
    }

    private void onGetAlertRequestSuccess(CacheKeyedRequest request) {
        String data = (String) request.getResult();
        // A null result leaves the views unchanged. Otherwise applyAlert still drops the parsed
        // item if its stock code differs from the shown one.
        if (data != null) {
            AlertData item = trimDecimal(data);
            applyAlert(item);
        }
    }

    @Override
    public final void onDataChanged(StockQuote quote) {
        super.onDataChanged(quote);
        // A fresh quote block replaces any earlier one on each change and is given a quote built
        // from just the code and name.
        quoteBlock = new CBlockQuote(getContext());
        if (quoteBlock != null) {
        	quoteBlock.onDataChanged(new StockQuote(quote.code, quote.stockName));
        	quoteBlock.setListener(new AlertRefreshCallback(this));
        }
    }

	protected final boolean hasTitleBar() {
		return false;
	}

    private void onSetAlertRequestSuccess(CacheKeyedRequest request) {
        String data = (String) request.getResult();
        // Chooses the dialog text. A reply of "[]" shows the success text. An array whose first
        // object has "m", or a single object with "m", shows that m. A null reply, an empty
        // string, non-JSON text, or JSON without "m" keeps the failure text, because the
        // JSONException is swallowed.
        String result = "";
        if (data != null && data.length() > 0) {
            if (data.equals("[]")) {
                result = "预警设置成功";
            } else {
                result = data;
            }
        }
        String msg = "预警设置失败";
        try {
            JSONObject jsonObject = null;
            if (data != null && data.startsWith("[")) {
                JSONArray aceptor = new JSONArray(data);
                if (aceptor.length() > 0) {
                	jsonObject = aceptor.getJSONObject(0);
                }
            } else if (data != null) {
            	jsonObject = new JSONObject(data);
            }
            
            if (jsonObject != null) {
                msg = jsonObject.getString("m");
            } else if (data != null) {
                msg = result;
            }
        } catch (JSONException e) {
        }
        showMessageDialog(msg, "关闭");
    }

    private void onSetAlertRequestError(CacheKeyedRequest request) {
        showMessageDialog("预警设置失败", "关闭");
    }

    @Override
    public final boolean copyFrom(CBlock from) {
        // Copies only from another SWAlert and only if the base copy succeeds; the alert and both
        // default texts come across so this block's initView can restore them.
        if (from instanceof SWAlert) {
            if (super.copyFrom(from)) {
                SWAlert alert = (SWAlert) from;
                if (alert != null) {
                	this.alertItem = alert.alertItem;
                    this.riseDefault = alert.riseDefault;
                    this.fallDefault = alert.fallDefault;
                }
                return true;
            }
        }
        return false;
    }
}
