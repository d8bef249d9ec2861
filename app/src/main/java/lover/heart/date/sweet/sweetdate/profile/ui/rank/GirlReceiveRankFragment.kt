/*
 * Shows one ranking list for the girl and rank type read from the fragment's arguments. The
 * ranking is requested from RankRepository on the view's first resume and on each
 * swipe-to-refresh. The first three entries fill three fixed podium cards and the remaining
 * entries go into a RecyclerView. Rows and cards open a profile through toProfile, and their call
 * buttons go through videoCall, which either shows a call popup with a VIP purchase path or goes
 * straight to toMessage, which logs the event and opens the video screen. The rules popup reads
 * its text from the last successfully loaded rankModel.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.example.config.AvatarModel
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.ThreadUtils
import com.example.config.ViewUtils
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.clickWithDelay
import com.example.config.config.AccountManager
import com.example.config.config.CurrencyProvider
import com.example.config.config.SourceTracker
import com.example.config.h5.RankRepository
import com.example.config.log.umeng.log.EventUploader
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.RankEventLogger
import com.example.config.log.umeng.log.TrackConstants
import com.example.config.model.Girl
import com.example.config.model.RankItem
import com.example.config.model.RankListModel
import com.example.config.view.BuyEasyVipPopup
import com.example.config.view.RoundCornerTransform
import com.example.config.view.WrapContentLinearLayoutManager
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.list.diffcallback.RankItemDiffCallBack
import com.example.other.play.PlayVideoNewActivity
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.hwangjr.rxbus.RxBus
import extra.call.popup.CallPopups
import io.reactivex.disposables.Disposable
import lover.heart.date.sweet.sweetdate.R
import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 */
class GirlReceiveRankFragment : BaseJavisFragment() {
    /**
     * Rank type sent with every getRankList request. initView replaces it with the argument value
     * and uses the same "dailyRank" text when the argument key is absent.
     */
    var rankType = "dailyRank"

    /**
     * Girl read from the arguments in initView. Its udid is the id the ranking is requested for,
     * and it is also the call target when the empty-state layout is tapped. That tap does nothing
     * while this is null.
     */
    var girl: Girl? = null
    /**
     * Created in initRecyclerView. Its data list holds the entries from the fourth place on, and
     * loadRankInfo diffs new rows against it.
     */
    var mAdatper: RankListAdapter? = null


    /**
     * Overwritten by each loadData call, so onDestroyView can only dispose the most recent
     * request.
     */
    var mDisposable: Disposable? = null
    /**
     * Set to true just before the first load in onResume and reset to false in onDestroyView.
     */
    var isLoad = false

    /**
     * Kept as a field so the OK button inside the popup's own layout can dismiss it.
     * showRulesPopupWindow builds a new one on every tap of the rules text.
     */
    var rulesPopup: QMUIPopup? = null
    /**
     * Last successful rank response. showRulesPopupWindow reads its ruleList, so the popup stays
     * empty of rules until a load has succeeded.
     */
    var rankModel: RankListModel? = null

    /**
     * Assigned inside the first callback of the call popup and shown right after it is built.
     */
    var buyEasyVipPopup: BuyEasyVipPopup? = null

    /**
     * Runs after onCreateView has returned the layout, so the requireView() calls made by initView
     * find an inflated view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }


    companion object {
        /**
         * Bundle key for the whole serialized Girl object, written in createFragment and read back
         * in initView.
         */
        private val PARM1: String = "udid"
        private val RANK_TYPE = "rank_type"

        fun getUdidKey()= PARM1
        fun getRankTypeKey() = RANK_TYPE

        /**
         * Delegates to createFragment. The annotation makes it callable from Java as a static
         * method.
         */
        @JvmStatic
        fun newInstance(udid:Girl? , rankType:String):GirlReceiveRankFragment{
            return createFragment(udid , rankType)
        }

