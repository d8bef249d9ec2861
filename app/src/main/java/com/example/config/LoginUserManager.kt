package com.example.config

object LoginUserManager {
    /** The id the backend knows this app by: its package name. */
    fun appId(): String = AppContextHolder.getContext().packageName

    private const val NICKNAME = "login_user_nickname"
    private const val AGE = "login_user_age"

    /** The signed-in user's profile, kept in KeyValueStore. */
    fun nickname(): String = KeyValueStore.getInstance().getString(NICKNAME)

    fun age(): String = KeyValueStore.getInstance().getString(AGE)

    fun saveProfile(nickname: String, age: String) {
        KeyValueStore.getInstance().putString(NICKNAME, nickname)
        KeyValueStore.getInstance().putString(AGE, age)
    }
}
