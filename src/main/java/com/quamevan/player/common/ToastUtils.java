package com.quamevan.player.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast on the main thread, whatever thread calls.
 */
public class ToastUtils {
    public static void show(int resId) {
        // The text is resolved through TextUtil, so UtilBase's application context must already be
        // set.
        show(TextUtil.getString(resId));
    }

    /**
     * msg is final so that the Runnable, which may run later on another thread, can capture it.
     */
    public static void show(final String msg) {
        Runnable showToast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UtilBase.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        // Comparing loopers shows whether the caller is already on the main thread. If it is, the
        // toast shows at once; otherwise it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showToast);
        }
    }
}