        /**
         * Stores both values in the arguments Bundle rather than in fields, so the system can
         * restore them when it recreates the fragment. A null girl is stored as null.
         */
        fun createFragment(girl: Girl? , rankType: String): GirlReceiveRankFragment {
            val fragment = GirlReceiveRankFragment()
            val args = Bundle()
            args.putSerializable(getUdidKey(), girl)
            args.putString(getRankTypeKey() , rankType)
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.girl_received_rank_page_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes a pending rank request so its callbacks cannot reach requireView() after the
        // view is destroyed; a new view loads again on its first resume.
        if (mDisposable != null && (!mDisposable!!.isDisposed)) {
            mDisposable!!.dispose()
        }
        isLoad = false
    }

    override fun onResume() {
        super.onResume()
        // The first load happens on the view's first resume only. Later reloads come from the
        // swipe-to-refresh listener.
        if (!isLoad) {
            isLoad = true
            loadData()
        }
    }


    /**
     * Attaches the adapter with no initial data. Row taps open the profile and child-view taps
     * start a call. The clicked position indexes the adapter's own data, so position 0 is the
     * fourth-place entry of the ranking.
     */
    fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rank_list).layoutManager =
            WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mAdatper = RankListAdapter(R.layout.rank_list_item_layout, null)
        requireView().findViewById<RecyclerView>(R.id.rank_list).adapter = mAdatper

        mAdatper?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position]  as RankItem
            toProfile(item)
        }

        mAdatper?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as RankItem
            // Any child click registered inside the adapter starts a call. Which child views
            // report clicks is decided in the adapter, not here.
            videoCall(item)
        }

    }

    fun initView() {
        // initView must run before any load, because loadData sends girl and rankType as its
        // request parameters.
        girl = arguments?.getSerializable(PARM1) as Girl?
        rankType = (arguments?.getString(RANK_TYPE, "dailyRank")).toString()
        initRecyclerView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)?.setColorSchemeResources(
            R.color.gnt_red
        )

        // Refreshes call loadData directly and skip the isLoad guard, so each pull sends a new
        // request and replaces mDisposable.
        requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)
            ?.setOnRefreshListener {
                loadData()
            }

        // This uses the fragment's own girl through the videoCall(Girl) overload, not a ranked
        // entry.
        requireView().findViewById<ConstraintLayout>(R.id.empty_layout)?.let {
            it.clickWithDelay {
                girl?.let { videoCall(it) }
            }
        }
        requireView().findViewById<TextView>(R.id.rules)?.let {
            it.clickWithDelay {
                showRulesPopupWindow()
            }
        }
    }

    /**
     * Shows the refresh spinner and then subscribes. On success the spinner stops, the response is
     * stored in rankModel, and either the podium and list are filled or the empty state is shown.
     * The rules link is then shown or hidden. On error the stack trace is printed and the spinner
     * stops, while the views keep whatever an earlier load had drawn.
     */
    fun loadData() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)?.let { it.setRefreshing(true) }
        mDisposable = RankRepository.getRankList(girl?.udid.toString() , rankType)
            .subscribe({
                requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)?.let { it.setRefreshing(false) }
                rankModel = it
                // A positive count hands the item list to loadRankInfo. For example, a count of 2
                // fills two podium cards, and loadRankInfo then also shows the empty layout
                // because it holds three or fewer entries.
                if (it?.count!! > 0) {
                    loadRankInfo(it?.itemList!!)

                }else{
                    // Returning here also skips the rules visibility update below for this
                    // response.
                    if (activity?.isFinishing!! || activity?.isDestroyed!!){
                        return@subscribe
                    }
                    // A ViewStub can be inflated only once, and after inflation it is no longer
                    // attached to a parent. The parent check therefore stops a second empty
                    // response from inflating the stub again.
                    requireView().findViewById<ViewStub>(R.id.empty_rank_vs)?.let { vs ->
                        if (vs.parent != null) {
                            requireView().findViewById<ViewStub>(R.id.empty_rank_vs)?.inflate()
                        }
                    }
                    requireView().findViewById<ConstraintLayout>(R.id.empty_layout)?.visibility =
                        View.VISIBLE


                }
                // A null or empty rule list hides the rules link, and any non-empty list shows it.
                // This runs after both the filled branch and the empty branch.
                val ruleList = it.ruleList
                if (ruleList != null) {
                    if (ruleList.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.rules)?.visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.rules)?.visibility =
                            View.VISIBLE
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.rules)?.visibility =
                        View.GONE
                }
            }, {
                // Only the spinner is reset on error. rankModel and the visible rows stay as they
                // were before.
                it.printStackTrace()
                requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)?.let { it.setRefreshing(false) }
            })
    }

    /**
     * Entries at indexes 0, 1 and 2 fill the cards top_one, top_two and top_three. The three
     * branches differ only in view ids, placeholder drawable and border colour. Entries from index
     * 3 on are ignored inside the loop and are passed to the adapter afterwards.
     */
    fun loadRankInfo(list: List<RankItem>) {
        // For an empty list the range is 0..-1, so the loop body never runs and only the size
        // check below applies.
        for (i in 0..(list.size - 1)) {
            val item = list[i]
            when (i) {
                0 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.top_one)?.visibility = View.VISIBLE
                    // Glide.with(this) ties the image request to the fragment's lifecycle. The
                    // same drawable serves as both the placeholder and the error image.
                    Glide.with(this)
                        .load(AvatarModel(item.avatar))
                        .placeholder(R.drawable.hunt1)
                        .error(R.drawable.hunt1)
                        .transform(RoundCornerTransform(getContext(), 4, Color.parseColor("#FFDF49")))
                        .into(requireView().findViewById<ImageView>(R.id.one_header))
                    requireView().findViewById<AppCompatTextView>(R.id.one_heart_num)
                        ?.setText(item.charmValue.toString())
                    requireView().findViewById<TextView>(R.id.one_name)?.setText(item.nickname)
                    requireView().findViewById<AppCompatTextView>(R.id.one_age)
                        ?.setText(item.age.toString())
                    requireView().findViewById<AppCompatTextView>(R.id.one_location)
                        ?.setText(item.country)
                    // Only the exact text "female" selects the female icon. Any other value,
                    // including null, selects the male icon.
                    requireView().findViewById<ImageView>(R.id.one_sex)
                        ?.setImageResource(if (item.gender == "female") R.drawable.profile_icon_female else R.drawable.profile_icon_male)
                    requireView().findViewById<ConstraintLayout>(R.id.top_one)?.let {
                        it.clickWithDelay {
                            toProfile(item)
                        }
                    }
                    requireView().findViewById<ImageView>(R.id.one_video_call)?.let {
                        it.clickWithDelay {
                            videoCall(item)
                        }
                    }

                    // This sets the first call-button visibility from gender, and the
                    // online-status block below can overwrite it.
                    if (item.gender == "female") {
                        requireView().findViewById<ImageView>(R.id.one_video_call).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.one_video_call).visibility =
                            View.GONE
                    }
                    // "Online" and "Living" show the status row and the call button, and differ
                    // only in the icon. Any other non-null value hides both. A null status leaves
                    // the call button as the gender check set it and leaves the status row
                    // untouched. For example, a male entry with "Online" ends up with a visible
                    // call button.
                    if (item.girlOnlineStatus != null) {
                        when (item.girlOnlineStatus) {
                            "Online" -> {
                                requireView().findViewById<LinearLayout>(R.id.one_status_layout)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.one_video_call)?.visibility =
                                    View.VISIBLE
                                // The status row shows the server's status text as it is.
                                requireView().findViewById<TextView>(R.id.one_status)?.setText(item.girlOnlineStatus)
                                requireView().findViewById<AppCompatImageView>(R.id.one_status_icon)?.setImageResource(R.drawable.online)
                            }
                            "Living" -> {
                                requireView().findViewById<LinearLayout>(R.id.one_status_layout)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.one_video_call)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<AppCompatTextView>(R.id.one_status)
                                    ?.setText(item.girlOnlineStatus)
                                requireView().findViewById<AppCompatImageView>(R.id.one_status_icon)
                                    ?.setImageResource(R.drawable.living_image)
                            }
                            else -> {
                                requireView().findViewById<LinearLayout>(R.id.one_status_layout)?.visibility =
                                    View.GONE
                                requireView().findViewById<ImageView>(R.id.one_video_call)?.visibility =
                                    View.GONE
                            }
                        }
                    }
                }
                // Second place follows the same steps as the first card, using the two_ view ids
                // and its own placeholder and border colour.
                1 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.top_two)?.visibility = View.VISIBLE
                    Glide.with(this)
                        .load(AvatarModel(item.avatar))
                        .placeholder(R.drawable.hunt2)
                        .error(R.drawable.hunt2)
                        .transform(RoundCornerTransform(getContext(), 4, Color.parseColor("#95CFFF")))
                        .into(requireView().findViewById<ImageView>(R.id.two_header))
                    requireView().findViewById<AppCompatTextView>(R.id.two_heart_num)
                        ?.setText(item.charmValue.toString())
                    requireView().findViewById<TextView>(R.id.two_name)?.setText(item.nickname)
                    requireView().findViewById<AppCompatTextView>(R.id.two_age)
                        ?.setText(item.age.toString())
                    requireView().findViewById<AppCompatTextView>(R.id.two_location)
                        ?.setText(item.country)
                    requireView().findViewById<ImageView>(R.id.two_sex)
                        ?.setImageResource(if (item.gender == "female") R.drawable.profile_icon_female else R.drawable.profile_icon_male)

                    requireView().findViewById<ConstraintLayout>(R.id.top_two)?.let {
                        it.clickWithDelay {
                            toProfile(item)
                        }
                    }

                    requireView().findViewById<ImageView>(R.id.two_video_call)?.let {
                        it.clickWithDelay {
                            videoCall(item)
                        }
                    }

                    if (item.gender == "female") {
                        requireView().findViewById<ImageView>(R.id.two_video_call).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.two_video_call).visibility =
                            View.GONE
                    }

                    if (item.girlOnlineStatus != null) {
                        when (item.girlOnlineStatus) {
                            "Online" -> {
                                requireView().findViewById<LinearLayout>(R.id.two_status_layout)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.two_video_call)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.two_status)?.setText(item.girlOnlineStatus)
                                requireView().findViewById<AppCompatImageView>(R.id.two_status_icon)
                                    ?.setImageResource(R.drawable.online)
                            }
                            "Living" -> {
                                requireView().findViewById<LinearLayout>(R.id.two_status_layout)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.two_video_call)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<AppCompatTextView>(R.id.two_status)
                                    ?.setText(item.girlOnlineStatus)
                                requireView().findViewById<AppCompatImageView>(R.id.two_status_icon)
                                    ?.setImageResource(R.drawable.living_image)
                            }
                            else -> {
                                requireView().findViewById<LinearLayout>(R.id.two_status_layout)?.visibility =
                                    View.GONE
                                requireView().findViewById<ImageView>(R.id.two_video_call)?.visibility =
                                    View.GONE
                            }
                        }
                    }
                }
                // Third place follows the same steps again, using the three_ view ids.
                2 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.top_three)?.visibility = View.VISIBLE
                    Glide.with(this)
                        .load(AvatarModel(item.avatar))
                        .placeholder(R.drawable.hunt4)
                        .error(R.drawable.hunt4)
                        .transform(RoundCornerTransform(getContext(), 4, Color.parseColor("#FFA47F")))
                        .into(requireView().findViewById<ImageView>(R.id.three_header))
                    requireView().findViewById<AppCompatTextView>(R.id.three_heart_num)
                        ?.setText(item.charmValue.toString())
                    requireView().findViewById<TextView>(R.id.three_name)?.setText(item.nickname)
                    requireView().findViewById<AppCompatTextView>(R.id.three_age)
                        ?.setText(item.age.toString())
                    requireView().findViewById<AppCompatTextView>(R.id.three_location)
                        ?.setText(item.country)
                    requireView().findViewById<ImageView>(R.id.three_sex)
                        ?.setImageResource(if (item.gender == "female") R.drawable.profile_icon_female else R.drawable.profile_icon_male)
                    requireView().findViewById<ConstraintLayout>(R.id.top_three)?.let {
                        it.clickWithDelay {
                            toProfile(item)
                        }
                    }
                    requireView().findViewById<ImageView>(R.id.three_video_call)?.let {
                        it.clickWithDelay {
                            videoCall(item)
                        }
                    }
                    if (item.gender == "female") {
                        requireView().findViewById<ImageView>(R.id.three_video_call)?.visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.three_video_call)?.visibility =
                            View.GONE
                    }

                    if (item.girlOnlineStatus != null) {
                        when (item.girlOnlineStatus) {
                            "Online" -> {
                                requireView().findViewById<LinearLayout>(R.id.three_status_layout)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.three_video_call)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<AppCompatTextView>(R.id.three_status)
                                    ?.setText(item.girlOnlineStatus)
                                requireView().findViewById<AppCompatImageView>(R.id.three_status_icon)
                                    .setImageResource(R.drawable.online)
                            }
                            "Living" -> {
                                requireView().findViewById<LinearLayout>(R.id.three_status_layout)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.three_video_call)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<AppCompatTextView>(R.id.three_status)
                                    ?.setText(item.girlOnlineStatus)
                                requireView().findViewById<AppCompatImageView>(R.id.three_status_icon)
                                    ?.setImageResource(R.drawable.living_image)
                            }
                            else -> {
                                requireView().findViewById<LinearLayout>(R.id.three_status_layout)?.visibility =
                                    View.GONE
                                requireView().findViewById<ImageView>(R.id.three_video_call)?.visibility =
                                    View.GONE
                            }
                        }

                    }
                }
                else -> {

                }
            }


        }
        // Ten entries put seven rows into the list. Three or fewer entries leave the list as it
        // was and show the empty layout below the podium, so a response with exactly three entries
        // shows both.
        if (list.size > 3) {

            requireView().findViewById<ConstraintLayout>(R.id.empty_layout)?.visibility =
                View.GONE
            // If the adapter already has rows, the new rows are diffed against them; otherwise
            // they are added directly. Nothing happens while mAdatper is null.
            mAdatper?.data?.let { data ->
                if (data.isNotEmpty() && list.isNotEmpty()) {
                    // drop(3) keeps entries four through n in their server order.
                    val tempList = list.drop(3)
                    // Compute the diff off the main thread, then apply it on the main thread
                    ThreadUtils.runOnWorkThread {
                        // RankItemDiffCallBack compares the adapter's current rows with the new
                        // rows.
                        val diffResult: DiffUtil.DiffResult =
                            DiffUtil.calculateDiff(RankItemDiffCallBack(data, tempList))
                        ThreadUtils.runOnMainThread {
                            // The adapter's list is replaced in place before dispatchUpdatesTo.
                            // DiffUtil's notifications assume the new contents are already in the
                            // adapter when they are dispatched.
                            data.clear()
                            data.addAll(tempList)
                            mAdatper?.let { rankListAdapter ->
                                diffResult.dispatchUpdatesTo(rankListAdapter)
                            }
                        }
                    }
                } else {
                    // The first load adds the rows to the still empty adapter.
                    mAdatper?.addData(list.drop(3))
                }
            }

        } else {
            // The same activity check as in loadData guards the stub inflation here.
            if (activity?.isFinishing!! || activity?.isDestroyed!!){
                return
            }
            requireView().findViewById<ViewStub>(R.id.empty_rank_vs)?.let { vs ->
                if (vs.parent != null) {
                    requireView().findViewById<ViewStub>(R.id.empty_rank_vs)?.inflate()
                }
            }
            requireView().findViewById<ConstraintLayout>(R.id.empty_layout)?.visibility =
                View.VISIBLE


        }

    }

    /**
     * A "chatGirl" entry passes udid, avatar, nickname and user type to the profile screen. A
     * "real" entry passes only the device id and the user type. Any other user type, including
     * null, opens nothing and records nothing.
     */
    fun toProfile(item: RankItem) {
        if (item.userType == "chatGirl") {
            var bundle = Bundle()
            bundle.putString(AuthorFragment.getKeyUdid(), item.udid)
            bundle.putString(AuthorFragment.getKeyAvatar(), item.avatar)
            bundle.putString(AuthorFragment.getKeyNickname(), item.nickname)
            bundle.putString(AuthorFragment.getKeyUserType(), item.userType)
            // The tracking fields are set before startActivity, so they describe this
            // rank-to-profile jump by the time the profile screen starts.
            RankEventLogger.setFromPage(TrackConstants.getRankPage())
            RankEventLogger.setToPage(TrackConstants.getProfilePage())
            RankEventLogger.setClickSource(TrackConstants.getRankEntrance())
            RankEventLogger.setFromPageUrl(TrackConstants.getRankPage())
            RankEventLogger.setToPageUrl(TrackConstants.getProfilePage())
            val intent = Intent(context, AuthorDetailActivity::class.java)
            intent.putExtras(bundle)
            this.startActivity(intent)
        } else if (item.userType == "real") {
            var bundle = Bundle()
            // toString() turns the device id into text, because the profile screen receives this
            // value as a String extra.
            bundle.putString(AuthorFragment.getKeyDeviceId(), item.deviceId.toString())
            bundle.putString(AuthorFragment.getKeyUserType(), item.userType)
            RankEventLogger.setFromPage(TrackConstants.getRankPage())
            RankEventLogger.setToPage(TrackConstants.getProfilePage())
            RankEventLogger.setClickSource(TrackConstants.getRankEntrance())
            RankEventLogger.setFromPageUrl(TrackConstants.getRankPage())
            RankEventLogger.setToPageUrl(TrackConstants.getProfilePage())
            val intent = Intent(context, AuthorDetailActivity::class.java)
            intent.putExtras(bundle)
            this.startActivity(intent)
        }
    }



    /**
     * Builds a Girl from the ranked entry and then follows the same popup-or-message flow as the
     * Girl overload. The entry's udid fills both udid and authorId, the single avatar becomes a
     * one-element avatar list with sizes 200 and 200, country becomes locale, and userType becomes
     * type.
     */
    fun  videoCall(item:RankItem) {
        if (getActivity() == null) return
        val girl = Girl(false)
        girl.udid = item.udid
        girl.nickname = item.nickname
        girl.age = item.age
        girl.authorId = item.udid
        girl.avatar = item.avatar
        girl.avatarList = arrayListOf(Girl.AvatarBean(item.avatar, 200, 200))
        girl.gender = item.gender
        girl.locale = item.country
        girl.type = item.userType


        // The call popup is only shown once the configured interval has passed
        if (System.currentTimeMillis() - CommonConfig.getInstance().getLastCallPopupTime() >= CommonConfig.getInstance().getCallPopupInterval()) {
            // If the context is gone, neither the popup nor toMessage runs, so the call attempt is
            // dropped.
            context?.let { context ->
                val callPopup = CallPopups.createVideoCallPopup(context, girl, {

                    // The purchase popup is built from the current VIP type, tracking source,
                    // currency and pay channel, and is tagged "rank_video_call" with this girl's
                    // authorId and locale.
                    buyEasyVipPopup = ViewUtils.createBuyEasyVipPopup(
                        AccountManager.getVipType(),
                        activity!!,
                        "GirlReceiveRankFragment",
                        VideoCallPopCallback(this@GirlReceiveRankFragment),
                        object :
                            BillingRepository.BuyCallBack {
                            override fun buySuccess(i: Int) {
                                // Only result code 0 posts "CHARGE_VIP" with an empty payload on
                                // RxBus. Other codes and buyFailed do nothing here.
                                if (i == 0) {
                                    RxBus.get().post("CHARGE_VIP", "")
                                }
                            }

                            override fun buyFailed(reason: String) {

                            }
                        },
                        "rank_video_call",
                        girl.authorId,
                        0,
                        SourceTracker.getCurrentSource(),
                        "",
                        girl.locale ?: "",
                        CurrencyProvider.getCurrency(),
                        CommonConfig.getInstance().getPayChannel(),
                        resources.getString(
                            R.string.Buy_Vip_And_Coins_tv59
                        )
                    )
                    // darkWindow() is called only when the activity's decor view exists, right
                    // before the purchase popup is shown on it.
                    activity?.window?.decorView?.let { decorView ->
                        darkWindow()
                        buyEasyVipPopup?.showPopup(
                            decorView,
                            4,
                            0
                        )
                    }
                }, {
                    toMessage(girl)
                })
                // The call popup is shown on the activity's decor view only when both the popup
                // and the decor view are non-null.
                activity?.window?.decorView?.let { decorView ->
                    callPopup?.show(decorView)
                }
            }
        } else {
            // Within the interval the popup is skipped and the video screen opens directly.
            toMessage(girl)
        }
    }

    /**
     * Variant of the same flow for an already built Girl, used by the empty-state tap with the
     * fragment's own girl.
     */
    fun videoCall(girl: Girl) {
        if (getActivity() == null) return

        // The call popup is only shown once the configured interval has passed
        if (System.currentTimeMillis() - CommonConfig.getInstance().getLastCallPopupTime() >= CommonConfig.getInstance().getCallPopupInterval()) {
            context?.let { context ->
                val callPopup = CallPopups.createVideoCallPopup(context, girl, {

                    buyEasyVipPopup = ViewUtils.createBuyEasyVipPopup(
                        AccountManager.getVipType(), activity!!,
                        "GirlReceiveRankFragment",
                        VideoCallPopCallback(this@GirlReceiveRankFragment),
                        object : BillingRepository.BuyCallBack {
                            override fun buySuccess(i: Int) {
                                if (i == 0) {
                                    RxBus.get().post("CHARGE_VIP", "")
                                }
                            }

                            override fun buyFailed(reason: String) {
                            }
                        },
                        "rank_video_call",
                        girl.authorId, 0,
                        SourceTracker.getCurrentSource(),
                        "",
                        girl.locale ?: "", CurrencyProvider.getCurrency(), CommonConfig.getInstance().getPayChannel(),
                        resources.getString(R.string.Buy_Vip_And_Coins_tv59)
                    )

                    activity?.window?.decorView?.let { decorView ->
                        darkWindow()
                        buyEasyVipPopup?.showPopup(decorView, 4, 0)
                    }
                }, {
                    toMessage(girl)
                })
                activity?.window?.decorView?.let { decorView ->
                    callPopup?.show(decorView)
                }
            }
        } else {
            toMessage(girl)
        }

    }


    /**
     * Each call inflates a new rules layout and joins the rules with a newline after every entry,
     * so ["a", "b"] becomes "a\nb\n". When rankModel is null or the list is empty, the content
     * view keeps the text from the layout. The popup is centred on screen, dims the background to
     * 0.6, and closes on an outside touch or the OK button.
     */
    private fun showRulesPopupWindow() {
        val contentSb = StringBuffer()
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.rank_rules_popup_layout, null)
        layout.findViewById<View>(R.id.ok)?.let {
            it.clickWithDelay {
                // At click time rulesPopup already holds the popup built further down in this same
                // call, because it is assigned before show().
                rulesPopup?.dismiss()
            }
        }
        val content = layout.findViewById<TextView>(R.id.content);

        rankModel?.let {
            val ruleList = it.ruleList
            if (ruleList != null && ruleList.isNotEmpty()) {

                for (item in ruleList) {
                    contentSb.append(item + "\n")
                }
                content.setText(contentSb.toString())
            }
        }


        // Each tap replaces the field with a new popup, so the OK handler always dismisses the
        // most recent one.
        rulesPopup = QMUIPopups.popup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rulesPopup?.preferredDirection(QMUIPopup.DIRECTION_CENTER_IN_SCREEN)
        rulesPopup?.view(layout)
        rulesPopup?.dismissIfOutsideTouch(true)
        rulesPopup?.dimAmount(0.6f)
        rulesPopup?.shadow(false)
        rulesPopup?.animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
        rulesPopup?.onDismiss {

        }
        if(!activity?.isFinishing!! && !activity?.isDestroyed!!){
            // The popup is anchored to the rules TextView, and is shown only while the activity is
            // neither finishing nor destroyed.
            rulesPopup?.show(requireView().findViewById<TextView>(R.id.rules))
        }

    }

    /**
     * Uploads a "video_call" redirect event, sets the rank-to-video tracking fields, and opens
     * PlayVideoNewActivity for this girl. A failure while building or uploading the event is
     * printed and does not stop the navigation. Nothing happens when the context is null.
     */
    private fun toMessage(girl: Girl) {
        context?.let {
            try {
                val jsonObject = JSONObject()
                jsonObject.put(LogKeys.getElementName(), "video_call")
                jsonObject.put(LogKeys.getElementType(), "BUTTON")
                jsonObject.put(LogKeys.getAction(), "REDIRECT")
                jsonObject.put("page_url_parameter", "title=rank")
                jsonObject.put("page_url", "show")
                // Logs udid, or authorId when udid is null.
                jsonObject.put("author_id_str", girl.udid ?: girl.authorId)
                jsonObject.put(LogKeys.getLocale(), girl.locale ?: "")
                EventUploader.getInstance().uploadEvent(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            RankEventLogger.setToPage(TrackConstants.getVideoPage())
            RankEventLogger.setFromPage(TrackConstants.getRankPage())
            RankEventLogger.setToPageUrl(TrackConstants.getVideoPage())
            RankEventLogger.setFromPageUrl(TrackConstants.getRankPage())
            RankEventLogger.setClickSource(TrackConstants.getRankEntrance())
            val intent = Intent(context, PlayVideoNewActivity::class.java)
            intent.putExtra(PlayVideoNewActivity.getKeyGirl(), girl)
            // Position is fixed at -1, auto call is set to true, and gender is always sent as
            // "female", whatever the Girl's own gender is.
            intent.putExtra(PlayVideoNewActivity.getKeyPosition(), -1)
            intent.putExtra(PlayVideoNewActivity.getKeyFromPage(), "rank_page")
            intent.putExtra(PlayVideoNewActivity.getKeyAutoCall(), true)
            intent.putExtra(PlayVideoNewActivity.getKeyGender(), "female")
            // A null or blank type is sent as "mock", and any other type is sent unchanged.
            if (girl.type.isNullOrBlank()) {
                intent.putExtra(PlayVideoNewActivity.getKeyType(), "mock")
            } else {
                intent.putExtra(PlayVideoNewActivity.getKeyType(), girl.type)
            }
            // authorId and udid stand in for each other. For example, udid "u1" with a null
            // authorId sends "u1" as both the author id and the udid extra.
            if (girl.authorId.isNullOrBlank()) {
                intent.putExtra(PlayVideoNewActivity.getKeyAuthorId(), girl.udid)
            } else {
                intent.putExtra(PlayVideoNewActivity.getKeyAuthorId(), girl.authorId)
            }
            if (girl.udid.isNullOrBlank()) {
                intent.putExtra(PlayVideoNewActivity.getKeyUdid(), girl.authorId)
            } else {
                intent.putExtra(PlayVideoNewActivity.getKeyUdid(), girl.udid)
            }
            // Source and from-page both carry "rank_page", so the video screen gets the same
            // origin through both extras.
            intent.putExtra(PlayVideoNewActivity.getKeySource(), "rank_page")
            startActivity(intent)
        }
    }


}
