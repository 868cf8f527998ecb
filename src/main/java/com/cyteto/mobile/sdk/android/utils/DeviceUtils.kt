/*
 * Reads SIM operator strings from TelephonyManager and picks which subscription to ask for based
 * on the SDK level and on whether the device reports more than one modem. dataSimOperator feeds
 * the country and network code helpers, which split its result after the third character.
 * isDualSim decides between reading the default TelephonyManager and deriving one for a specific
 * subscription. Every SIM getter turns a failure or an unsupported API level into "" rather than
 * throwing.
 */
package com.cyteto.mobile.sdk.android.utils

import android.content.Context
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

class DeviceUtils(c: Context) {

    @JvmField
    var context: Context = c

    /**
     * This keeps the first three characters, so "310260" gives "310". A shorter string, including
     * "", is returned unchanged.
     */
    fun activeMobileCountryCode(): String {

        var sim = dataSimOperator
        if (sim.length >= 3) {
            sim = sim.substring(0, 3)
        }
        return sim
    }

    fun activeMobileNetworkCode(): String {
        var mnc = dataSimOperator
        if (mnc.length >= 3)
            // This takes everything after the third character, so "310260" gives "260". A
            // two-character value such as "31" stays "31".
            mnc = mnc.substring(3)

        return mnc
    }

    val dataSimOperator: String
        get() {
            var simOperatorCode = ""

            try {

                val telephoneManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // On a device with one modem, the default manager already points at the only SIM.
                if(!isDualSim){
                    simOperatorCode = telephoneManager.getSimOperator()
                }
                else{

                    // From API 30 the active data subscription is used, and from API 24 to 29 the
                    // default data subscription. On a dual-SIM device below API 24 neither branch
                    // runs, so the result stays "".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val activeDataSubscriptionId = SubscriptionManager.getActiveDataSubscriptionId()
                        val telephonyManager = telephoneManager.createForSubscriptionId(activeDataSubscriptionId)

                        simOperatorCode = telephonyManager.getSimOperator()

                    }
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        val defaultDataSubscriptionId = SubscriptionManager.getDefaultDataSubscriptionId()
                        val telephonyManager = telephoneManager.createForSubscriptionId(defaultDataSubscriptionId)

                        simOperatorCode = telephonyManager.getSimOperator()
                    }
                }


            } catch (ex: Exception) {
                simOperatorCode = ""
            }
            return simOperatorCode
        }

    val firstSIMInfo: String
        get() {
            var simOperatorCode = "";
            // This lookup sits outside the try, so an exception it throws reaches the caller
            // instead of becoming "".
            var tMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            try {
                if (!isDualSim) {
                    simOperatorCode = tMgr.simOperator

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val mngr = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)
                                as SubscriptionManager
                        // This asks for the subscriptions in slot index 0 and takes the first one.
                        // An empty array throws on list[0], which lands in the catch and yields
                        // "".
                        val list = mngr.getSubscriptionIds(0)
                        if (list == null) {
                            simOperatorCode = "";
                        } else {
                            val tm = tMgr.createForSubscriptionId(list[0])
                            if (tm == null) {
                                simOperatorCode = "";
                            } else {
                                simOperatorCode = tm.simOperator
                            }
                        }

                    } else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Before API 29 there is no per-slot lookup, so the default data
                            // subscription stands in for the first SIM. Below API 24 the plain
                            // default manager is read.
                            tMgr = tMgr.createForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId())
                        }
                        simOperatorCode = tMgr.simOperator;
                    }
                }

            } catch (ex: Exception) {
                simOperatorCode = "";
            }

            return simOperatorCode;
        }

    val secondSIMInfo: String
        get() {
            var simOperatorCode = ""
            try {
                val telephoneManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // SubscriptionManager is only available from API 22, so older devices return the
                // default operator.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                    simOperatorCode = telephoneManager.getSimOperator()
                }
                else {
                    val subscriptionManager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // This takes the first subscription in slot index 1. An empty array falls
                        // into the catch and yields "".
                        var list = subscriptionManager.getSubscriptionIds(1)
                        if (list == null) {
                            simOperatorCode = "";
                        }
                        else{
                            var tm = telephoneManager.createForSubscriptionId(list.get(0))
                            if(tm == null) {
                                simOperatorCode = "";
                            }
                            else{
                                simOperatorCode = tm.simOperator
                            }

                        }


                    }
                    else {
                        // Between API 22 and 28 only API 24 and later read anything, so on API 22
                        // and 23 the result is "".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            var dataId = SubscriptionManager.getDefaultDataSubscriptionId()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
                                dataId = SubscriptionManager.getActiveDataSubscriptionId()
                            }

                            var smsId = SubscriptionManager.getDefaultSmsSubscriptionId()
                            var defaultId = SubscriptionManager.getDefaultSubscriptionId()
                            var voiceId = SubscriptionManager.getDefaultVoiceSubscriptionId()

                            // Fall back to the voice subscription when data, SMS and default all share one id
                            var secondSubscriptionId = smsId
                            // If data=1, sms=2 the SMS id 2 is used. If data=sms=default=1 and
                            // voice=2, voice id 2 is used. If all four are 1, the id is invalid
                            // and "" is returned.
                            if (dataId == smsId && dataId == defaultId) {
                                secondSubscriptionId = if (dataId.equals(voiceId)) SubscriptionManager.INVALID_SUBSCRIPTION_ID else voiceId
                            }

                            if (secondSubscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {



                                var tm = telephoneManager.createForSubscriptionId(secondSubscriptionId)
                                    simOperatorCode = tm.simOperator
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
            }


            // The catch above swallows every exception, so a failure returns whatever was assigned
            // before it, which is "" unless the operator read itself completed.
            return simOperatorCode
        }


    val isDualSim: Boolean
        get() {

            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            // activeModemCount exists only from API 30 and phoneCount only from API 23. Below API
            // 23 the device is always treated as single-SIM.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return tm.activeModemCount > 1
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return tm.phoneCount > 1
            }
            else return false
    }

}
