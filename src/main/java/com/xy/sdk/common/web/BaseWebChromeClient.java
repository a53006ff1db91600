/*
 * Answers the page's file-input request by opening a system chooser for any file type, with
 * multiple selection allowed. It parks the page's callback in a static field until the result
 * comes back.
 */
package com.xy.sdk.common.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.xy.sdk.common.bean.XYConfig;

/** Opens a file chooser for the page's file input; the activity's result hands the files back. */
public class BaseWebChromeClient extends WebChromeClient {

    /**
     * Static, so the activity's result handling can reach it. A newer request overwrites an older
     * one. This field serves the array-based API; the next serves the single-Uri one.
     */
    public static ValueCallback<Uri[]> filePathCallbacks;
    public static ValueCallback<Uri> filePathCallback;

    protected Activity activity;

    public BaseWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        filePathCallbacks = callback;
        startFileChooser();
        // Returning true takes charge of the callback. The callback must get a value, null on
        // cancel, before the page can open another chooser.
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        filePathCallback = callback;
        startFileChooser();
    }

    private void startFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), XYConfig.FILE_CHOOSER_REQUEST_CODE);
    }
}
