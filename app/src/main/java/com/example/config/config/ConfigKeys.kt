/*
 * Exposes the limit_status key string through an accessor function.
 */
package com.example.config.config

object ConfigKeys {
    private const val LIMIT_STATUS = "limit_status"

    fun limitStatusKey() = LIMIT_STATUS
}
