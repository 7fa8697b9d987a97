/*
 * Shows a titled edit box with an arrow icon that opens a popup under the box. The popup shows
 * either a view supplied to showDropDown or a list of data records built in isIndexHandled.
 * applyStyle builds the title label, an edit container holding the edit text and arrow, and an
 * optional unit label. Values arrive through setDataHolder and applyVisibility and leave through
 * getInfoModel, getText2, getDisplayText and getProperty. The dropdownPopup field is shared by
 * showDropDown and isIndexHandled, so whichever runs first creates it and fixes its content view.
 * Each later call of either method toggles that popup between shown and dismissed.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.FieldEntry;
import com.galvizo.trade.ctrls.constants.ThemeManager;

/**
 * 弹出式文本控件
 */
public class EmInputAdvancedEdit extends EmInputCtrl {

    public EmInputAdvancedEdit(Context context) {
        super(context);
    }

    public EmInputAdvancedEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created in applyStyle; getInfoModel, getText2, getDisplayText and getProperty use it without
     * a null check and so need applyStyle to have run.
     */
    protected EditText editText = null;
    protected TextView titleView = null;
    protected TextView unitView = null;
    protected ImageView arrowView = null;

    /**
     * Serves as the anchor for every dropdown popup and supplies its width.
     */
    protected LinearLayout editContainer = null;
    /**
     * Built lazily on the first isIndexHandled call that has records.
     */
    protected ListView dropDownList = null;

    @Override
    public final FieldEntry getInfoModel() {
        FieldEntry info = new FieldEntry();
        info.key = dataItem.getNodeId();
        info.value = editText.getText().toString();
        return info;
    }

    /**
     * 验证输入
     *
     * @return 有效返回true,否则为false
     */
    @Override
    public final boolean isValid2() {
        // Fields with no item, or that are not required, or whose edit box is disabled, always
        // pass.
        boolean ret = true;
        if (dataItem == null || !dataItem.isRequired() || !editText.isEnabled()) return ret;

        if (editText.getText().length() != 0) {
            // minWidth acts as an exact length: with minWidth 6, "12345" fails and "123456"
            // passes; -1 turns the check off.
            if (dataItem.getMinWidth() != -1 && editText.getText().length() != dataItem.getMinWidth()) {
                ret = false;
            }
        } else {ret = false;}
        return ret;
    }

    /**
     * 获取默认错误提示
     *
     */
    @Override
    public final String getDefaultErrorMessage() {
        String msg = null;

        if (editText == null || dataItem == null) {
            msg = super.getDefaultErrorMessage();
        } else {
            String title = titleView.getText().toString();
            // Takes the first (node name length - 1) characters of the title, clamped to the title
            // length and at least 0; a five-character node name keeps four characters, dropping
            // one trailing character.
            String colname = title.substring(0, Math.max(0, Math.min(title.length(), dataItem.getNodeName().length() - 1)));
            if (!editText.isEnabled()) {
                // A disabled box gives an empty message; an empty box asks for the value, and a
                // wrong length under minWidth asks for the complete value.
                msg = "";
            } else {
                if (editText.getText().length() == 0) {
                    msg = "请输入" + colname + "!";
                } else {
                    if (dataItem.getMinWidth() != -1) {
                        if (editText.getText().length() != dataItem.getMinWidth()) {
                            msg = "请输入完整的" + colname + "!";
                        } else {
                            msg = super.getDefaultErrorMessage();
                        }
                    } else {
                        msg = super.getDefaultErrorMessage();
                    }
                }
            }
        }
        return msg;
    }

    /**
     * 获取用户输入的全部原始文本
     */
    @Override
    public final String getText2() {
        return editText.getText().toString();
    }

    /**
     * 获取用户可读文本
     */
    @Override
    public final String getDisplayText() {
        if (dataItem.getLastLabel() != null) {
            // With a last label the unit follows after a space: text "100" and label L give "100
            // L".
            StringBuilder sb = new StringBuilder(editText.getText().toString());
            return sb.append(" ").append(dataItem.getLastLabel()).toString();
        }
        return editText.getText().toString();
    }

