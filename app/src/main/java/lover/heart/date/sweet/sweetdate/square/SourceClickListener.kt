package lover.heart.date.sweet.sweetdate.square

import android.view.View

import com.example.config.model.square.NotificationItem

/**
 * Opens the moment of the notification, at its comment, from the row's source part.
 */
internal class SourceClickListener(
    private val item: NotificationItem,
    private val adapter: SquareNotificationAdapter
) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        // With no moment there is nothing to open.
        if (item.moment != null) {
            adapter.toMoments(item.moment, item.comment)
        }
    }
}
