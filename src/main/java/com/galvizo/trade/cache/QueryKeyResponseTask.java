package com.galvizo.trade.cache;

import com.galvizo.trade.actions.EmActionManager;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.session2.KeyExchangeHandler;

final class QueryKeyResponseTask
    implements Runnable
{
private final KeyExchangeHandler response;
private final int requestId;

QueryKeyResponseTask(KeyExchangeHandler keyexchangehandler, int i)
{
    response = keyexchangehandler;
    requestId = i;
}

@Override
public final void run()
{
    CTrade.stateCode = 0;
    // needsUpdate of zero sends the post event; any other value sends the normal event.
    if (response.needsUpdate == 0) {
	EmActionManager.getInstance().dispatchPostEvent(requestId);
    } else {
	EmActionManager.getInstance().dispatchEvent(requestId);
    }
}
}