    /**
     * 显示下拉列表框
     *
     * @param firstShow 首次显示标记
     * @param view      显示对象
     */
    @Override
    public final boolean showDropDown(boolean firstShow, EmBaseCtrl view) {
        boolean ret = false;

        if (view != null) {
            //保存当前所属组件
            activeChild = view;

            // The popup is created once, with the first view passed in as its content and the edit
            // container's current width.
            if (dropdownPopup == null) {
                // 初始化弹出窗体
                dropdownPopup = new PopupWindow(view, editContainer.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                dropdownPopup.setOutsideTouchable(true);
                dropdownPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.ctrade_bg_popupwin));
            }
            // The popup is offset 3 pixels upward so that it overlaps the container's bottom edge.
            if (!dropdownPopup.isShowing()) {
                // 显示
                dropdownPopup.showAsDropDown(editContainer, 0, -3);
            } else {
                dropdownPopup.dismiss();
            }

            view.setPopup(dropdownPopup);
            // onShow and onEnter run only on the first show, so reopening keeps the view's state.
            if (firstShow) {
                view.onShow();
                view.onEnter();
            }
            ret = true;
        }
        return ret;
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
            String value = info.getString(dataItem.getNodeId());
            // Comparing first avoids a setText, and the text watcher events it fires, when the
            // text already matches.
            if (value != null && !editText.getText().toString().equals(value)) {
                editText.setText(value);
            }
        }
    }

    /**
     * 设定控件属性，在控件尚未初始化前曾关闭相应属性，在控件创建时再设定才有效
     *
     * @param key     属性名
     * @param value   属性值
     * @param subname 子属性名
     */
    @Override
    public final boolean applyVisibility(String key, String value, String subname) {
        boolean ret = true;
        // "id_name" and firstlabel both set the title; only firstlabel checks that the title view
        // exists.
        if ("id_name".equals(key)) {
            titleView.setText(value);
        } else if (ThemeManager.text.equals(key)) {
            // Text is applied only to an enabled box and a non-null value, with the caret moved to
            // the end.
            if (editText != null && editText.isEnabled() && value != null) {
                editText.setText(value);
                editText.setSelection(value.length());
            }
        } else if (ThemeManager.firstlabel.equals(key)) {
            if (titleView != null) {
                titleView.setText(value);
            }
        } else if (ThemeManager.lastlabel.equals(key)) {
            if (unitView != null) {
                unitView.setText(value);
            }
        } else ret = super.applyVisibility(key, value, subname);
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
        // "auto" lets the title wrap its content; otherwise title and input row share the width
        // with weights 7 and 3.
        if ("auto".equals(dataItem.getFillMode())) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 7;
        }

        titleView = createLabelView(layoutParams);
        this.addView(titleView);

        layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 3;

        LinearLayout lay = createRow();
        lay.setGravity(Gravity.CENTER_VERTICAL);
        lay.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 3;

        editContainer = createRow();
        editContainer.setPadding(0, 0, 0, 0);
        editContainer.setGravity(Gravity.RIGHT);
        editContainer.setLayoutParams(layoutParams);
        editContainer.setBackgroundResource(R.drawable.ctrade_bg_edit);

        layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        editText = createEditText();
        editText.setId(1000);
        editText.setLayoutParams(layoutParams);
        editText.setBackgroundDrawable(null);

        if (dataItem.getSingleLine() != 0) {
            editText.setSingleLine();
        }

        // Both specs are mode 0 (UNSPECIFIED), so the measure gives the edit text's natural size,
        // which then sizes the arrow.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        editText.measure(widthMeasureSpec, heightMeasureSpec);
        int _width = editText.getMeasuredWidth();
        int _height = editText.getMeasuredHeight();

        // The edit text takes focus only when the item is visible.
        editText.setFocusable(dataItem.isVisible());
        editContainer.addView(editText);

        // The arrow is 10 pixels wider than the measured edit text and as tall, and an href of
        // "dropdown" selects the dropdown icon instead of the popup icon.
        layoutParams = new LinearLayout.LayoutParams(_width + 10, _height);
        arrowView = new ImageView(getContext());
        arrowView.setId(999);
        arrowView.setLayoutParams(layoutParams);

        // 区分下拉与弹出图标
        if ("dropdown".equals(dataItem.getHref())) {
            arrowView.setImageResource(R.drawable.ctrade_btn_dropdown);
        } else {
            arrowView.setImageResource(R.drawable.ctrade_btn_popup);
        }
        arrowView.setOnClickListener(new EditClickListener(this));
        editContainer.addView(arrowView);

        lay.addView(editContainer);

        // The unit label exists only when the item has a last label.
        if (dataItem.getLastLabel() != null) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 8;

            unitView = createValueView(layoutParams);
            lay.addView(unitView);
        }

        // A non-editable item is fully built but hidden with GONE.
        if (!dataItem.isEditable())
            this.setVisibility(GONE);

        editText.setOnFocusChangeListener(new EditFocusListener(this));
        editText.setOnKeyListener(new EditKeyListener(this));
        editText.addTextChangedListener(new EditTextWatcher(this));

        // A set minWidth replaces maxLength as the length given to applyInputType, matching the
        // exact-length check in isValid2.
        if (dataItem.getMinWidth() != -1) {
            applyInputType(editText, dataItem.getCaption(), dataItem.getMinWidth());
        } else {
            applyInputType(editText, dataItem.getCaption(), dataItem.getMaxLength());
        }

        this.addView(lay);
    }

    @Override
    public final boolean isIndexHandled(int option) {
        boolean ret = true;

        // 若列表为空，直接返回
        if (dataHolders == null || dataHolders.size() == 0) return false;

        // The option is used only when the adapter is first created; later calls reuse that
        // adapter with its original option.
        if (controller == null)
            controller = new CtrlListAdapter(this, getContext(), option, dataHolders);

        if (dropDownList == null) {
            dropDownList = new ListView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            dropDownList.setLayoutParams(layoutParams);
            dropDownList.setCacheColorHint(Color.TRANSPARENT);
            dropDownList.setDivider(getResources().getDrawable(R.drawable.ctrade_list_divider));
            dropDownList.setBackgroundResource(R.drawable.ctrade_bg_round_white);
            dropDownList.setAdapter(controller);
            dropDownList.setOnItemClickListener(new DropdownItemClickListener(this));
            dropDownList.setOnItemSelectedListener(new DropdownItemSelectedListener(this));
        }

        // This popup gets a different background from the one created in showDropDown.
        if (dropdownPopup == null) {
            dropdownPopup = new PopupWindow(dropDownList, editContainer.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            dropdownPopup.setOutsideTouchable(true);
            dropdownPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.ctrade_bg_border_red));
        }
        if (!dropdownPopup.isShowing()) {
            dropdownPopup.showAsDropDown(editContainer, 0, -3);
        } else {
            dropdownPopup.dismiss();
        }
        return ret;
    }

    /**
     * 获取属性
     *
     * @return 属性值
     */
    @Override
    public final Object getProperty(String key) {
        if (key == null) return null;
        // titleView and editText are used with no null check. unitView exists only when
        // the item has a unit.
        if (ThemeManager.firstlabel.equals(key)) return titleView.getText().toString();
        else if (ThemeManager.text.equals(key)) return editText.getText().toString();
        else if (ThemeManager.lastlabel.equals(key)) return unitView != null ? unitView.getText().toString() : null;
        return super.getProperty(key);
    }

    /**
     * 弹出错误提示框并在编辑框上显示错误图标
     *
     * @return 总是返回true
     */
    @Override
    public final boolean isValidDropdownValue(String fieldValue) {
        // 弹出错误提示框
        PopupWindow errorPopup = showErrorPopup(fieldValue);
        // The error icon and popup are added only if the popup is not already showing, so repeated
        // calls do not stack them.
        if (!errorPopup.isShowing()) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ctrade_icon_input_error, 0);
            int[] location = new int[2];
            editText.getLocationOnScreen(location);
            // Right-aligns the popup with the edit text's right edge plus 5 and places it 35
            // pixels below its top; an edit at x 100 and width 300 with a popup width of 200 gives
            // x 205.
            errorPopup.showAtLocation(editText, Gravity.NO_GRAVITY, location[0] + editText.getWidth() - errorPopup.getWidth() + 5, location[1] + 35);
        }
        return true;
    }

    /**
     * @return 编辑框可用时返回true, 否则false
     */
    @Override
    public final boolean isAutoAdjust() {
        return this.editText != null ? this.editText.isEnabled() : false;
    }

    /**
     * 清空输入数据
     */
    @Override
    public final void clearData() {
        super.clearData();
        // The base data is cleared first, then the visible text.
        if (editText != null) editText.setText("");
    }

    /**
     * 显示成员，一般由父窗口激活时执行
     */
    @Override
    public final void onShow() {
        // onShow resets the title, removes any error icon and replaces the user's text with the
        // item's extra value, or empty text.
        if (dataItem == null) return;
        // 处理标题
        if (dataItem.getFirstLabel() == null) this.titleView.setText(dataItem.getNodeName());
        else this.titleView.setText(dataItem.getFirstLabel());

        if (editText != null) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // 初始化
            if (dataItem.getExtra() != null) editText.setText(dataItem.getExtra());
            else editText.setText("");
        }
        if (unitView != null) {
            unitView.setText(dataItem.getLastLabel());
        }
    }

    /**
     * 获取焦点操作，一般是执行组件本身相应动作，如设定焦点，选中文本等，由父窗口调用
     *
     * @return 是否成功设定获取焦点
     */
    @Override
    public final boolean isChanged() {
        boolean ret = false;
        if (editText != null && editText.isEnabled()) {
            editText.requestFocus();
            // Places the caret at the end of the existing text.
            editText.setSelection(editText.getText().toString().length());
            ret = true;
        }
        return ret;
    }
}
