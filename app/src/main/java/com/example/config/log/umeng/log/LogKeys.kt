/*
 * Each accessor returns a fixed snake_case string, so callers get keys like page_source without
 * repeating literals.
 */
package com.example.config.log.umeng.log

/** Field names of the analytics events. */
object LogKeys {
    fun getElementName() = "element_name"
    fun getElementType() = "element_type"
    fun getAction() = "action"
    fun getLocale() = "locale"
    fun pageSource() = "page_source"
    fun functionType() = "function_type"
    fun callType() = "call_type"
    fun authorCountry() = "author_country"
    fun entrance() = "entrance"
    fun subEntrance() = "sub_entrance"
}
