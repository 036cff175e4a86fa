/*
 * Reads the terms and policy addresses from string resources on each call; @JvmStatic lets Java
 * call them as static methods.
 */
package config

import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEApplication

/** Addresses of the member page's documents, from res/values/member.xml. */
object Links {
    @JvmStatic
    fun termsUrl(): String = TEApplication.ApplicationContext.getString(R.string.member_terms_url)

    @JvmStatic
    fun policyUrl(): String = TEApplication.ApplicationContext.getString(R.string.member_policy_url)
}
