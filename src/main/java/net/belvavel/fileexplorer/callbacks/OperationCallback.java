/*
 * FileMover.finish discards whatever onSuccess returns, so Void callbacks simply return null.
 */
package net.belvavel.fileexplorer.callbacks;

/**
 * Told how a background file operation ended.
 */
public interface OperationCallback<T> {
    T onSuccess();

    void onFailure(Throwable t);
}
