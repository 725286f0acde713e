/*
 * Told when the user backs out of a prompt with its cancel button instead of confirming it.
 */
package net.belvavel.fileexplorer.callbacks;

public interface CancellationCallback {
    void onCancel();
}
