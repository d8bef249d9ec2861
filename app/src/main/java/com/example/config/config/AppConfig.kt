package com.example.config.config

import com.example.config.AppContextHolder
import com.example.config.R
import com.example.config.model.Girl

object AppConfig {
    private const val NOTIFY_ID = "notifyId"
    private const val CHANNEL_ID_PREFIX = "notify_channel_"

    /** Base URL of the backend; empty means the resource data_api_base_url. */
    var apiBaseUrl: String = ""
        get() = field.ifEmpty { AppContextHolder.getContext().getString(R.string.data_api_base_url) }

    /** The signed-in user's udid, empty while nobody is signed in. */
    fun getUdid(): String = AppContextHolder.currentUser().orEmpty()

    fun notifyIdKey() = NOTIFY_ID

    fun channelIdPrefix() = CHANNEL_ID_PREFIX

    /** The home rank page ranks all girls, so its girl has no udid. */
    fun homeRankParam(): Girl = Girl(false).apply {
        udid = ""
        rankUserType = "dailyRank"
    }

    object Keys {
        private const val GUIDE_AGE = "guide_age"
        private const val GUIDE_RELATIONSHIP = "guide_relationship"
        private const val GUIDE_TRY_NEW_THINGS = "guide_try_new_things"

        fun getGuideAge() = GUIDE_AGE
        fun getGuideRelationship() = GUIDE_RELATIONSHIP
        fun getGuideTryNewThings() = GUIDE_TRY_NEW_THINGS
    }

    object PrefKeys {
        private const val FCM_TOKEN = "fcm_token"

        fun fcmTokenKey() = FCM_TOKEN
    }
}
