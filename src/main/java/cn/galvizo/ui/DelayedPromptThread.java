package cn.galvizo.ui;

import cn.galvizo.CStockManager;

final class DelayedPromptThread extends Thread {
	
	final CBlock owner;
	 DelayedPromptThread(CBlock cblock) {
		owner = cblock;
	}

	public final void run() {
        // Waits 15 s and resets if serverInfo is still null, then after 10 s more prompts on the
        // UI thread. An interrupt skips everything left.
        try {
            sleep(15000L);
            if (CBlock.serverInfo == null)
                CStockManager.reset();
            sleep(10000L);
            // Without an activity there is no UI thread to post to, so the prompt is dropped.
            if (owner.getActivity() != null)
            owner.getActivity().runOnUiThread(new PromptRunnable(this));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
	}
}
