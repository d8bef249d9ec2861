/*
 * Builds one page of the VIP purchase popup from four argument strings that newInstance packs into
 * a Bundle. onViewCreated reads them back and sets the tier name and the price. It then adds one
 * TextView row per privilege to a LinearLayout, giving the row that matches privilegeType its own
 * colour and bold type. The privilege list arrives as one string and is split back into items
 * here.
 */
package com.example.coin.ui.add

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.config.DensityUtil
import com.example.config.R
import com.example.config.config.VipType

/** One VIP tier's page of the purchase popup: its name, price and privileges, the wanted privilege marked. */
class PopBuyEasyVipFragment : Fragment() {

    /**
     * Bundle keys, written by newInstance and read only by onViewCreated.
     */
    companion object {
        private const val PRIVILEGES = "privileges"
        private const val PRIVILEGE_TYPE = "privilege_type"
        private const val PRICE = "price"
        private const val VIP_TYPE = "vip_type"

        /** [privileges] is the tier's privilege list as List.toString() writes it: "[vip, video_call]". */
        @JvmStatic
        fun newInstance(privileges: String, privilegeType: String, price: String, vipType: String) =
            PopBuyEasyVipFragment().apply {
                arguments = Bundle().apply {
                    putString(PRIVILEGES, privileges)
                    putString(PRIVILEGE_TYPE, privilegeType)
                    putString(PRICE, price)
                    putString(VIP_TYPE, vipType)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.vip_pop_page_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was created without arguments, so pages must come from
        // newInstance.
        val args = requireArguments()
        val privilegeType = args.getString(PRIVILEGE_TYPE).orEmpty()
        view.findViewById<TextView>(R.id.vip_page_name).text = getString(
            when (args.getString(VIP_TYPE)) {
                VipType.silver -> R.string.vip_tab_title1
                VipType.gold -> R.string.vip_tab_title2
                else -> R.string.vip_tab_title
            }
        )
        view.findViewById<TextView>(R.id.vip_page_price).text = args.getString(PRICE).orEmpty()
        val list = view.findViewById<LinearLayout>(R.id.vip_page_privileges)
        // Example: "[vip, video_call]" loses its brackets to give "vip, video_call", then splits
        // into "vip" and " video_call", which are trimmed to ["vip", "video_call"]. A missing
        // argument or "[]" gives an empty string, which splits into one empty item that the filter
        // drops, so no rows are added.
        val privileges = args.getString(PRIVILEGES).orEmpty().trim('[', ']').split(",").map { it.trim() }.filter { it.isNotEmpty() }
        for (privilege in privileges) {
            list.addView(TextView(requireContext()).apply {
                // "video_call" is shown as "Video call"; the match below compares the raw key, not
                // this label.
                text = "\u2713  " + privilege.replace('_', ' ').replaceFirstChar { it.uppercase() }
                textSize = 15f
                // 8dp above and below each row, converted with the system display density.
                setPadding(0, DensityUtil.dp2px(8f), 0, DensityUtil.dp2px(8f))
                if (privilege == privilegeType) {
                    setTextColor(Color.parseColor("#FFFF4444"))
                    setTypeface(typeface, Typeface.BOLD)
                } else {
                    setTextColor(Color.parseColor("#FF333333"))
                }
            })
        }
    }
}
