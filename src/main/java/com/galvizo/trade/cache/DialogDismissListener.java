/*
 * When the dismissed dialog is the login error dialog shown by LoginResponseTask, dispatches the
 * post event for the stored request id.
 */
package com.galvizo.trade.cache;

import android.content.DialogInterface;

import com.galvizo.trade.actions.EmActionManager;

final class DialogDismissListener
    implements DialogInterface.OnDismissListener
{
final LoginResponseTask parent;
private final int requestId;

DialogDismissListener(LoginResponseTask loginresponsetask, int i)
{
    parent = loginresponsetask;
    requestId = i;
}

@Override
public final void onDismiss(DialogInterface dialoginterface)
{
    EmActionManager.getInstance().dispatchPostEvent(requestId);
}
}
