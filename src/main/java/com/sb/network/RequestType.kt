/*
 * Lists the requests ApiUrls can turn into a server address.
 */
package com.sb.network

enum class RequestType {
    Login
}
