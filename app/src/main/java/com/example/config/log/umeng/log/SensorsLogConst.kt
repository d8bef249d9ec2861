/*
 * Constants for the buy popup, purchase steps, payment result and failed-payment popup, grouped in
 * Tasks.
 */
package com.example.config.log.umeng.log

/** Names of the analytics events. */
object SensorsLogConst {
    object Tasks {
        const val POP_UP_BUY = "pop_up_buy"
        const val PURCHASE_STEP = "purchase_step"
        const val PAY_RESULT = "pay_result"
        const val PAY_FAILED_POP = "pay_failed_pop"
    }
}
