/*
 * Parses responseData as a URI and exposes its code, error, error_description and state query
 * parameters as properties. Each getter parses the string again on every access and keeps no
 * state. If parsing fails, code and state return null, while the error getters return a text that
 * holds the exception message and the raw responseData.
 */
package com.cyteto.mobile.sdk.android.response

import android.net.Uri

class AuthResponse(statusCode: Int, responseData: String) :
    CellularResponse(statusCode, responseData) {

    val code: String?
        get() {
            return try {

                val uri = Uri.parse(responseData)
                // Uri.getQueryParameter throws on opaque URIs such as "mailto:x", so the
                // isHierarchical check turns those into null instead of reaching the catch.
                if (uri != null && uri.isHierarchical) {
                    uri.getQueryParameter("code")
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

    internal val errorCode: String?
        get() {
            return try {
                var error: String = ""
                val uri = Uri.parse(responseData)
                if (uri != null && uri.isHierarchical) {
                    // A missing parameter becomes "", so callers cannot tell an absent error from
                    // an empty one.
                    error = uri.getQueryParameter("error") ?: ""
                }
                error
            } catch (e: Exception) {
                "exception: ${e.localizedMessage} - ${responseData}"
            }
        }

    internal val errorDesc: String?
        get() {
            return try {
                var error: String = ""
                val uri = Uri.parse(responseData)
                if (uri != null && uri.isHierarchical) {
                    // This follows the same rules as errorCode: a missing description or an opaque
                    // URI yields "", and a parse failure yields the exception text.
                    error = uri.getQueryParameter("error_description") ?: ""
                }
                error
            } catch (e: Exception) {
                "exception: ${e.localizedMessage} - ${responseData}"
            }
        }

    val errorMessage: String
        get() {
            // The returns inside the try leave the getter directly. Only the fall-through path
            // reaches the trailing "".
            return try {
                var error: String? = ""
                var errorDes: String? = ""
                val uri = Uri.parse(responseData)
                if (uri != null && uri.isHierarchical) {
                    error = uri.getQueryParameter("error")
                    errorDes = uri.getQueryParameter("error_description")

                    // For example, "?error=access_denied&error_description=Denied" gives
                    // "access_denied Denied". A description alone gives just the description, and
                    // neither parameter gives "".
                    if (error != null && errorDes != null) {
                        return "${error} ${errorDes}"
                    } else if (errorDes != null) {
                        return errorDes
                    } else if (error != null) {
                        return error
                    }
                }
                ""
            } catch (e: Exception) {
                "exception: ${e.localizedMessage} - ${responseData}"
            }
        }

    val state: String?
        get() {
            return try {
                val uri = Uri.parse(responseData)
                if (uri != null && uri.isHierarchical) {
                    uri.getQueryParameter("state")
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
}
