/*
 * Starts the author detail screen for a user by copying the user's udid, avatar, nickname and
 * device id into an explicit intent, under the key names that AuthorFragment supplies.
 */
package lover.heart.date.sweet.sweetdate.router

import android.content.Context
import android.content.Intent
import com.example.config.model.liveroom.UserInfo
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment

/**
 * Opens the profile of a user with the extras AuthorFragment reads.
 */
object ProfileRouter {
    fun openProfile(context: Context, user: UserInfo) {
        val intent = Intent(context, AuthorDetailActivity::class.java)
        intent.putExtra(AuthorFragment.getKeyUdid(), user.udid)
        intent.putExtra(AuthorFragment.getKeyAvatar(), user.avatar)
        intent.putExtra(AuthorFragment.getKeyNickname(), user.nickname)
        // A null deviceId stays null here, so the extra is put as a null String.
        intent.putExtra(AuthorFragment.getKeyDeviceId(), user.deviceId?.toString())
        // The user flag alone picks the user type: true gives "real" and false gives "chatGirl".
        intent.putExtra(AuthorFragment.getKeyUserType(), if (user.user) "real" else "chatGirl")
        context.startActivity(intent)
    }
}
