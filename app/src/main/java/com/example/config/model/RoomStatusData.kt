/*
 * Nullable flag whether to show the continue-pay window; null if unset.
 */
package com.example.config.model

import java.io.Serializable

data class RoomStatusData(var showContinuePayWindow: Boolean? = null) : Serializable
