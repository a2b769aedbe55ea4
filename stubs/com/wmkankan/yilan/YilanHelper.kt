// Stand-in for the Yilan short-video SDK's set-up: it starts nothing.
package com.wmkankan.yilan

import android.content.Context

class YilanHelper {
    companion object {
        fun init(context: Context, appId: String, appIdentify: String, channel: String?, versionName: String,
                 appKey: String, extra1: String, extra2: String) {
        }
    }
}
