/*
 * Maps a request type to its server address. The system property is read on every call, so setting
 * it at runtime redirects later requests at once.
 */
package com.sb.network

import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEApplication

object ApiUrls {
    /** The account server's base URL: the "account.server.url" system property when set, else R.string.account_server_url. */
    fun url(type: RequestType): String {
        val base = System.getProperty("account.server.url")
            ?: TEApplication.ApplicationContext.getString(R.string.account_server_url)
        return when (type) {
            RequestType.Login -> base
        }
    }
}
