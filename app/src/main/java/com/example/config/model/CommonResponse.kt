/*
 * Reply of each POST call in ApiService: a code, -1 by default, and msg.
 */
package com.example.config.model

import java.io.Serializable

data class CommonResponse(var code: Int = -1, var msg: String? = null) : Serializable
