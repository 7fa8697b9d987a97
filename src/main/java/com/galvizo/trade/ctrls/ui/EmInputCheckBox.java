/*
 * Pairs a title label with a check box whose state is exchanged as a boolean. setDataHolder reads
 * the state from a data record and applyVisibility sets it from the checked key. getInfoModel and
 * getProperty report it back. onShow resets the title to the first label or node name and the box
 * to the item's default checked state, and sets the extra value as the box's text.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.FieldEntry;
import com.galvizo.trade.ctrls.constants.ThemeManager;

/**
 * 多选框控件
 */
public class EmInputCheckBox extends EmInputCtrl {

    public EmInputCheckBox(Context context) {
        super(context);
    }

    public EmInputCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both views come from applyStyle, and getInfoModel and getProperty use them without null
     * checks.
     */
    protected TextView titleView = null;
    protected CheckBox checkBox = null;

    @Override
    public final FieldEntry getInfoModel()   {
        FieldEntry info = new FieldEntry();
        info.key = dataItem.getNodeId();
        // The value is the boxed Boolean of the check state, not a string.
        info.value = checkBox.isChecked();
        return info;
    }

    @Override
    public final void setDataHolder(DataRecord info) {
        if (info == null) return;
        // dataRecord保存至dataHolder
        super.setDataHolder(info);

        // When a separate value id is set, its value is copied into the record under the node id,
        // so the record passed in is modified.
        if (dataItem.getValueId() != -1) {
            if (info.containsKey(dataItem.getValueId())) {
                info.putValue(dataItem.getNodeId(), info.getString(dataItem.getValueId()));
            }
        }

        if (info.containsKey(dataItem.getNodeId())) {
            // The record value is read as a boolean and applied only when it differs from the
            // current state.
            boolean value = info.getBoolean(dataItem.getNodeId());
            if (checkBox.isChecked() != value) {
                checkBox.setChecked(value);
            }
        }
    }

    /**
     * 设定控件属性，在控件尚未初始化前曾关闭相应属性，在控件创建时再设定才有效
     *
     * @param key     属性名
     * @param val     属性值
     * @param subname 子属性名
     */
    @Override
    public final boolean applyVisibility(String key, String val, String subname) {
        boolean ret = true;

        // The value is read with ThemeManager.isTrueValue, and the key is reported as handled even
        // before the box exists.
        if (ThemeManager.checked.equals(key)) {
            if (checkBox != null) {
                checkBox.setChecked(ThemeManager.isTrueValue(val));
            }
        } else ret = super.applyVisibility(key, val, subname);

        return ret;
    }

    @Override
    public final void applyStyle() {
        super.applyStyle();

        if (dataItem == null) return;

        LinearLayout.LayoutParams layoutParams = null;

        // "auto" lets the title wrap; otherwise title and box share the width with weights 7 and
        // 3.
        if ("auto".equals(dataItem.getFillMode())) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 7;
        }

        titleView = createLabelView(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 3;

        CheckBox chkBox = new CheckBox(getContext());
        chkBox.setLayoutParams(layoutParams);
        // The change listener is attached here, so later calls that change the state through
        // setChecked, in setDataHolder, applyVisibility or onShow, notify it.
        this.checkBox = chkBox;

        // 绑定监听器
        checkBox.setOnCheckedChangeListener(new CheckBoxChangeListener(this));

        this.addView(titleView);
        this.addView(checkBox);
    }

    /**
     * 获取属性
     *
     * @return 属性值
     */
    @Override
    public final Object getProperty(String key) {
        if (key == null) return null;
        if (ThemeManager.firstlabel.equals(key)) return titleView.getText().toString();
        else if (ThemeManager.checked.equals(key)) return checkBox.isChecked();
        return super.getProperty(key);
    }

    @Override
    public final void onShow() {
        if (dataItem == null) return;
        // The first label wins over the node name when both exist.
        if (titleView != null) {
            if (dataItem.getFirstLabel() != null) {
                titleView.setText(dataItem.getFirstLabel());
            } else {
                titleView.setText(dataItem.getNodeName());
            }
        }

        if (checkBox != null) {
            // The box is reset to the item's default state, replacing any value applied earlier.
            checkBox.setChecked(dataItem.isChecked());
            if (dataItem.getExtra() != null) checkBox.setText(dataItem.getExtra());
        }
    }

}
