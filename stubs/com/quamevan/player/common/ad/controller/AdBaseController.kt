// Stand-in for the ad module's controller: the app's hooks into the ad SDKs, which do nothing here.
package com.quamevan.player.common.ad.controller

import android.app.Application
import android.content.Context

class AdBaseController {
    companion object {
        fun onAppAttachBaseContext(application: Application, base: Context) {
        }

        fun onAppCreate(application: Application) {
        }

        fun exit() {
        }
    }
}
