/*
 * Connection attempt result; screenShotIntSec is null unless given.
 */
package com.example.config.model.liveroom

data class TryConnResult(
        val code: Int,
        val streamId: String,
        val desc: String,
        val coinsPerConnMin: Int,
        val screenShotIntSec: Int? = null
)
