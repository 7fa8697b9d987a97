/*
 * Callback that receives a new index together with the total count.
 */
package cn.galvizo.ctrl;

public interface IndexChangeListener {

	void onIndexChanged(int index, int count);
}
