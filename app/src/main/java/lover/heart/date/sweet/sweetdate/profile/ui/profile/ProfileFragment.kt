/*
 * Builds the profile screen: a header with a fixed avatar whose tap opens EditProfileActivity, and
 * a list of three fixed rows that each open a screen on tap. Each row carries a type, which the
 * click handler maps to an activity class. The backpack row's intent also gets two string extras.
 * The name and info lines are filled in onResume rather than onViewCreated.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.LoginUserManager
import com.example.config.config.AppConfig
import com.example.config.config.BackPackType
import com.example.config.onSingleClick
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.backpack.AllBackPackActivity
import lover.heart.date.sweet.sweetdate.login.LoginActivity
import lover.heart.date.sweet.sweetdate.profile.EditProfileActivity
import lover.heart.date.sweet.sweetdate.profile.LimitSettingActivity
import lover.heart.date.sweet.sweetdate.profile.entity.ProfileItemBean

/**
 * The signed-in user, whose header opens the profile editor, and the rows of the screens this app has.
 */
class ProfileFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = ProfileFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.screens_a_profile_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The avatar is always the bundled default icon; nothing in this class loads a user
        // picture.
        view.findViewById<ImageView>(R.id.screens_a_profile_avatar).setImageResource(R.drawable.default_icon)
        view.findViewById<View>(R.id.screens_a_profile_header).onSingleClick {
            startActivity(Intent(context, EditProfileActivity::class.java))
        }
        // The order here is the display order, and the click handler indexes this same list by
        // position.
        val rows = mutableListOf(
            ProfileItemBean(
                ProfileItemBean.BACKPACK, R.drawable.recommend_coins,
                getString(R.string.screens_a_profile_backpack), getString(R.string.screens_a_profile_backpack_desc)
            ),
            ProfileItemBean(
                ProfileItemBean.limit, R.drawable.icon_limit_open,
                getString(R.string.screens_a_profile_limit), getString(R.string.screens_a_profile_limit_desc)
            ),
            ProfileItemBean(
                ProfileItemBean.LOGIN_IN, R.drawable.default_icon,
                getString(R.string.screens_a_profile_login), getString(R.string.screens_a_profile_login_desc)
            )
        )
        // A local adapter is enough, because nothing outside onViewCreated touches the list.
        val adapter = object : BaseQuickAdapter<ProfileItemBean, BaseViewHolder>(R.layout.screens_a_profile_item, rows) {
            override fun convert(holder: BaseViewHolder, item: ProfileItemBean) {
                holder.setImageResource(R.id.screens_a_profile_item_icon, item.icon)
                holder.setText(R.id.screens_a_profile_item_title, item.title)
                holder.setText(R.id.screens_a_profile_item_desc, item.desc)
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val screen = when (rows[position].type) {
                ProfileItemBean.BACKPACK -> AllBackPackActivity::class.java
                ProfileItemBean.limit -> LimitSettingActivity::class.java
                else -> LoginActivity::class.java
            }
            startActivity(Intent(context, screen).apply {
                // Only the backpack screen gets extras: "profile" as its activity type and the
                // free backpack type as its fragment type. They use the same key strings
                // AllBackPackFragment uses for its arguments.
                if (screen == AllBackPackActivity::class.java) {
                    putExtra("ACTIVITYTYPE", "profile")
                    putExtra("FRAGMENTTYPE", BackPackType.freeType())
                }
            })
        }
        view.findViewById<RecyclerView>(R.id.screens_a_profile_rows).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    /** The header is read on every return, so an edit shows at once. */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextView>(R.id.screens_a_profile_name).text = LoginUserManager.nickname()
        // Empty parts are dropped before joining. With age "25" and an empty udid, the line reads
        // just "25"; with both present, it reads "25 · " followed by the udid.
        requireView().findViewById<TextView>(R.id.screens_a_profile_info).text =
            listOf(LoginUserManager.age(), AppConfig.getUdid()).filter { it.isNotEmpty() }.joinToString(" · ")
    }
}
