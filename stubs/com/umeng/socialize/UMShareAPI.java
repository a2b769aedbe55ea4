// Stand-in for Umeng's share SDK (com.umeng.socialize.UMShareAPI): it shares nothing.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }
}
