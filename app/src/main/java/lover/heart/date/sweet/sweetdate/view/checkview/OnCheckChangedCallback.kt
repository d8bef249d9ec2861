/*
 * Called by CheckImageView after a tap checks it, passing the view itself.
 */
package lover.heart.date.sweet.sweetdate.view.checkview

import android.view.View

interface OnCheckChangedCallback {
    fun onCheckChanged(checkedView: View?)
}
