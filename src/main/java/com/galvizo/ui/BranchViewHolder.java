/*
 * Caches a branch row's four text views, stored as the row's tag.
 */
package com.galvizo.ui;

import android.widget.TextView;

final class BranchViewHolder {
    TextView roadView;
    TextView numView;
    TextView telView;
    TextView distanceView;
}
