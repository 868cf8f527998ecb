/*
 * Drives DeviceUtils against Robolectric's TelephonyManager and SubscriptionManager shadows, on
 * one SIM and on the two-SIM layout from dualSimPhone. One DeviceUtils instance serves each test,
 * so shadow changes made after it is built must show up on the next read. The checks cover the
 * data SIM's operator and its split into country and network codes, reading SIMs by slot, the
 * dual-SIM flag, and the pre-Q path that finds the second SIM from the default subscription ids.
 */
package com.cyteto.mobile.sdk.android.utils

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.cyteto.mobile.sdk.android.dualSimPhone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class DeviceUtilsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    /**
     * JUnit makes a new test instance for each method, so this is built fresh before each test
     * sets its shadows.
     */
    private val device = DeviceUtils(context)

    @Test
    fun readsCountryAndNetworkCodeOfDataSim() {
        shadowOf(telephony).setActiveModemCount(1)
        shadowOf(telephony).setSimOperator("310260")
        assertEquals("310260", device.dataSimOperator)
        // The first three characters are the country code and the rest the network code: "310260"
        // gives 310 and 260, and "40445" below gives 404 and 45.
        assertEquals("310", device.activeMobileCountryCode())
        assertEquals("260", device.activeMobileNetworkCode())

        // Switching to two SIMs with data on id 2 moves the operator and both codes to the second
        // SIM.
        dualSimPhone(context, "310260", "40445", dataId = 2)
        assertEquals("40445", device.dataSimOperator)
        assertEquals("404", device.activeMobileCountryCode())
        assertEquals("45", device.activeMobileNetworkCode())
    }

    @Test
    fun shortOperatorComesBackUnchanged() {
        shadowOf(telephony).setActiveModemCount(1)
        // Operators too short to split, including the empty string, come back whole from both
        // methods.
        for (operator in listOf("21", "")) {
            shadowOf(telephony).setSimOperator(operator)
            assertEquals(operator, device.activeMobileCountryCode())
            assertEquals(operator, device.activeMobileNetworkCode())
        }
    }

    @Test
    fun readsEachSimBySlot() {
        dualSimPhone(context, "310260", "40445", dataId = 1)
        assertEquals("310260", device.firstSIMInfo)
        assertEquals("40445", device.secondSIMInfo)
    }

    @Test
    fun tellsDualSim() {
        shadowOf(telephony).setActiveModemCount(1)
        assertFalse(device.isDualSim)
        shadowOf(telephony).setActiveModemCount(2)
        assertTrue(device.isDualSim)
    }

    @Test
    fun secondSimBeforeQInfersFromDefaultIds() {
        // Data stays on id 1, so id 2 can be recognised as the second SIM only through the default
        // ids set below.
        dualSimPhone(context, "310260", "40445", dataId = 1)
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1)
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1)
        ShadowSubscriptionManager.setDefaultSubscriptionId(1)
        // Voice on id 2, while data, SMS and the default stay on id 1, is what points
        // secondSIMInfo at id 2; once voice moves back to 1, secondSIMInfo is empty.
        ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(2)
        val sdk = Build.VERSION.SDK_INT
        // Forcing SDK_INT to P takes the pre-Q branch; the finally block restores the real level
        // so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        try {
            assertEquals("40445", device.secondSIMInfo)
            ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(1)
            assertEquals("", device.secondSIMInfo)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
