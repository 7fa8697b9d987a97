package cn.galvizo.ui;

import android.widget.CompoundButton;
import android.widget.RadioButton;

// Sets the first button to the opposite of the new state and the second to the new state.

final class InvertedRadioPairCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CBlockList list;
    private final RadioButton first;
    private final RadioButton second;

    InvertedRadioPairCheckedListener(CBlockList list, RadioButton first, RadioButton second) {
        this.list = list;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The first button gets the opposite of the new state; the order here is the reverse of
        // RadioPairCheckedListener.
        first.setChecked(!isChecked);
        second.setChecked(isChecked);
    }
}
