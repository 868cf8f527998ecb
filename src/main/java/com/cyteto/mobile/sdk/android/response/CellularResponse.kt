package com.cyteto.mobile.sdk.android.response

/**
 * A response's HTTP status code and its raw body, which subclasses such as AuthResponse read.
 */
open class CellularResponse(val statusCode: Int, val responseData: String)
