/*
 * Builds a simulated dual-SIM phone on Robolectric's shadows and prints what DeviceUtils and
 * AuthResponse report for it. dualSimPhone sets the modem count, then one shadowed
 * TelephonyManager per subscription carrying its operator, then the active subscription list and
 * the data subscription id. run calls it before reading any property so DeviceUtils sees that
 * layout. Both operators and the redirect come from system properties with defaults.
 */
package com.cyteto.mobile.sdk.android

import android.content.Context
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.cyteto.mobile.sdk.android.response.AuthResponse
import com.cyteto.mobile.sdk.android.utils.DeviceUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

/** A dual-SIM phone on Robolectric's shadows: subscription id n + 1 in slot n, each with its operator, data on [dataId]. */
internal fun dualSimPhone(context: Context, vararg operators: String, dataId: Int) {
    val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // A modem count of 2 is what makes isDualSim true, as DeviceUtilsTest checks.
    shadowOf(telephony).setActiveModemCount(2)
    operators.forEachIndexed { slot, operator ->
        val sim = Shadow.newInstanceOf(TelephonyManager::class.java)
        shadowOf(sim).setSimOperator(operator)
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(slot + 1, sim)
    }
    val subscriptions = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
    // Ids are index + 1 while slots are the index, so ("310260", "40445") puts id 1 in slot 0 and
    // id 2 in slot 1; dataId must use this id numbering.
    shadowOf(subscriptions).setActiveSubscriptionInfos(*operators.indices.map {
        SubscriptionInfoBuilder.newBuilder().setId(it + 1).setSimSlotIndex(it).buildSubscriptionInfo()
    }.toTypedArray())
    ShadowSubscriptionManager.setActiveDataSubscriptionId(dataId)
}

/**
 * Run with `mvn -q test -Dtest=Example -Dsim1=310260 -Dsim2=40445 -Dredirect=<uri>`: a dual-SIM
 * phone on Robolectric's shadows, mobile data on the second SIM, and the library read as an app would.
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        // dataId = 2 puts mobile data on the second SIM, so dataSimOperator and both codes should
        // follow sim2.
        dualSimPhone(context, System.getProperty("sim1", "310260"), System.getProperty("sim2", "40445"), dataId = 2)

        val redirect = System.getProperty("redirect", "https://app.example/callback?code=abc123&state=xyz")
        val device = DeviceUtils(context)
        // Only the redirect URI is parsed for code, state and the error values printed below.
        val auth = AuthResponse(302, redirect)
        println("isDualSim=${device.isDualSim}")
        println("dataSimOperator=${device.dataSimOperator}")
        println("activeMobileCountryCode=${device.activeMobileCountryCode()}")
        println("activeMobileNetworkCode=${device.activeMobileNetworkCode()}")
        println("firstSIMInfo=${device.firstSIMInfo}")
        println("secondSIMInfo=${device.secondSIMInfo}")
        println("code=${auth.code}")
        println("state=${auth.state}")
        println("errorMessage=${auth.errorMessage}")
    }
}
