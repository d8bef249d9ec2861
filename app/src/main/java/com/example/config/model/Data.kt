/*
 * Holds a reward's coin amount and its type text as one immutable value.
 */
package com.example.config.model

data class Data(
	val rewardCoins: Int,
	val rewardType: String
)
