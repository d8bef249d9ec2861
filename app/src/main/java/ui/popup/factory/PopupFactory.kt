package ui.popup.factory

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.example.config.R
import com.example.config.SkuManager
import com.example.config.model.SkuModel

/** The popups of the purchase flow; the caller shows them. */
object PopupFactory {

    /**
     * Tells that a payment was not completed, naming [sku]. Cancel and retry only call back (the
     * caller dismisses); [onShow] runs when the popup shows, [onClose] whenever it closes.
     */
    fun createPayFailedPopup(
        activity: Activity,
        onCancel: () -> Unit,
        onRetry: () -> Unit,
        onShow: () -> Unit,
        onClose: () -> Unit,
        sku: SkuModel?
    ): PopupWindow {
        val view = LayoutInflater.from(activity).inflate(R.layout.vip_pay_failed_popup, null)
        val skuTv = view.findViewById<TextView>(R.id.vip_pay_failed_sku)
        if (sku == null) {
            skuTv.visibility = View.GONE
        } else {
            skuTv.text = activity.getString(R.string.vip_pay_failed_sku,
                sku.vipType.orEmpty().replaceFirstChar { it.uppercase() }, SkuManager.getPrice(sku))
        }
        view.findViewById<View>(R.id.vip_pay_failed_cancel).setOnClickListener { onCancel() }
        view.findViewById<View>(R.id.vip_pay_failed_retry).setOnClickListener { onRetry() }
        return popup(view, onShow).apply { setOnDismissListener { onClose() } }
    }

    /** Asks the user to stay before leaving the purchase; each choice closes this popup first. */
    fun createRetentionPopup(activity: Activity, onStay: () -> Unit, onLeave: () -> Unit): PopupWindow {
        val view = LayoutInflater.from(activity).inflate(R.layout.vip_retention_popup, null)
        val pop = popup(view) {}
        view.findViewById<View>(R.id.vip_retention_stay).setOnClickListener {
            pop.dismiss()
            onStay()
        }
        view.findViewById<View>(R.id.vip_retention_leave).setOnClickListener {
            pop.dismiss()
            onLeave()
        }
        return pop
    }

    private fun popup(view: View, onShow: () -> Unit) =
        object : PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
            override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
                super.showAtLocation(parent, gravity, x, y)
                onShow()
            }
        }.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = false
        }
}
