/*
 * Callback run when an ad closes or is never shown, so the caller can go on.
 */
package app.ads;

public interface AdCloseListener {

    void onClose();
}
