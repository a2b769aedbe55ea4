/*
 * Turns a promotion template into one for a given search keyword, and reports promotion clicks to
 * analytics.
 */
package com.quamevan.player.search

import com.quamevan.player.common.UtilBase
import com.umeng.analytics.MobclickAgent
import java.net.URLEncoder

/**
 * Fits the promoted app's texts and links to the searched keyword, and reports clicks on it.
 */
class PromoteAppHelper {
    companion object {
        private const val KEYWORD = "{keyword}"

        /**
         * A new PromoteInfo whose name, caption, deep link and url have "{keyword}" replaced by
         * the keyword, URL-encoded in the two links. The raw one is left as it is.
         */
        fun formatPromoteInfo(raw: SearchNoDataFragment.PromoteInfo, keyword: String): SearchNoDataFragment.PromoteInfo {
            val data = raw.data
            // Links get the encoded form, so "a b" becomes "a+b" in them, while the name and
            // caption keep "a b".
            val encoded = URLEncoder.encode(keyword, "UTF-8")
            // Fields that are null stay null through ?.; code, msg and packageName are copied
            // unchanged.
            return SearchNoDataFragment.PromoteInfo(raw.code, raw.msg, SearchNoDataFragment.PromoteInfo.Data(
                    data.name?.replace(KEYWORD, keyword),
                    data.packageName,
                    data.deeplink?.replace(KEYWORD, encoded),
                    data.url?.replace(KEYWORD, encoded),
                    data.install_caption?.replace(KEYWORD, keyword)))
        }

        fun reportPromote() {
            // Needs UtilBase's application context to be set; the event carries only its name.
            MobclickAgent.onEvent(UtilBase.getAppContext(), "search_promote_click")
        }
    }
}
