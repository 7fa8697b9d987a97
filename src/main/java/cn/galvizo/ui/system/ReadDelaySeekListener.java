/*
 * Ties the refresh-interval seek bar to its label and to the global interval. While the bar is
 * dragged, the label shows progress plus 3 seconds. On release, the number is parsed back out of
 * the label into refreshInterval, settings are marked dirty and status is refreshed.
 */
package cn.galvizo.ui.system;

import android.widget.SeekBar;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

// 刷新间隔进度条

final class ReadDelaySeekListener implements SeekBar.OnSeekBarChangeListener {

    final CBlockSystemSettings settings;

    ReadDelaySeekListener(CBlockSystemSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (settings.refreshRateText != null) {
            // The offset makes 3 the smallest value: progress 0 shows 3秒 and progress 7 shows 10秒.
            int val = 3 + progress;
            settings.refreshRateText.setText(val + "秒");
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // no-op
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (settings.refreshRateText != null) {
            String text = settings.refreshRateText.getText().toString();
            // The label carries the value between the two callbacks, so the text before 秒 is
            // parsed; 10秒 gives 10.
            String token = text.substring(0, text.indexOf("秒"));
            if (token.length() > 0) {
                StockUtil.refreshInterval = Integer.parseInt(token);
                StockUtil.setsDirty = true;
                CStock.instance.refreshStatus();
            }
        }
    }
}
