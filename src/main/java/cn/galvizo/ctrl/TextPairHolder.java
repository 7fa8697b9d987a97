/*
 * Holder for two TextViews, both null until a caller assigns them.
 */
package cn.galvizo.ctrl;

import android.widget.TextView;

final class TextPairHolder {

	TextPairHolder()
    {
        firstView = null;
        secondView = null;
    }

	TextView firstView;
	TextView secondView;
}
