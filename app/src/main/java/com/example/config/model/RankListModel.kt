/*
 * Rank response: the items, their count and the rule texts.
 */
package com.example.config.model

import java.io.Serializable

data class RankListModel(
    var count: Int? = null,
    var itemList: List<RankItem>? = null,
    var ruleList: List<String>? = null
) : Serializable
