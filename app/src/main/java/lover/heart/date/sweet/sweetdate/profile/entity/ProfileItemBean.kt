/*
 * Serializable value holding an integer type, an integer icon, a title and a description; the
 * companion's fourteen integer constants, numbered 1 through 14, are distinct type codes.
 */
package lover.heart.date.sweet.sweetdate.profile.entity

import java.io.Serializable

class ProfileItemBean(
    val type: Int,
    val icon: Int,
    val title: String,
    val desc: String
) : Serializable {

    companion object {
        val SETTING = 1
        // Share
        val SHARE = 2
        // gold
        val GOLD = 3
        // like
        val LIKE = 4
        // feedback
        val FEEDBACK = 5
        val ENTER = 6
        val SIGN_IN = 7
        val LOGIN_IN = 8
        val CLOCKING = 9
        val BACKPACK = 10
        val REWARD = 11
        val ASSISTANT = 12
        // vip
        val VIP = 13
        // 限时
        val limit = 14
    }
}
