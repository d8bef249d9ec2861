/*
 * String backpack card types, passed as the type of backpackGirls.
 */
package com.example.config.config

object BackPackType {
    private const val FREE = "free"
    private const val DISCOUNT = "discount"

    fun freeType() = FREE
    fun discountType() = DISCOUNT
}
