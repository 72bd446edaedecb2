/*
 * Callback that receives a single int result.
 */
package app.share.callback;

public interface IntCallback {
    public void onResult(int result);
}
