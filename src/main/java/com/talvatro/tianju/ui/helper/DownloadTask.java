/*
 * Runnable that performs one deferred download step on a PaymentDownloadHelper bridge, choosing
 * the step from its mode.
 */
package com.talvatro.tianju.ui.helper;

public final class DownloadTask implements Runnable {
    public final PaymentDownloadHelper bridge;
    public final String fileName;
    public final int mode;
    public final String url;

    public DownloadTask(PaymentDownloadHelper bridge, String url, String fileName, int mode) {
        this.mode = mode;
        this.bridge = bridge;
        this.url = url;
        this.fileName = fileName;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only mode 0 posts a download URL; every other value, negatives included, takes the
        // save-data path with the same url and file name.
        switch (this.mode) {
            case 0:
                WebViewDownloadHelper.DownloadBridge.postDownloadUrl(this.bridge, this.url, this.fileName);
                break;
            default:
                WebViewDownloadHelper.DownloadBridge.postSaveDataUrl(this.bridge, this.url, this.fileName);
                break;
        }
    }
}
