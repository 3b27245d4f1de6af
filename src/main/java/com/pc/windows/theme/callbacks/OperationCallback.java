package com.pc.windows.theme.callbacks;

/**
 * Callbacks for some operation.
 *
 * @param <T> the type of result.
 */
public interface OperationCallback<T> {

    /**
     * Called when the operation has successfully completed.
     *
     * @return the result.
     */
    T onSuccess();

    /**
     * Called when the operation has failed.
     *
     * @param e the cause of the failure.
     */
    void onFailure(Throwable e);

}
