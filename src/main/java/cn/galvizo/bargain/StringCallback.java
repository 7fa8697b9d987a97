/*
 * Callback contract that hands a single string result to its receiver.
 */
package cn.galvizo.bargain;

public interface StringCallback {

    void onResult(String result);
}
