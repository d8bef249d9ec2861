package lover.heart.date.sweet.sweetdate.utils

import android.net.Uri

object UriUtils {
    /**
     * Logs where a pushed uri leads; the notification's tap carries it on to the home screen.
     */
    fun handle(uri: Uri) {
        NotifyLogger.info("uri path=${uri.path} authorId=${uri.getQueryParameter("authorId")}")
    }
}
