package cn.galvizo.uandme;

/**
 * Runs on the owner's handler thread so that addServiceMessage can touch views.
 */
final class MessageDispatchRunnable implements Runnable {

	final MessagePollThread thread;
	private final String message;
	
	MessageDispatchRunnable (MessagePollThread thread, String message) {
		this.thread = thread;
		this.message = message; 
	}
	
	public final void run() {
		 CBlockBeforeEnterUMe.addServiceMessage(thread.owner, message);	
	}
}
