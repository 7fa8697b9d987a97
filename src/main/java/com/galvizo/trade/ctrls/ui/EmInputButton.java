/*
 * Shows one push button whose text comes from the item's extra value or else its node name, set in
 * onShow. applyStyle creates the button, which stretches only in "fill" mode, attaches an
 * ExitButtonClickListener and hides the control when the item is not editable. applyVisibility
 * changes the text or enabled state once the button exists. getDisplayText is always empty, so the
 * button adds no readable text.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvizo.trade.ctrls.constants.ThemeManager;

/**
 * 普通按钮控件
 */
public class EmInputButton extends EmInputCtrl {

    public EmInputButton(Context context) {
        super(context);
    }

    public EmInputButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created in applyStyle; getText2 and getProperty read it without a null check.
     */
    protected Button button = null;
    protected long pendingId = -1;

    /**
     * 获取用户输入的全部原始文本
     */
    @Override
    public final String getText2() {return this.button.getText().toString();}

    /**
     * 获取用户可读文本
     */
    @Override
    public final String getDisplayText() {
        return "";
    }

    /**
     * 设定控件属性，在控件尚未初始化前曾关闭相应属性，在控件创建时再设定才有效
     *
     * @param key        属性名
     * @param val        属性值
     * @param attributes 子属性名
     */
    @Override
    public final boolean applyVisibility(String key, String val, String attributes) {
        boolean ret = true;

        if ("id_name".equals(key)) {
            // Like the text branch, this is skipped while the button does not exist yet.
            if (button != null) this.button.setText(val);
        } else if (ThemeManager.text.equals(key)) {
            if (button != null) {
                // Text set through this key is trimmed, unlike "id_name"; the value must not be
                // null.
                this.button.setText(val.trim());
            }
        } else if (ThemeManager.enabled.equals(key)) {
            // Before the button exists the key is still reported as handled.
            if (button == null) return ret;
            // The enabled state follows ThemeManager.parseBooleanLoose for the given value.
            if (ThemeManager.parseBooleanLoose(val)) this.button.setEnabled(true);
            else this.button.setEnabled(false);
        } else ret = super.applyVisibility(key, val, attributes);

        return ret;
    }

    /**
     * 控件初始化
     */
    @Override
    public final void applyStyle() {
        super.applyStyle();

        if (dataItem == null) return;

        LinearLayout.LayoutParams layoutParams = null;
        // Only "fill" stretches the button across the width; any other mode, including none, wraps
        // its text.
        if ("fill".equals(dataItem.getFillMode())) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        button = createButton(layoutParams);
        button.setOnClickListener(new ExitButtonClickListener(this));

        // A non-editable item still builds its button but hides the whole control.
        if (!dataItem.isEditable()) this.setVisibility(GONE);

        this.addView(button);
    }

    /**
     * 获取属性
     *
     * @return 属性值
     */
    @Override
    public final Object getProperty(String key) {
        // The text key needs the button, so it is valid only after applyStyle.
        if (key == null) return null;
        else if (ThemeManager.text.equals(key)) return button.getText().toString();
        return super.getProperty(key);
    }

    @Override
    public final void onShow() {
        // onShow does nothing until applyStyle has created the button.
        if (dataItem == null || button == null) return;
        if (dataItem.getExtra() != null) button.setText(dataItem.getExtra());
        else button.setText(dataItem.getNodeName());
    }
}
