/*
 * Checks how AuthResponse reads redirect query parameters from its body. code and state come back
 * null when absent, while errorMessage, errorCode and errorDesc come back as empty strings.
 * errorMessage joins error and error_description with one space, or gives whichever one is
 * present.
 */
package com.cyteto.mobile.sdk.android.response

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthResponseTest {

    @Test
    fun readsCodeAndStateFromRedirect() {
        val response = AuthResponse(302, "https://app.example/cb?code=abc&state=xyz")
        assertEquals("abc", response.code)
        assertEquals("xyz", response.state)
        val bare = AuthResponse(302, "https://app.example/cb")
        assertNull(bare.code)
        assertNull(bare.state)
    }

    @Test
    fun readsErrorFromRedirect() {
        assertEquals("access_denied denied",
            AuthResponse(302, "https://app.example/cb?error=access_denied&error_description=denied").errorMessage)
        // With only error_description there is no leading space: the message is the description
        // alone.
        assertEquals("denied", AuthResponse(302, "https://app.example/cb?error_description=denied").errorMessage)
        val errorOnly = AuthResponse(302, "https://app.example/cb?error=access_denied")
        assertEquals("access_denied", errorOnly.errorMessage)
        assertEquals("access_denied", errorOnly.errorCode)
        assertEquals("", errorOnly.errorDesc)
        // A 200 status with no error parameter still gives empty strings, not null.
        val none = AuthResponse(200, "https://app.example/cb?code=abc")
        assertEquals("", none.errorMessage)
        assertEquals("", none.errorCode)
    }

    @Test
    fun opaqueResponseGivesNoValues() {
        // A mailto URI has no query part, so every value falls back to its default of null or
        // empty.
        val response = AuthResponse(200, "mailto:someone@app.example")
        assertNull(response.code)
        assertNull(response.state)
        assertEquals("", response.errorMessage)
        assertEquals("", response.errorCode)
        assertEquals("", response.errorDesc)
    }
}
