package com.pc.windows.theme.callbacks;

public interface CancellationCallback {

    /**
     * Called when the active task should be canceled.
     */
    void onCancel();
}
