package cn.galvizo.ui;

import cn.galvizo.CStockManager;
import cn.galvizo.ServerList;

final class DelayedPromptThread extends Thread {
	
	final CBlock owner;
	 DelayedPromptThread(CBlock cblock) {
		owner = cblock;
	}

	public final void run() {
        // Waits 15 s and resets if no server is selected yet, then after 10 s more prompts on the
        // UI thread. An interrupt skips everything left.
        try {
            sleep(15000L);
            if (ServerList.getInstance().getSelected() == null)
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
