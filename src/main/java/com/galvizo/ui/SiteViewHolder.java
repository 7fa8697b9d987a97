/*
 * Caches a site row's radio, name and speed views, so a recycled row skips findViewById.
 */
package com.galvizo.ui;

import android.widget.RadioButton;
import android.widget.TextView;

final class SiteViewHolder {
    RadioButton radio;
    TextView nameView;
    TextView speedView;

    final SwSiteSelection selection;

    SiteViewHolder(SwSiteSelection selection) {
        this.selection = selection;
    }
}
