/*
 * Keeps three radio buttons mutually exclusive by id: on every group change, each button's checked
 * state is set by whether its id equals checkedId. An id that matches none of them, such as -1
 * when the group is cleared, unchecks all three.
 */
package cn.galvizo.ui;

import android.widget.RadioButton;
import android.widget.RadioGroup;

// Checks the button whose id was selected and unchecks the other two.

final class RadioGroupCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final CBlockList list;
    private final RadioButton first;
    private final RadioButton second;
    private final RadioButton third;

    RadioGroupCheckedListener(CBlockList list, RadioButton first, RadioButton second, RadioButton third) {
        this.list = list;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button is tested on its own, so buttons that share an id would all be checked.
        if (first.getId() == checkedId) {
            first.setChecked(true);
        } else {
            first.setChecked(false);
        }
        if (second.getId() == checkedId) {
            second.setChecked(true);
        } else {
            second.setChecked(false);
        }
        if (third.getId() == checkedId) {
            third.setChecked(true);
        } else {
            third.setChecked(false);
        }
    }
}
