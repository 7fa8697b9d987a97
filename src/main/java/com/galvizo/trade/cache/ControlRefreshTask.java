/*
 * Hides the loading indicator of the given control when run; a null control is ignored.
 */
package com.galvizo.trade.cache;

import com.galvizo.trade.ctrls.ui.EmClassCtrl;

final class ControlRefreshTask
    implements Runnable
{
private final EmClassCtrl control;

ControlRefreshTask(EmClassCtrl emclassctrl)
{
    control = emclassctrl;
}

@Override
public final void run()
{
    if (control != null)
	control.hideLoading();
}
}
