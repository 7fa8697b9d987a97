package cn.galvizo.ui;

import android.widget.CompoundButton;
import android.widget.RadioButton;

// Sets the first button to the new state and the second to its opposite.

final class RadioPairSyncCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CBlockList list;
    private final RadioButton first;
    private final RadioButton second;

    RadioPairSyncCheckedListener(CBlockList list, RadioButton first, RadioButton second) {
        this.list = list;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The pair always ends with the first button matching the new state and the second the
        // opposite.
        first.setChecked(isChecked);
        second.setChecked(!isChecked);
    }
}
