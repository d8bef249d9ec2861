/*
 * Handles a tap on a notification's avatar. When the item carries a user, it logs the source and
 * target event fields and then opens that user's profile using the adapter's context.
 */
package lover.heart.date.sweet.sweetdate.square

import android.widget.ImageView

import com.example.config.log.umeng.log.RankEventLogger
import com.example.config.log.umeng.log.TrackConstants
import com.example.config.model.square.NotificationItem

import lover.heart.date.sweet.sweetdate.router.ProfileRouter

internal class AvatarClickListener(
    private val item: NotificationItem,
    private val adapter: SquareNotificationAdapter
) :
    Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        val user = item.user
        // With no user there is nothing to open, so the tap neither logs nor navigates.
        if (user != null) {
            RankEventLogger.logSourceAvatar(TrackConstants.getEventAvatar())
            RankEventLogger.logSourceName(TrackConstants.getEventName())
            RankEventLogger.logSourceType(TrackConstants.getEventType())

            RankEventLogger.logTargetAvatar(TrackConstants.getEventAvatar())
            RankEventLogger.logTargetName(TrackConstants.getEventName())
            ProfileRouter.openProfile(adapter.context, user)
        }
    }
}
