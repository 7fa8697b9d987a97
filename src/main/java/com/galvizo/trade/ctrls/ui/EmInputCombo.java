/*
 * Implements a labeled drop-down input whose options live in two parallel arrays: displayValues
 * holds the shown text and valueCodes the code for each option, both indexed by spinner position.
 * applyStyle builds the label and a ComboSpinner and loads the first options. Options can later be
 * rebuilt from the child nodes of the item's configuration, from a list of DataRecords
 * (setDataList, loadFromRecords) or from a single record (setDataHolder). Each rebuild creates a
 * new ComboDropDownAdapter and passes it to setupSpinner. The getters turn the spinner position
 * back into text, code or record, and selectNext steps through the options until the list has
 * wrapped twice.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.FieldEntry;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.util.NumberUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class EmInputCombo extends EmInputCtrl {
    /**
     * Created in applyStyle, and most methods dereference it without a null check, so applyStyle
     * must run with a non-null dataItem before they are called.
     */
    protected ComboSpinner spinner = null;
    /**
     * Null means no options are loaded; entry i is the text shown at spinner position i and pairs
     * with valueCodes[i].
     */
    protected String[] displayValues = null;
    /**
     * Entries can be null, for example the placeholder option built in onShow or records in
     * loadFromRecords that match no child tag.
     */
    protected String[] valueCodes = null;
    protected ComboDropDownAdapter adapter = null;
    protected TextView label = null;
    protected String text = "";
    /**
     * Counts how often selectNext has wrapped past the last option; setupSpinner, resetRetry and
     * selectPosition set it back to zero.
     */
    public int retryCount = 0;
    /**
     * Bound to the thread that constructs the control, so tasks posted by postSelection run later
     * on that thread's looper.
     */
    protected Handler handler2 = new Handler();
    boolean initialized = false;

    /**
     * Called after every rebuild of the option arrays. The counter is reset before the selection
     * listener is attached, so a new list starts with zero wraps.
     */
    private void setupSpinner(ComboDropDownAdapter spinnerAdapter, ComboSpinner spinnerControl)
    {
        spinnerControl.setAdapter(spinnerAdapter);
        spinnerControl.setOnFocusChangeListener(new ComboFocusListener(this));
        resetRetry();
        spinnerControl.setOnItemSelectedListener(new ComboItemSelectedListener(this));
    }

    @Override
    public final FieldEntry getInfoModel() {
        FieldEntry fieldEntry = null;
        if (displayValues != null && displayValues.length > 0) {
            fieldEntry = new FieldEntry();
            if (dataItem.getAliasId() == -1) {
                fieldEntry.key = dataItem.getNodeId();
            } else {
                fieldEntry.key = dataItem.getAliasId();
            }

            int selectedIndex = spinner.getSelectedItemPosition();
            if (valueCodes != null && selectedIndex >= 0 && selectedIndex < valueCodes.length) {
                fieldEntry.value = valueCodes[selectedIndex];
            }
        }
        return fieldEntry;
    }

    @Override
    public final DataRecord getDataHolder() {
        Vector dataRecords = getDataHolders();
        if (dataRecords != null && dataRecords.size() > 0) {
            int size = dataRecords.size();
            int selectedIndex = spinner.getSelectedItemPosition();
            if (selectedIndex >= 0 && selectedIndex < size) {
                return (DataRecord)dataRecords.get(selectedIndex);
            }
        }

        return null;
    }

    @Override
    public final boolean isValid2() {
        if (dataItem == null || !dataItem.isRequired() || displayValues != null) {
            return true;
        }

        return false;
    }


    @Override
    public final String getDefaultErrorMessage() {
        if (displayValues == null && dataItem != null) {
            // Takes as many characters of the label text as the configured label has, minus one,
            // limited to the length of the label text. This drops one trailing character from
            // the label before building the message.
            String labelText = label.getText().toString();
            // Example: a node name of 4 characters and a label text of 6 characters give
            // substring(0, 3).
            String str = labelText.substring(0, Math.max(0, Math.min(labelText.length(), dataItem.getNodeName().length() - 1)));
            // Wraps the trimmed label in a fixed prompt prefix and a trailing exclamation mark.
            str = String.valueOf(String.valueOf((new StringBuilder("\u8BF7\u9009\u62E9")).append(str).append("!")));
            return str;
        } else {
            return super.getDefaultErrorMessage();
        }
    }

    @Override
    public final String getDisplayText() {
        String str = "";
        int selectedIndex = spinner.getSelectedItemPosition();
        if (displayValues != null && selectedIndex >= 0 && selectedIndex <= displayValues.length - 1) {
            str = displayValues[selectedIndex];
        }
        return str;
    }

    public final String[] getCodes() {
        // Returns the field itself rather than a copy. Rebuilds assign a new array, so a reference
        // taken earlier keeps the old list.
        return valueCodes;
    }

    public final String[] getValues() {
        return displayValues;
    }

    /**
     * Collects every stored record whose display text equals the selected text. The text is
     * derived as in setDataList, through the defaultText template or else the node-id field, so
     * duplicate texts yield several records. With nothing selected the comparison is against "".
     * The stored list is iterated without a null check.
     */
    public final Vector getMatchingRecords() {
        Vector dataRecords = getDataHolders();
        int selectedIndex = spinner.getSelectedItemPosition();
        String selectedValue = "";
        if (displayValues != null && displayValues.length > 0 && selectedIndex >= 0 && selectedIndex < displayValues.length)
            selectedValue = displayValues[selectedIndex];
        Vector result = new Vector();
        DataRecord record;
        for (Iterator iterator = dataRecords.iterator(); iterator.hasNext(); ) {
            record = (DataRecord) iterator.next();
            if (defaultText == null) {
                if (record.getString(dataItem.getNodeId()).equals(selectedValue))
                    result.add(record);
                continue;
            }
            if (EmMethod.replaceVariables(defaultText, record).equals(selectedValue))
                result.add(record);
        }

        return result;
    }

    public final void resetRetry() {
        retryCount = 0;
    }

    public final void postSelection() {
        // Posting defers the refresh until the current message finishes, rather than running it
        // inside the caller.
        ComboRefreshTask targetRefreshTask = new ComboRefreshTask(this);
        handler2.post(targetRefreshTask);
    }

    /**
     * Example with 3 options at position 2: newIndex 3 is not below the count of 3, so it becomes
     * 0 and retryCount becomes 1, and option 0 is selected. The next wrap raises retryCount to 2,
     * so nothing is selected; the counter is reset, the progress display is dismissed and a fixed
     * alert is shown.
     */
    public final void selectNext() {
        int selectedIndex = spinner.getSelectedItemPosition();
        int newIndex = selectedIndex + 1;
        if (newIndex >= spinner.getCount()) {
            newIndex = 0;
            retryCount++;
        }

        if (retryCount < 2) {
            spinner.setSelection(newIndex);
        } else {
            retryCount = 0;
            CTrade.instance.dismissProgress();
            CTrade.instance.showAlert("\u7CFB\u7EDF\u63D0\u793A", "\u5BF9\u4E0D\u8D77\uFF0C\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25!! \u8BF7\u68C0\u67E5\u60A8\u7684\u7F51\u7EDC\u8BBE\u7F6E, \u7A0D\u5019\u91CD\u8BD5, \u6216\u5728\u3010\u7AD9\u70B9\u9009\u62E9\u3011\u4E0B\u62C9\u6846\u9009\u62E9\u5176\u4ED6\u7AD9\u70B9\uFF0C\u518D\u6B21\u767B\u5F55 \u3002", "\u786E\u5B9A");
        }
    }

    /**
     * 各选项的显示文字
     */
    public final String[] getNames() {
        return displayValues;
    }

    /**
     * 各选项的代码(站点选择框中为站点地址)
     */
    public final String[] getSites() {
        return valueCodes;
    }

    /**
     * Returns "" when nothing valid is selected, but can return null when the selected option's
     * code entry is null.
     */
    public final String getSelectedCode() {
        String code = "";
        int selectedIndex = spinner.getSelectedItemPosition();
        if (valueCodes != null && selectedIndex >= 0 && selectedIndex <= valueCodes.length - 1) {
            code = valueCodes[selectedIndex];
        }
        return code;
    }

    @Override
    public final void setDataList(Vector dataRecords) {
        // Rebuilds options only when the item has no children and spacing is -1, or when
        // isLoadSite is set; && binds tighter than ||. In every other case the call does nothing,
        // not even the base-class store.
        if (dataItem.getChildren().size() == 0 && dataItem.getSpacing() == -1 ||
                dataItem.isLoadSite()) {
            // Both arrays are cleared before the base list is stored, so an empty or null list
            // leaves the control with no options while the spinner keeps its old adapter.
            displayValues = null;
            valueCodes = null;
            super.setDataList(dataRecords);
            if (dataRecords != null && dataRecords.size() > 0) {
                int valueField;
                if (!dataItem.isDisplayAll()) {
                    int size = dataRecords.size();
                    for (int index = 0; index < size; index++) {
                        DataRecord dataRecord = (DataRecord) dataRecords.get(index);
                        // Copies the value-id field into the node-id field of the caller's record,
                        // so the records themselves change and later reads of the node field see
                        // the copied value.
                        if (dataItem.getValueId() != -1 && dataRecord.containsKey(dataItem.getValueId())) {
                            dataRecord.putValue(dataItem.getNodeId(), dataRecord.getString(dataItem.getValueId()));
                        }
                        // Stops at the first record without the node field. Entries already filled
                        // stay and the rest remain null, no new adapter is built, and if the first
                        // record lacks the field both arrays stay null.
                        if (!dataRecord.containsKey(dataItem.getNodeId())) {
                            return;
                        }

                        if (displayValues == null) {
                            // Allocated on the first usable record and sized for all records, so
                            // index i always matches record i.
                            displayValues = new String[size];
                        }

                        if (valueCodes == null) {
                            valueCodes = new String[size];
                        }

                        if (defaultText == null) {
                            displayValues[index] = dataRecord.getString(dataItem.getNodeId());
                        } else {
                            displayValues[index] = EmMethod.replaceVariables(defaultText, dataRecord);
                        }

                        if (dataItem.getAliasId() == -1) {
                            valueField = dataItem.getNodeId();
                        } else {
                            valueField = dataItem.getAliasId();
                        }

                        valueCodes[index] = dataRecord.getString(valueField);
                    }

                } else {
                    // In display-all mode the options come from a map keyed by display text.
                    // Records with the same text collapse into one option, the last code wins, and
                    // option order follows HashMap iteration rather than record order. Example:
                    // records A/1, B/2, A/3 give two options, with A mapped to 3.
                    Map keyValueMap = new HashMap();
                    int size = dataRecords.size();
                    for (int index = 0; index < size; index++) {
                        DataRecord dataRecord = (DataRecord) dataRecords.get(index);
                        if (dataItem.getValueId() != -1 && dataRecord.containsKey(dataItem.getValueId())) {
                            dataRecord.putValue(dataItem.getNodeId(), dataRecord.getString(dataItem.getValueId()));
                        }

                        if (defaultText == null) {
                            if (dataItem.getAliasId() == -1) {
                                keyValueMap.put(dataRecord.getString(dataItem.getNodeId()), dataRecord.getString(dataItem.getNodeId()));
                            } else {
                                keyValueMap.put(dataRecord.getString(dataItem.getNodeId()), dataRecord.getString(dataItem.getAliasId()));
                            }
                        } else if (dataItem.getAliasId() == -1) {
                            keyValueMap.put(EmMethod.replaceVariables(defaultText, dataRecord), dataRecord.getString(dataItem.getNodeId()));
                        } else {
                            keyValueMap.put(EmMethod.replaceVariables(defaultText, dataRecord), dataRecord.getString(dataItem.getAliasId()));
                        }
                    }

                    if (keyValueMap.size() > 0) {
                        displayValues = new String[keyValueMap.size()];
                        valueCodes = new String[keyValueMap.size()];
                        int index = 0;
                        for (Object entry : keyValueMap.entrySet()) {
                            displayValues[index] = ((Map.Entry) entry).getKey().toString();
                            valueCodes[index] = ((Map.Entry) entry).getValue().toString();
                            index++;
                        }
                    }
                }
                // The adapter receives the display array itself, so the spinner shows whatever
                // that array holds.
                adapter = new ComboDropDownAdapter(this, getContext(), displayValues);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                setupSpinner(adapter, spinner);
            }
        }
    }

    @Override
    public final void setDataHolder(DataRecord dataRecord) {
        if (dataRecord != null) {
            super.setDataHolder(dataRecord);
            CtrlInfo ctrlInfo = null;
            if (dataItem.getChildren().size() == 0) {
                ctrlInfo = CtrlFactory.getInstance().findItem(dataItem.getSpacing());
            }
            if (ctrlInfo == null) {
                ctrlInfo = dataItem;
            }

            if (ctrlInfo.getChildren().size() == 0) {
                if (dataRecord.containsKey(dataItem.getNodeId())) {
                    // 先在已有选项中按代码值查找并选中
                    if (getParentId() == 1102 &&
                            valueCodes != null && dataRecord.containsKey(dataItem.getAliasId())) {
                        String strTemp = dataRecord.getString(dataItem.getAliasId());
						for (int i = 0; i < valueCodes.length; i++) {
							if (valueCodes[i] != null && valueCodes[i].equals(strTemp)) {
								spinner.setSelection(i);
								return;
							}
						}
                    }

                    // Replaces the whole list with one option taken from the record.
                    displayValues = new String[1];
                    if (defaultText == null) {
                        displayValues[0] = dataRecord.getString(dataItem.getNodeId());
                    } else {
                        displayValues[0] = EmMethod.replaceVariables(defaultText, dataRecord);
                    }

                    valueCodes = new String[1];
                    // The code stays null when no alias is set or the record lacks the alias
                    // field.
                    if (dataItem.getAliasId() != -1 && dataRecord.containsKey(dataItem.getAliasId())) {
                        valueCodes[0] = dataRecord.getString(dataItem.getAliasId());
                    }

                    adapter = new ComboDropDownAdapter(this, getContext(), displayValues);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    setupSpinner(adapter, spinner);
                }
            } else {
                // When an alias is set, only the alias field is matched, with no fallback to the
                // node field. If no code matches, the current selection is left unchanged.
                if (dataItem.getAliasId() != -1) {
                    if (valueCodes != null && dataRecord.containsKey(dataItem.getAliasId())) {
                        String strTemp = dataRecord.getString(dataItem.getAliasId());
                        for (int i = 0; i < valueCodes.length; i++) {
                            if (valueCodes[i] != null && valueCodes[i].equals(strTemp)) {
                                spinner.setSelection(i);
                                return;
                            }
                        }
                    }
                } else if (valueCodes != null && dataRecord.containsKey(dataItem.getNodeId())) {
                    String strTemp = dataRecord.getString(dataItem.getNodeId());
                    for (int i = 0; i < valueCodes.length; i++) {
                        if (valueCodes[i] != null && valueCodes[i].equals(strTemp)) {
                            spinner.setSelection(i);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears both arrays before checking the mode, so on the path below that builds nothing the
     * control is left with no options.
     */
    public final void loadFromRecords(Vector records) {
        // records must not be null, because size() is read before the null check.
        int recordCount = records.size();
        displayValues = null;
        valueCodes = null;
        // This branch mirrors the non-display-all path of setDataList, including the copy of the
        // value field into the caller's records and the early return on a missing node field.
        if ((dataItem.getChildren().size() == 0 && dataItem.getSpacing() == -1) ||
                dataItem.isLoadSite()) {
            super.setDataList(records);
            if (records != null && records.size() > 0) {
                for (int index = 0; index < recordCount; index++) {
                    DataRecord record = (DataRecord) records.get(index);
                    if (dataItem.getValueId() != -1 && record.containsKey(dataItem.getValueId())) {
                        String value = record.getString(dataItem.getValueId());
                        record.putValue(dataItem.getNodeId(), value);
                    }
                    if (!record.containsKey(dataItem.getNodeId()))
                        return;
                    if (this.displayValues == null)
                        this.displayValues = new String[recordCount];
                    if (this.valueCodes == null)
                        this.valueCodes = new String[recordCount];
                    if (this.defaultText == null)
                        this.displayValues[index] = record.getString(dataItem.getNodeId());
                    else
                        this.displayValues[index] = EmMethod.replaceVariables(this.defaultText, record);
                    if (dataItem.getAliasId() == -1)
                        this.valueCodes[index] = record.getString(dataItem.getNodeId());
                    else
                        this.valueCodes[index] = record.getString(dataItem.getAliasId());
                }

                this.adapter = new ComboDropDownAdapter(this, getContext(), this.displayValues);
                this.adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                setupSpinner(this.adapter, this.spinner);
            }
        } else {
            // Otherwise each record's code, taken from the alias field or else the node field, is
            // looked up among the child tags of the resolved configuration.
            CtrlInfo ctrlInfo = null;
            if (dataItem.getChildren().size() == 0) {
                ctrlInfo = CtrlFactory.getInstance().findItem(dataItem.getSpacing());
            }
            if (ctrlInfo == null) {
                ctrlInfo = dataItem;
            }
            if (ctrlInfo != null && ctrlInfo.getChildNames() != null) {
                this.displayValues = new String[recordCount];
                this.valueCodes = new String[recordCount];

                int index = 0;
                // A record that matches no child leaves null entries at its index, and the adapter
                // receives those nulls. If several children share a tag, the last one wins.
                for (Object item : records) {
                    String code = ((DataRecord) item).getString(dataItem.getAliasId() == -1 ? dataItem.getNodeId() : dataItem.getAliasId());
                    for (LayoutNode node : (Vector<LayoutNode>) ctrlInfo.getChildren()) {
                        if (node.getTag().equals(code)) {
                            this.displayValues[index] = node.getNodeName();
                            this.valueCodes[index] = node.getTag();
                        }
                    }
                    index++;
                }

                this.adapter = new ComboDropDownAdapter(this, getContext(), this.displayValues);
                this.adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                setupSpinner(this.adapter, this.spinner);
            }
        }
    }

    @Override
    public final boolean applyVisibility(String key, String value, String market) {
        boolean isApplied = false;
        if (key.equals("id_name")) {
            // String.valueOf of a null String gives the text "null".
            label.setText(String.valueOf(value));
            isApplied = true;
        } else if (ThemeManager.dataId.equals(key)) {
            CtrlInfo ctrlInfo = null;
            if (dataItem.getChildren().size() == 0) {
                ctrlInfo = CtrlFactory.getInstance().findItem(dataItem.getSpacing());
            }

            if (ctrlInfo == null) {
                ctrlInfo = dataItem;
            }

            // Rebuilds options from the children of the resolved configuration. The loop is
            // bounded by the name array but indexes getChildren, so the two must be the same
            // length.
            if (ctrlInfo != null && ctrlInfo.getChildNames() != null) {
                String[] values = ctrlInfo.getChildNames();
                String[] codes = ctrlInfo.getChildTags();
                // For market "sz" or "sh", only children whose data key is null or equals the
                // market are kept. A first pass counts them so the arrays can be sized exactly,
                // and a second pass fills them in child order. Example: data keys null, "sh" and
                // "sz" with market "sh" give 2 options.
                if ("sz".equals(market) || "sh".equals(market)) {
                    int selectedCount = 0;
                    for (int index = 0; index < values.length; index++) {
                        String strDataKey = ((LayoutNode) ctrlInfo.getChildren().get(index)).getDataKey();
                        if (strDataKey == null || market.equals(strDataKey)) {
                            selectedCount++;
                        }
                    }

                    // When no child qualifies, the previous arrays and adapter stay in place.
                    if (selectedCount > 0) {
                        displayValues = new String[selectedCount];
                        valueCodes = new String[selectedCount];

                        int selectedIndex = 0;
                        for (int index = 0; index < values.length; index++) {
                            String strDataKey = ((LayoutNode) ctrlInfo.getChildren().get(index)).getDataKey();
                            if (strDataKey == null || market.equals(strDataKey)) {
                                displayValues[selectedIndex] = ((LayoutNode) ctrlInfo.getChildren().get(index)).getNodeName();
                                valueCodes[selectedIndex] = ((LayoutNode) ctrlInfo.getChildren().get(index)).getTag();
                                selectedIndex++;
                            }
                        }

                        adapter = new ComboDropDownAdapter(this, getContext(), displayValues);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        setupSpinner(adapter, spinner);
                    }
                } else {
                    // Any other market, including null, uses the configuration's own name and tag
                    // arrays directly rather than copies.
                    displayValues = values;
                    valueCodes = codes;

                    adapter = new ComboDropDownAdapter(this, getContext(), displayValues);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    setupSpinner(adapter, spinner);
                }
            }
            isApplied = true;
        } else if (ThemeManager.selectedindex.equals(key)) {
            // 设置当前选择索引
            if (spinner != null) {
                spinner.setSelection(NumberUtil.toInt(value));
            }
            isApplied = true;
        } else if (ThemeManager.editable.equals(key)) {
            if (spinner != null) {
                spinner.setEnabled(ThemeManager.parseBoolean(value));
            }
            isApplied = true;
        } else {
            // Unknown keys go to the base class, which decides the return value.
            isApplied = super.applyVisibility(key, value, market);
        }
        return isApplied;
    }


    @Override
    public final void applyStyle() {
        super.applyStyle();
        if (dataItem != null) {
            defaultText = dataItem.getExtra();
            LinearLayout.LayoutParams layoutParams1, layoutParams2 = null;
            // With fill mode "auto" the label wraps its content. Otherwise the label matches the
            // parent width with weight 7, against the spinner's weight 3.
            if ("auto".equals(dataItem.getFillMode())) {
                layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.weight = 7F;
            }

            label = createValueView(layoutParams2);
            layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.weight = 3F;
            spinner = new ComboSpinner(this, getContext());
            spinner.setLayoutParams(layoutParams1);

            addView(label);
            addView(spinner);
            CtrlInfo ctrlInfo = null;
            if (dataItem.getChildren().size() == 0) {
                ctrlInfo = CtrlFactory.getInstance().findItem(dataItem.getSpacing());
            }

            if (ctrlInfo == null) {
                ctrlInfo = dataItem;
            }

            // 载入下拉选项
            applyVisibility(ThemeManager.dataId, null, null);

            // The initial selection comes from the configuration's padding. An out-of-range value
            // falls back to 0; for example, padding 5 with 3 options selects 0.
            int selectedIndex = ctrlInfo.getPadding();
            if (displayValues != null) {
                if (selectedIndex >= 0 && selectedIndex < displayValues.length) {
                    spinner.setSelection(selectedIndex);
                } else {
                    spinner.setSelection(0);
                }
            }

            if (!dataItem.isVisible()) {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the wrap count so that selectNext starts a fresh cycle from the chosen position.
     */
    public final void selectPosition(int position) {
        retryCount = 0;
        spinner.setSelection(position);
    }

    @Override
    public final void clearData() {
    }

    @Override
    public final Object getProperty(String key) {
        Object property = null;
        if (key == null) {
            property = null;
        } else if (ThemeManager.firstlabel.equals(key)) {
            property = label.getText().toString();
        } else if (ThemeManager.text.equals(key)) {
            property = getDisplayText();
        } else if (ThemeManager.value.equals(key)) {
            property = getSelectedCode();
        } else if (ThemeManager.dataId.equals(key)) {
            // Returns the item's spacing, the value used to look up the linked configuration.
            property = dataItem.getSpacing();
        } else if (ThemeManager.group.equals(key)) {
            // Unlike applyStyle, a failed lookup is not replaced by dataItem here, so the base
            // class answers instead.
            CtrlInfo ctrlInfo = null;
            if (dataItem.getChildren().size() == 0) {
                ctrlInfo = CtrlFactory.getInstance().findItem(dataItem.getSpacing());
            } else {
                ctrlInfo = dataItem;
            }

            if (ctrlInfo != null && ctrlInfo.getChildNames() != null) {
                // The selected code is matched against the children's tags, so a filtered list
                // still finds the right child. With nothing selected no child matches.
                String selectedCode = getSelectedCode();
                for (Object child : ctrlInfo.getChildren()) {
                    if (selectedCode.equals(((LayoutNode) child).getTag())) {
                        property = ((LayoutNode) child).getDataKey();
                        break;
                    }
                }
            } else {
                property = super.getProperty(key);
            }
        } else if (ThemeManager.flag.equals(key)) {
            CtrlInfo ctrlInfo = null;
            if (dataItem.getChildren().size() == 0) {
                ctrlInfo = CtrlFactory.getInstance().findItem(dataItem.getSpacing());
            } else {
                ctrlInfo = dataItem;
            }

            if (ctrlInfo != null && ctrlInfo.getChildNames() != null) {
                // Uses the spinner position directly as a child index, which gives the right child
                // only when the options are the unfiltered child list in order.
                property = ((LayoutNode) ctrlInfo.getChildren().get(spinner.getSelectedItemPosition())).getDescription();
            } else {
                property = super.getProperty(key);
            }
        } else if (ThemeManager.selectedindex.equals(key)) {
            // 获取当前选择索引
            if (displayValues != null && displayValues.length != 0) {
                property = Integer.valueOf(spinner.getSelectedItemPosition());
            } else {
                property = Integer.valueOf(-1);
            }
        } else if (ThemeManager.selectedindex.equals(key)) {
            // 获取当前选择索引
            int selectedIndex = spinner.getSelectedItemPosition();
            property = new Integer(selectedIndex);
        } else {
            property = super.getProperty(key);
        }

        return property;
    }


    @Override
    public final boolean isValidDropdownValue(String errorMessage) {
        PopupWindow popupWindow = showErrorPopup(errorMessage);
        if (!popupWindow.isShowing()) {
            int location[] = new int[2];
            spinner.getLocationOnScreen(location);
            popupWindow.showAtLocation(spinner, Gravity.NO_GRAVITY, (location[0] + spinner.getWidth()) - popupWindow.getWidth() + 8, location[1] + 35);
        }
        return true;
    }

    @Override
    public final void onShow() {
        if (dataItem != null) {
            if (label != null) {
                if (dataItem.getFirstLabel() != null) {
                    label.setText(dataItem.getFirstLabel());
                } else {
                    label.setText(dataItem.getNodeName());
                }
            }

            CtrlInfo ctrlInfo = null;
            if (dataItem.getChildren().size() == 0) {
                ctrlInfo = CtrlFactory.getInstance().findItem(dataItem.getSpacing());
            } else {
                ctrlInfo = dataItem;
            }

            if (ctrlInfo != null) {
                if (displayValues != null) {
                    int selectedIndex = ctrlInfo.getPadding();
                    if (selectedIndex >= 0 && selectedIndex < displayValues.length) {
                        spinner.setSelection(selectedIndex);
                    } else {
                        spinner.setSelection(0);
                    }

                } else if (ctrlInfo.getExtra() != null) {
                    displayValues = new String[1];
                    displayValues[0] = ctrlInfo.getExtra();
                    valueCodes = new String[1];
                    valueCodes[0] = null;
                    adapter = new ComboDropDownAdapter(this, getContext(), displayValues);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    setupSpinner(adapter, spinner);
                }
            } else if (displayValues != null) {
                int selectedIndex = dataItem.getPadding();
                if (selectedIndex >= 0 && selectedIndex < displayValues.length) {
                    spinner.setSelection(selectedIndex);
                } else {
                    spinner.setSelection(0);
                }
            } else if (dataItem.getExtra() != null) {
                displayValues = new String[1];
                displayValues[0] = dataItem.getExtra();
                valueCodes = new String[1];
                valueCodes[0] = null;
                adapter = new ComboDropDownAdapter(this, getContext(), displayValues);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                setupSpinner(adapter, spinner);
            }
        }
    }

    /**
     * The constructors build no child views; label and spinner exist only after applyStyle.
     */
    public EmInputCombo(Context context) {
        super(context);
    }

    public EmInputCombo(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

}
