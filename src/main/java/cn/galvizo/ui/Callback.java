package cn.galvizo.ui;

/** Single-method callback interface */
public interface Callback {
	
	/** Invoked by the owner of this callback */
	public void onComplete();
}
