/*
 * Shows a full-screen membership purchase popup with bronze, silver and gold tabs. Each tab is
 * backed by a SKU from SkuManager and a page in a ViewPager2, and purchases are started through a
 * BillingRepository. create() builds the instance, swaps in a CustomPopupWindow and calls apply();
 * initViews then binds views, configures billing, picks the first tab, fills per-tier prices and
 * pages, and wires tabs, pager, bottom sheet and buy button. selectTab and updateTabPrice keep tab
 * styling, pager page and button text in step, and an RxBus subscription refreshes prices when
 * subscriptions change. Purchase results go through billingCallback to a success dialog or a
 * retryable failure popup; closing passes a retention check, and onDismiss releases billing and
 * unregisters from RxBus.
 */
package com.example.config.view

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.Purchase
import com.example.coin.ui.add.PopBuyEasyVipFragment
import com.example.config.AlarmNotifier
import com.example.config.AppContextHolder
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DensityUtil
import com.example.config.LogUtil
import com.example.config.PaymentTracker
import com.example.config.R
import com.example.config.SkuManager
import com.example.config.ThreadUtils
import com.example.config.TrackerUtil
import com.example.config.clickWithTrigger
import com.example.config.config.CurrencyProvider
import com.example.config.config.RenewPriceType
import com.example.config.config.VipType
import com.example.config.log.umeng.log.EventParams
import com.example.config.log.umeng.log.EventUploader
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.RankEventLogger
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.model.RoomStatusData
import com.example.config.model.SkuModel
import com.example.config.view.cpw.CustomPopupWindow
import com.example.config.web.WebActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.zyyoona7.popup.BasePopup
import me.jessyan.autosize.utils.AutoSizeUtils
import org.jetbrains.anko.backgroundResource
import org.json.JSONException
import org.json.JSONObject
import ui.popup.factory.PopupFactory

//方便会员  会员pop
class BuyEasyVipPopup(
    private val msgType: String,
    private val mContext: FragmentActivity,
    private val pageUrl: String,
    private val dismissListener: PopupWindow.OnDismissListener,
    private val buyCallback: BillingRepository.BuyCallBack,
    private val buyReason: String,
    private val author_id: String,
    private val preselectIndex: Int,
    private val functionType: String,
    private val call_type: String,
    private val author_country: String,
    private val privilegeType: String,
    //需要展示的会员
    private val skuType: String?,
    private val title: String) : BasePopup<BuyEasyVipPopup>() {
    /**
     * These view references stay null until initViews binds them from the layout, so every use goes
     * through a null-safe call. The exception is the bottom-sheet container, which is dereferenced
     * with !! when the behavior is attached.
     */
    private var titleTv: TextView? = null
    private var vipCl: ConstraintLayout? = null
    private var vipPlusCl: ConstraintLayout? = null
    private var vipUnlimitedCl: ConstraintLayout? = null
    private var vipImage: ImageView? = null
    private var vipPlusImage: ImageView? = null
    private var vipUnlimitedImage: ImageView? = null
    private var vipEveryDay: TextView? = null
    private var vipPlusEveryDay: TextView? = null
    private var vipUnlimitedEveryDay: TextView? = null
    private var vipTv: TextView? = null
    private var vipPlusTv: TextView? = null
    private var vipUnlimitedTv: TextView? = null
    private var privacyTv: TextView? = null
    private var buyBtn: LinearLayout? = null
    private var buyBtnTv1: TextView? = null
    private var buyBtnTipsTv: TextView? = null
    private var vipTipTv: TextView? = null
    private var vipBtnClCl: ConstraintLayout? = null
    private var vipBtnCl1Cl: ConstraintLayout? = null
    private var vipBtnClView: View? = null
    private var closeIv: ImageView? = null
    //是否支付过
    private var isPayed = false
    /**
     * Non-null while a payment-failure popup exists. showPaymentError builds a new one only when
     * this is null, so repeated failures never stack popups. The popup's close callback resets it
     * to null, and so does any exception while building it.
     */
    private var payPop: PopupWindow? = null
    /**
     * Created in initViews and released in onDismiss. Every use is null-safe, so calls made before
     * initViews are silently skipped.
     */
    private var billingRepository: BillingRepository? = null
    /**
     * The SKU of the last purchase attempt, set by the buy button or by the success dialog's
     * re-buy. The failure popup's retry buys this SKU again. onDismiss clears it.
     */
    private var skuModel: SkuModel? = null
    /**
     * Per-tier subscribed flags, filled in initViews and refreshed by updateVIPSubscriptionStatus.
     * updateTabPrice reads them to switch the buy button between the buy label and the
     * already-subscribed label.
     */
    private var isBronzeSub = false
    private var isSilverSub = false
    private var isGoldSub = false

    // 会员页面
    private var viewPager2: ViewPager2? = null

    /**
     * Registers before any view exists, so a subscription-change event can arrive before
     * initViews. The handler's view updates are null-safe, so such an event only changes the
     * cached fields. The matching unregister is in onDismiss.
     */
    init {
        setContext(mContext)
        RxBus.get().register(this)
    }

    /**
     * One fragment per tier, in skuModelList order, and only for tiers whose privilege list is
     * non-null. The ViewPager2 adapter reads this list directly. onPageSelected and selectTab
     * assume position 0 is bronze, 1 is silver and 2 is gold.
     */
    private var fragmentList = ArrayList<Fragment>()
    // 价格文本
    private var bronzePrice = ""
    private var silverPrice = ""
    private var goldPrice = ""
    /**
     * Billing-period words for the buy button, set from subVipType to week, month or quarter. They
     * stay empty when a SKU has any other sub type.
     */
    private var bronzeMonth = ""
    private var silverMonth = ""
    private var goldMonth = ""
    /**
     * Filled only when a SKU's renewPriceType equals distinctRenewPrice. Otherwise they keep their
     * previous value, which is empty unless set earlier, and the renew tip stays hidden.
     */
    private var bronzePriceRenew = ""
    private var silverPriceRenew = ""
    private var goldPriceRenew = ""

    // 选中tab
    private var selectTab = -1

    // 会员sku列表
    private var skuModelList: ArrayList<SkuModel> = SkuManager.getVipSkuList()

    // 返回键先走挽留逻辑
    private val onBackListener = object : CustomPopupWindow.OnBackPressListener {
        // Routes the back key through the same retention check as the close icon and reports the
        // press as handled, so the window is not closed directly here.
        override fun onBackPressed(): Boolean {
            showRetentionOrDismiss()
            return true
        }
    }

    private val billingCallback = object : BillingRepository.PurchaseListener {
        // Success order: record the purchase step, show the success dialog (which also sets
        // isPayed), then tell the caller through buySuccess with the billing code.
        override fun onPurchaseSuccess(purchase: Purchase, sku: SkuModel, code: Int) {
            TrackerUtil.trackPurchaseStep(sku, "start_callback")
            showPurchaseSuccess(sku, "Congratulations for your purchase success!")
            getBuyCallback()?.buySuccess(code)
        }

        override fun onPurchaseFailed(reason: String, code: Int) {
            // The caller hears about the failure first; the failure popup then receives the same
            // code, which its cancel action stores as the last pay error code.
            getBuyCallback()?.buyFailed(reason)
            showPaymentError("You have cancelled the payment or network error occurred, payment is not completed. Please check!", code)
        }
    }

    //获取挑选的sku
    fun getSkuList(): ArrayList<SkuModel> {
        // Returns the live list captured from SkuManager at construction. It is not replaced
        // later, even when subscription events arrive.
        return skuModelList
    }

    fun getActivity() : FragmentActivity {
        return mContext
    }

    // 获取fragmentList的方法
    fun getFragmentList(): ArrayList<Fragment> {
        return fragmentList
    }

    fun getCloseIv() : ImageView? {
        return closeIv
    }

    fun getPreSelectTab() : Int {
        return selectTab
    }

    fun getMsgType(): String {
        return msgType
    }

    fun getVipBtnCl(): ConstraintLayout? {
        return vipBtnClCl
    }

    fun getVipBtnClOne(): ConstraintLayout? {
        return vipBtnCl1Cl
    }

    companion object {
        /**
         * Use this factory rather than the constructor. The window swap below must happen before
         * apply(), and apply() is the step that leads to initViews.
         */
        fun create(
            msgType: String,
            mContext: FragmentActivity,
            pageUrl: String,
            dismissListener: PopupWindow.OnDismissListener,
            buyCallback: BillingRepository.BuyCallBack,
            buyReason: String,
            author_id: String,
            preselectIndex: Int,
            functionType: String,
            call_type: String,
            author_country: String,
            privilegeType: String,
            skuType: String?,
            title: String) : BuyEasyVipPopup {
            val pop =
                    BuyEasyVipPopup(msgType, mContext, pageUrl, dismissListener, buyCallback, buyReason, author_id, preselectIndex, functionType, call_type, author_country, privilegeType, skuType, title)
            // Replaces the base class's private window field "mPopupWindow" with a CustomPopupWindow
            // before apply() is called. The casts of getPopupWindow() to CustomPopupWindow in initViews
            // and dismissCustomWindow expect this instance; the cast in initViews would throw otherwise.
            val field = BasePopup::class.java.getDeclaredField("mPopupWindow")
            field.isAccessible = true
            field.set(pop, CustomPopupWindow(mContext))
            // Runs only after the window field has been replaced, so the popup is configured on
            // the CustomPopupWindow instance.
            pop.apply()
            return pop
        }
    }

    /**
     * Fills the screen and disables focus and outside-touch handling, so the popup can be closed
     * only through its own controls or the back listener. The background is dimmed to 40% black.
     */
    override fun initAttributes() {
        setContentView(R.layout.buy_easy_vip_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setFocusAndOutsideEnable(false)
        setBackgroundDimEnable(true)
        setDimValue(0.4f)
        setDimColor(Color.BLACK)
    }

    /**
     * Each show override forwards to the base class and then calls showLog, so the show time and
     * the analytics event are recorded whichever show method a caller uses.
     */
    override fun showAsDropDown(anchor: View, xOffset: Int, yOffset: Int) {
        super.showAsDropDown(anchor, xOffset, yOffset)
        showLog()
    }

    override fun showAtAnchorView(anchor: View, yGravity: Int, xGravity: Int, x: Int, y: Int) {
        super.showAtAnchorView(anchor, yGravity, xGravity, x, y)
        showLog()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        showLog()
    }

    override fun onDismiss() {
        super.onDismiss()
        //重置弹框展示的时间
        CommonConfig.getInstance().setBuyPopShowTime(0L)
        // Clears the show time that showLog set. Then it detaches the purchase listener and
        // releases billing before unregistering from RxBus, so no late purchase or bus callback
        // touches this popup after it is gone.
        LogUtil.error("BuyEasyVipPopup", "onDismiss")
        billingRepository?.setPurchaseListener(null)
        billingRepository?.release()
        // Clearing skuModel makes any later retry from a still-open failure popup skip the
        // purchase, because the retry only buys a non-null skuModel.
        RxBus.get().unregister(this)
        skuModel = null
        if (dismissListener != null) {
            dismissListener.onDismiss()
        }
    }

    /**
     * Runs on the main thread for the UPDATE_SUBSCRIBED_LIST tag and ignores the message. It
     * re-reads the current list from SkuManager instead of skuModelList, then repaints the buy
     * button for the selected tab; a tab index of -1 falls back to bronze.
     */
    @Subscribe(tags = [Tag("UPDATE_SUBSCRIBED_LIST")], thread = EventThread.MAIN_THREAD)
    fun updateVIPSubscriptionStatus(msg: String?) {
        // 订阅状态变化后刷新价格显示
        for (data in SkuManager.getVipSkuList()) {
            // Only the subscribed flag, the price and a distinct renew price are refreshed here.
            // Period words, extra coins and fragments keep the values set in initViews.
            val vipType = data.vipType
            if (vipType == VipType.bronze) {
                isBronzeSub = data.subscribed
                if ((data.renewPriceType ?: "") == RenewPriceType.distinctRenewPrice) {
                    bronzePriceRenew = SkuManager.getRenewPrice(data)
                }
                bronzePrice = SkuManager.getPrice(data)
                continue
            }
            if (vipType == VipType.silver) {
                isSilverSub = data.subscribed
                if ((data.renewPriceType ?: "") == RenewPriceType.distinctRenewPrice) {
                    silverPriceRenew = SkuManager.getRenewPrice(data)
                }
                silverPrice = SkuManager.getPrice(data)
                continue
            }
            if (vipType == VipType.gold) {
                isGoldSub = data.subscribed
                if ((data.renewPriceType ?: "") == RenewPriceType.distinctRenewPrice) {
                    goldPriceRenew = SkuManager.getRenewPrice(data)
                }
                goldPrice = SkuManager.getPrice(data)
            }
        }
        when (selectTab) {
            0 -> updateTabPrice(VipType.bronze)
            1 -> updateTabPrice(VipType.silver)
            2 -> updateTabPrice(VipType.gold)
            else -> updateTabPrice(VipType.bronze)
        }
    }

    /**
     * Order matters: views are bound first, then billing is configured and connected, then the
     * initial tab is chosen, then prices and pages are built. The pager, bottom sheet and click
     * handlers are wired last, and the first selectTab call paints everything from the cached
     * prices.
     */
    override fun initViews(contentView: View?, popup: BuyEasyVipPopup?) {
        titleTv = findViewById(R.id.pop_title)
        vipCl = findViewById(R.id.vip_cl)
        vipPlusCl = findViewById(R.id.vip_plus_cl)
        vipUnlimitedCl = findViewById(R.id.vip_unlimited_cl)
        vipImage = findViewById(R.id.vip_image)
        vipPlusImage = findViewById(R.id.vip_plus_image)
        vipUnlimitedImage = findViewById(R.id.vip_unlimited_image)
        vipEveryDay = findViewById(R.id.vip_every_day)
        vipPlusEveryDay = findViewById(R.id.vip_plus_every_day)
        vipUnlimitedEveryDay = findViewById(R.id.vip_unlimited_every_day)
        // Looked up on the content view directly, unlike the other views that use findViewById.
        viewPager2 = getContentView().findViewById(R.id.pop_viewpager)
        vipTv = findViewById(R.id.vip_tv)
        vipPlusTv = findViewById(R.id.vip_plus_tv)
        vipUnlimitedTv = findViewById(R.id.vip_unlimited_tv)
        privacyTv = findViewById(R.id.privacy_tv)
        vipTipTv = findViewById(R.id.vip_tip1)
        vipBtnClCl = findViewById(R.id.vip_btn_cl)
        vipBtnCl1Cl = findViewById(R.id.vip_btn_cl_one)
        closeIv = findViewById(R.id.close_iv)
        vipBtnClView = findViewById(R.id.vip_btn_cl_view)
        //隐私沟通
        val start1 = mContext.resources.getString(R.string.vip_privacy_tv1, "Join").length
        val end1 = mContext.resources.getString(R.string.vip_privacy_tv2, "Join").length
        val start2 = mContext.resources.getString(R.string.vip_privacy_tv3, "Join", "Join").length
        val str = mContext.resources.getString(R.string.vip_privacy_tv4, "Join", "Join")
        val spannableStringBuilder1 = SpannableStringBuilder()
        spannableStringBuilder1.append(str)
        // Both links share the same look: the given color and no underline. They differ only in
        // which URL from CommonConfig they open, and a null URL makes the tap do nothing.
        val span1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = CommonConfig.getInstance().getUserAgreementUrl()
                if (url != null) {
                    openLink(url)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#FFFF4444")
                ds.isUnderlineText = false
            }
        }
        //可点击字体
        val span2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = CommonConfig.getInstance().getPrivacyPolicyUrl()
                if (url != null) {
                    openLink(url)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#FFFF4444")
                ds.isUnderlineText = false
            }
        }


        // Flags 0 are passed to setSpan. Offsets must satisfy start <= end <= str.length, or
        // setSpan throws and initViews stops here.
        spannableStringBuilder1.setSpan(span1, start1, end1, 0)
        // The privacy link ends one character before the end of the text, so the final character
        // of str stays outside the link.
        spannableStringBuilder1.setSpan(span2, start2, str.length - 1, 0)
        // LinkMovementMethod is what makes the ClickableSpans respond to taps. Without it the text
        // would show colored but do nothing.
        privacyTv?.setMovementMethod(LinkMovementMethod.getInstance())
        privacyTv?.setText(spannableStringBuilder1, TextView.BufferType.SPANNABLE)

        buyBtn = findViewById(R.id.buy_btn)
        buyBtnTv1 = findViewById(R.id.buy_btn1)
        buyBtnTipsTv = findViewById(R.id.buy_btn_tips)

        // The close icon does not dismiss directly; it goes through the retention check, the same
        // path as the back key.
        val buyClose = findViewById<ImageView?>(R.id.close)
        // 点击关闭按钮先出挽留
        buyClose?.clickWithTrigger {
            showRetentionOrDismiss()
        }

        billingRepository = if (mContext != null) BillingRepository(billingCallback, pageUrl) else null

        //初始化预选商品
        if (preselectIndex > 0) {
            // Only positive indexes are passed on as text. Zero or a negative index becomes "-1";
            // for example preselectIndex 2 gives "2" and 0 gives "-1".
            billingRepository?.setPreselectIndex(preselectIndex.toString())
        } else {
            billingRepository?.setPreselectIndex("-1")
        }

        //初始化购买来源及打点参数
        if (!privilegeType.isNullOrEmpty()) {
            // The source channel prefers privilegeType and falls back to buyReason, the same rule
            // that showLog uses for its source_channel field.
            billingRepository?.setSourceChannel(privilegeType)
        } else {
            billingRepository?.setSourceChannel(buyReason)
        }
        billingRepository?.setFunctionType(functionType)
        billingRepository?.setCallType(call_type)
        billingRepository?.setAuthorId(author_id)
        billingRepository?.setAuthorCountry(author_country)
        // The buy-clicked flag starts false and is set true just before each real purchase, both
        // here and in the retry and re-buy paths. startConnection is the last billing call, after
        // every parameter is in place.
        billingRepository?.setBuyClicked(false)
        billingRepository?.startConnection()

        // An empty title keeps whatever the layout defines.
        if (title.isNotEmpty()) {
            titleTv?.setText(title)
        }

        //确定默认选中的tab
        for ((index, skuModel) in skuModelList.withIndex()) {
            //特殊需要展示的activity传过来的
            if (skuType.isNullOrEmpty()) {
                // With no skuType, only default SKUs are considered. For the generic vip privilege
                // the last default SKU wins. For other privileges the first default SKU whose tier
                // grants privilegeType wins, because of the selectTab == -1 check.
                if (skuModel.ifDefault) {
                    if (privilegeType != CurrencyProvider.vipPrivilege) {
                        val vipType = skuModel.vipType ?: VipType.bronze
                        if (SkuManager.getPrivileges(vipType)
                            .contains(privilegeType) && selectTab == -1) {
                            selectTab = index
                        }
                    } else {
                        selectTab = index
                    }
                }
            } else {
                // An explicit skuType overrides the default-based choice: the last SKU whose
                // vipType matches becomes the selected index.
                if (skuType == skuModel.vipType) {
                    selectTab = index
                }
            }
        }
        //初始化各会员价格和页面
        for ((index, skuModel) in skuModelList.withIndex()) {
            // Each tier branch caches its price, period word, subscribed flag and distinct renew
            // price, and adds its fragment and shows its tab only when the tier's privilege list
            // is non-null.
            if (skuModel.vipType == VipType.bronze) {
                bronzePrice = SkuManager.getPrice(skuModel)
                // A sub type other than week, month or quarter leaves the period word empty, so
                // the button text gets an empty period.
                when(skuModel.subVipType) {
                    VipType.subTypeWeek -> {
                        bronzeMonth = "week"
                    }
                    VipType.subTypeMonth -> {
                        bronzeMonth = "month"
                    }
                    VipType.subTypeQuarter -> {
                        bronzeMonth = "quarter"
                    }
                }
                // The fragment gets the privilege list as its toString form, together with the
                // requested privilege, the price and the tier.
                val extraList = SkuManager.getPrivileges(VipType.bronze)
                extraList?.let {
                    val pop = PopBuyEasyVipFragment.newInstance(it.toString(), privilegeType, bronzePrice,
                            VipType.bronze)
                    fragmentList.add(pop)
                    vipCl?.visibility = View.VISIBLE
                }

                // A positive extraCoins value shows as a badge, so 30 becomes "+30"; zero or less
                // hides it.
                val vipExtraDiamond = skuModel.extraCoins
                if (vipExtraDiamond > 0) {
                    vipEveryDay?.visibility = View.VISIBLE
                    vipEveryDay?.text = "+" + vipExtraDiamond
                } else {
                    vipEveryDay?.visibility = View.GONE
                }
                isBronzeSub = skuModel.subscribed
                if ((skuModel.renewPriceType ?: "") == RenewPriceType.distinctRenewPrice) {
                    bronzePriceRenew = SkuManager.getRenewPrice(skuModel)
                }
            } else if (skuModel.vipType == VipType.silver) {
                silverPrice = SkuManager.getPrice(skuModel)
                when(skuModel.subVipType) {
                    VipType.subTypeWeek -> {
                        silverMonth = "week"
                    }
                    VipType.subTypeMonth -> {
                        silverMonth = "month"
                    }
                    VipType.subTypeQuarter -> {
                        silverMonth = "quarter"
                    }
                }
                val extraList = SkuManager.getPrivileges(VipType.silver)
                extraList?.let {
                    val pop = PopBuyEasyVipFragment.newInstance(it.toString(), privilegeType, silverPrice,
                            VipType.silver)
                    fragmentList.add(pop)
                    vipPlusCl?.visibility = View.VISIBLE
                }

                val vipExtraDiamond = skuModel.extraCoins
                if (vipExtraDiamond > 0) {
                    vipPlusEveryDay?.visibility = View.VISIBLE
                    vipPlusEveryDay?.text = "+" + vipExtraDiamond
                } else {
                    vipPlusEveryDay?.visibility = View.GONE
                }
                isSilverSub = skuModel.subscribed
                if ((skuModel.renewPriceType ?: "") == RenewPriceType.distinctRenewPrice) {
                    silverPriceRenew = SkuManager.getRenewPrice(skuModel)
                }
            } else if (skuModel.vipType == VipType.gold) {
                goldPrice = SkuManager.getPrice(skuModel)
                when(skuModel.subVipType) {
                    VipType.subTypeWeek -> {
                        goldMonth = "week"
                    }
                    VipType.subTypeMonth -> {
                        goldMonth = "month"
                    }
                    VipType.subTypeQuarter -> {
                        goldMonth = "quarter"
                    }
                }
                val extraList = SkuManager.getPrivileges(VipType.gold)
                extraList?.let {
                    val pop = PopBuyEasyVipFragment.newInstance(it.toString(), privilegeType, goldPrice,
                            VipType.gold)
                    fragmentList.add(pop)
                    vipUnlimitedCl?.visibility = View.VISIBLE
                }

                val vipExtraDiamond = skuModel.extraCoins
                if (vipExtraDiamond > 0) {
                    vipUnlimitedEveryDay?.visibility = View.VISIBLE
                    vipUnlimitedEveryDay?.text = "+" + vipExtraDiamond
                } else {
                    vipUnlimitedEveryDay?.visibility = View.GONE
                }
                isGoldSub = skuModel.subscribed
                if ((skuModel.renewPriceType ?: "") == RenewPriceType.distinctRenewPrice) {
                    goldPriceRenew = SkuManager.getRenewPrice(skuModel)
                }
            }
            // Fallback when the first pass chose nothing. For other privileges it picks the first
            // SKU whose tier grants privilegeType. For the generic vip privilege with no choice
            // yet, it picks the SKU at this index, which is index 0 on the first pass, and later
            // passes keep it.
            if (privilegeType != CurrencyProvider.vipPrivilege || selectTab != -1) {
                val vipType = skuModel.vipType ?: VipType.bronze
                if (SkuManager.getPrivileges(vipType).contains(privilegeType) && selectTab == -1) {
                    selectTab = index
                }
            } else {
                selectTab = index
            }
        }

        // 初始化ViewPager2
        viewPager2?.let { vp ->
            vp.offscreenPageLimit = 3
            // The adapter is bound to the activity, and createFragment returns the prebuilt
            // instances from fragmentList instead of new ones. Three offscreen pages keep all
            // tiers alive while swiping.
            vp.adapter = object : FragmentStateAdapter(mContext) {
                override fun getItemCount(): Int = getFragmentList().size
                override fun createFragment(position: Int): Fragment {
                    return getFragmentList()[position]
                }
            }

            // 监听页面变化同步选中状态
            vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // A swipe goes through selectTab so the tab styling and buy button follow the
                // page; positions other than 0 to 2 are ignored.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    when (position) {
                        0 -> selectTab(VipType.bronze)
                        1 -> selectTab(VipType.silver)
                        2 -> selectTab(VipType.gold)
                    }
                }
            })
        }

        // 底部sheet行为
        val behavior = BottomSheetBehavior.from<View>(vipBtnClCl!!)
        // The sheet container is dereferenced with !!, and BottomSheetBehavior.from throws unless
        // the view sits in a CoordinatorLayout with a bottom-sheet behavior. The collapsed sheet
        // peeks 140dp.
        behavior.peekHeight = DensityUtil.dp2px(140f)
        behavior.addBottomSheetCallback(object :
                BottomSheetBehavior.BottomSheetCallback() {
            // Expanded hides the compact button row and shows the collapse icon. Collapsed hides
            // the icon but keeps its space, and brings the row back only while the sheet itself is
            // visible. Other states change nothing.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        vipBtnCl1Cl?.visibility = View.GONE
                        closeIv?.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        closeIv?.visibility = View.INVISIBLE
                        if (vipBtnClCl?.visibility == View.VISIBLE) {
                            vipBtnCl1Cl?.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // 展开/收起底部sheet
        vipBtnClView?.clickWithTrigger {
            // The collapse icon is the same closeIv view as in the state callback, so these two
            // clicks and the callback together toggle the sheet.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        closeIv?.clickWithTrigger {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        // tab点击事件同步viewpager
        vipCl?.clickWithTrigger {
            // Tab clicks go through selectTab, which also moves the pager, so a click and a swipe
            // end in the same state.
            selectTab(VipType.bronze)
        }
        vipPlusCl?.clickWithTrigger {
            selectTab(VipType.silver)
        }
        vipUnlimitedCl?.clickWithTrigger {
            selectTab(VipType.gold)
        }

        // 初始选中tab
        when (selectTab) {
            // An unresolved tab index of -1 falls back to bronze here, and selectTab then sets the
            // index to 0, so the buy button always has a tab to use.
            0 -> selectTab(VipType.bronze)
            1 -> selectTab(VipType.silver)
            2 -> selectTab(VipType.gold)
            else -> selectTab(VipType.bronze)
        }

        //支付按钮
        buyBtn?.clickWithTrigger {
            // selectTab indexes skuModelList directly, so the bought SKU matches the visible tab
            // only when the list is ordered bronze, silver, gold.
            if (selectTab != -1 && skuModelList.size != 0) {
                // 购买逻辑使用当前选中tab的sku
                setSelectedSkuModel(skuModelList[selectTab])
                // A subscribed SKU is still stored as the selection but is not bought again.
                // Otherwise the purchase listener is attached again before each buy, since
                // onDismiss can clear it.
                skuModel?.let {
                    if (it.subscribed) return@let
                    billingRepository?.setBuyClicked(true)
                    billingRepository?.setPurchaseListener(billingCallback)
                    billingRepository?.buy(it, msgType)
                }
            }
        }

        // This cast relies on create() having installed a CustomPopupWindow and throws otherwise.
        // The back listener set here routes the back key to the retention check.
        val w: CustomPopupWindow = getPopupWindow() as CustomPopupWindow
        w.setOnBackPressListener(onBackListener)
    }

    // 切换选中的会员tab
    fun selectTab(vipType: String) {
        // Each branch restyles all three tabs, so nothing from the previous selection survives. It
        // sets the index, the backgrounds, sizes, fonts, colors and marker images, moves the
        // pager, and repaints the buy button. Any other vipType string changes nothing.
        when (vipType) {
            VipType.bronze -> {
                // This index is what the buy button uses to pick from skuModelList, so it must
                // match the tab order.
                selectTab = 0
                // 改变 vipCl 为选中状态
                vipCl?.let { it.backgroundResource = R.drawable.vip_tab_btnok_bg }
                // 改变 vipPlusCl 和 vipUnlimitedCl 为未选中状态
                vipPlusCl?.let { it.backgroundResource = R.drawable.vip_tab_btnno_bg }
                vipUnlimitedCl?.let { it.backgroundResource = R.drawable.vip_tab_btnno_bg }
                // Each tab's parent must be a ConstraintLayout, or the cast throws. The selected
                // tab gets the wider size, for example 110dp for bronze against 100dp and 105dp
                // for the others.
                val layoutParams1 = vipCl?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams1.width = DensityUtil.dp2px(110f)
                layoutParams1.height = DensityUtil.dp2px(50f)
                layoutParams1.marginStart = DensityUtil.dp2px(10f)
                vipCl?.layoutParams = layoutParams1
                val layoutParams2 = vipPlusCl?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams2.width = DensityUtil.dp2px(100f)
                layoutParams2.height = DensityUtil.dp2px(50f)
                vipPlusCl?.layoutParams = layoutParams2
                val layoutParams3 = vipUnlimitedCl?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams3.width = DensityUtil.dp2px(105f)
                layoutParams3.height = DensityUtil.dp2px(50f)
                layoutParams3.marginEnd = DensityUtil.dp2px(10f)
                vipUnlimitedCl?.layoutParams = layoutParams3

                // 设置文本加粗
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Resources.getFont needs API 26, so older devices use system sans-serif in
                    // bold or normal instead of the bundled fonts.
                    vipTv?.typeface = AppContextHolder.getContext().resources.getFont(R.font.metropolis_bold)
                } else {
                    vipTv?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                }
                vipTv?.setTextColor(Color.parseColor("#FFFF4444"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vipPlusTv?.typeface = AppContextHolder.getContext().resources.getFont(R.font.metropolis_medium)
                } else {
                    vipPlusTv?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                }
                vipPlusTv?.setTextColor(Color.parseColor("#FF999999"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vipUnlimitedTv?.typeface = AppContextHolder.getContext().resources.getFont(R.font.metropolis_medium)
                } else {
                    vipUnlimitedTv?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                }

                vipUnlimitedTv?.setTextColor(Color.parseColor("#FF999999"))

                // Only the selected tab's marker image is visible; the other two are removed from
                // layout.
                vipImage?.visibility = View.VISIBLE
                vipPlusImage?.visibility = View.GONE
                vipUnlimitedImage?.visibility = View.GONE

                // 切换到第一页
                viewPager2?.setCurrentItem(0)

                // 更新价格显示
                updateTabPrice(VipType.bronze)
            }
            VipType.silver -> {
                // Silver mirrors the bronze branch: silver becomes the wide 110dp tab, and bronze
                // and gold stay at 100dp and 105dp.
                selectTab = 1
                // 改变 vipPlusCl 为选中状态
                vipCl?.let { it.backgroundResource = R.drawable.vip_tab_btnno_bg }
                vipPlusCl?.let { it.backgroundResource = R.drawable.vip_tab_btnok_bg }
                vipUnlimitedCl?.let { it.backgroundResource = R.drawable.vip_tab_btnno_bg }
                val layoutParams1 = vipCl?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams1.width = DensityUtil.dp2px(100f)
                layoutParams1.height = DensityUtil.dp2px(50f)
                vipCl?.layoutParams = layoutParams1
                val layoutParams2 = vipPlusCl?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams2.width = DensityUtil.dp2px(110f)
                layoutParams2.height = DensityUtil.dp2px(50f)
                vipPlusCl?.layoutParams = layoutParams2
                val layoutParams3 = vipUnlimitedCl?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams3.width = DensityUtil.dp2px(105f)
                layoutParams3.height = DensityUtil.dp2px(50f)
                vipUnlimitedCl?.layoutParams = layoutParams3

                // 设置文本颜色
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vipTv?.typeface = AppContextHolder.getContext().resources.getFont(R.font.metropolis_medium)
                } else {
                    vipTv?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                }

                vipTv?.setTextColor(Color.parseColor("#FF999999"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vipPlusTv?.typeface = AppContextHolder.getContext().resources.getFont(R.font.metropolis_bold)
                } else {
                    vipPlusTv?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                }

                vipPlusTv?.setTextColor(Color.parseColor("#FFFF4444"))

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vipUnlimitedTv?.typeface = AppContextHolder.getContext().resources.getFont(R.font.metropolis_medium)
                } else {
                    vipUnlimitedTv?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                }
                vipUnlimitedTv?.setTextColor(Color.parseColor("#FF999999"))

                vipImage?.visibility = View.GONE
                vipPlusImage?.visibility = View.VISIBLE
                vipUnlimitedImage?.visibility = View.GONE

                // 切换到第二页
                viewPager2?.setCurrentItem(1)

                // 更新价格显示
                updateTabPrice(VipType.silver)
            }
            VipType.gold -> {
                selectTab = 2
                // 改变 vipUnlimitedCl 为选中状态
                vipCl?.let { it.backgroundResource = R.drawable.vip_tab_btnno_bg }
                vipPlusCl?.let { it.backgroundResource = R.drawable.vip_tab_btnno_bg }
                vipUnlimitedCl?.let { it.backgroundResource = R.drawable.vip_tab_btnok_bg }
                val layoutParams1 = vipCl?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams1.width = DensityUtil.dp2px(100f)
                layoutParams1.height = DensityUtil.dp2px(50f)
                vipCl?.layoutParams = layoutParams1
                val layoutParams2 = vipPlusCl?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams2.width = DensityUtil.dp2px(100f)
                layoutParams2.height = DensityUtil.dp2px(50f)
                vipPlusCl?.layoutParams = layoutParams2
                val layoutParams3 = vipUnlimitedCl?.layoutParams as ConstraintLayout.LayoutParams
                // For gold the selected width is 115dp and the other two tabs are 100dp.
                layoutParams3.width = DensityUtil.dp2px(115f)
                layoutParams3.height = DensityUtil.dp2px(50f)
                vipUnlimitedCl?.layoutParams = layoutParams3

                // 设置文本颜色
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vipTv?.typeface = AppContextHolder.getContext().resources.getFont(R.font.metropolis_medium)
                } else {
                    vipTv?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                }

                vipTv?.setTextColor(Color.parseColor("#FF999999"))

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vipPlusTv?.typeface = AppContextHolder.getContext().resources.getFont(R.font.metropolis_medium)
                } else {
                    vipPlusTv?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                }

                vipPlusTv?.setTextColor(Color.parseColor("#FF999999"))

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vipUnlimitedTv?.typeface = AppContextHolder.getContext().resources.getFont(R.font.metropolis_bold)
                } else {
                    vipUnlimitedTv?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                }
                vipUnlimitedTv?.setTextColor(Color.parseColor("#FFFF4444"))

                vipImage?.visibility = View.GONE
                vipPlusImage?.visibility = View.GONE
                vipUnlimitedImage?.visibility = View.VISIBLE

                // 切换到第三页
                viewPager2?.setCurrentItem(2)

                // 更新价格显示
                updateTabPrice(VipType.gold)
            }
        }
    }

    // 更新价格显示
    private fun updateTabPrice(vipType: String) {
        // Picks the cached flag, price, period and renew price for the tier. The button then shows
        // either the subscribed label or the tier title plus price and period, and the coin gift
        // tip is shown or hidden.
        when (vipType) {
            VipType.bronze -> {
                // A subscribed tier gets a different background and label and no renew tip. The
                // buy click handler also skips subscribed SKUs.
                if (isBronzeSub) {
                    buyBtn?.setBackgroundResource(R.drawable.btn_radius_8_fbfbfb)
                    buyBtnTv1?.text = AppContextHolder.getContext().resources.getString(R.string.vip_btn_desc1)
                    buyBtnTipsTv?.visibility = View.GONE
                } else {
                    // The label joins the tier title with the formatted price and period. For
                    // example, a price and the word "month" go into vip_btn_desc after the bronze
                    // title.
                    buyBtn?.setBackgroundResource(R.drawable.chat_send_ok_bg)
                    buyBtnTv1?.text = AppContextHolder.getContext().resources.getString(R.string.vip_tab_title) + AppContextHolder.getContext().resources.getString(R.string.vip_btn_desc, bronzePrice, bronzeMonth)
                    // The renew tip appears only when a distinct renew price was cached for this
                    // tier.
                    if (!isRenewPriceEmpty(bronzePriceRenew)) {
                        buyBtnTipsTv?.visibility = View.VISIBLE
                        buyBtnTipsTv?.text = AppContextHolder.getContext().resources.getString(R.string.renew_next, bronzePriceRenew)
                    } else {
                        buyBtnTipsTv?.visibility = View.GONE
                    }
                }
                // The gift map is keyed by vipType. An empty map or a missing key hides the tip;
                // otherwise the value, with a leading space, becomes the price text, so a value of
                // 100 is shown as " 100".
                if (CommonConfig.getInstance().getVipGiftCoinsMap().isNullOrEmpty() || CommonConfig.getInstance().getVipGiftCoinsMap()!![vipType] == null) {
                    vipTipTv?.visibility = View.GONE
                } else {
                    setCoinPriceText(vipTipTv, "Bronze", " " + CommonConfig.getInstance().getVipGiftCoinsMap()!![vipType])
                }
            }
            VipType.silver -> {
                if (isSilverSub) {
                    buyBtn?.setBackgroundResource(R.drawable.btn_radius_8_fbfbfb)
                    buyBtnTv1?.text = AppContextHolder.getContext().resources.getString(R.string.vip_btn_desc1)
                    buyBtnTipsTv?.visibility = View.GONE
                } else {
                    buyBtn?.setBackgroundResource(R.drawable.chat_send_ok_bg)
                    buyBtnTv1?.text = AppContextHolder.getContext().resources.getString(R.string.vip_tab_title1) + AppContextHolder.getContext().resources.getString(R.string.vip_btn_desc, silverPrice, silverMonth)
                    if (!isRenewPriceEmpty(silverPriceRenew)) {
                        buyBtnTipsTv?.visibility = View.VISIBLE
                        buyBtnTipsTv?.text = AppContextHolder.getContext().resources.getString(R.string.renew_next, silverPriceRenew)
                    } else {
                        buyBtnTipsTv?.visibility = View.GONE
                    }
                }
                if (CommonConfig.getInstance().getVipGiftCoinsMap().isNullOrEmpty() || CommonConfig.getInstance().getVipGiftCoinsMap()!![vipType] == null) {
                    vipTipTv?.visibility = View.GONE
                } else {
                    setCoinPriceText(vipTipTv, "Silver", " " + CommonConfig.getInstance().getVipGiftCoinsMap()!![vipType])
                }
            }
            VipType.gold -> {
                if (isGoldSub) {
                    buyBtn?.setBackgroundResource(R.drawable.btn_radius_8_fbfbfb)
                    buyBtnTv1?.text = AppContextHolder.getContext().resources.getString(R.string.vip_btn_desc1)
                    buyBtnTipsTv?.visibility = View.GONE
                } else {
                    buyBtn?.setBackgroundResource(R.drawable.chat_send_ok_bg)
                    buyBtnTv1?.text = AppContextHolder.getContext().resources.getString(R.string.vip_tab_title2) + AppContextHolder.getContext().resources.getString(R.string.vip_btn_desc, goldPrice, goldMonth)
                    if (!isRenewPriceEmpty(goldPriceRenew)) {
                        buyBtnTipsTv?.visibility = View.VISIBLE
                        buyBtnTipsTv?.text = AppContextHolder.getContext().resources.getString(R.string.renew_next, goldPriceRenew)
                    } else {
                        buyBtnTipsTv?.visibility = View.GONE
                    }
                }
                if (CommonConfig.getInstance().getVipGiftCoinsMap().isNullOrEmpty() || CommonConfig.getInstance().getVipGiftCoinsMap()!![vipType] == null) {
                    vipTipTv?.visibility = View.GONE
                } else {
                    setCoinPriceText(vipTipTv, "Gold", " " + CommonConfig.getInstance().getVipGiftCoinsMap()!![vipType])
                }
            }
        }
    }

    // 续费价格是否为空
    private fun isRenewPriceEmpty(renewPrice: String?): Boolean {
        // Treats both null and "" as no renew price.
        return renewPrice.isNullOrEmpty()
    }

    fun getBuyCallback() : BillingRepository.BuyCallBack? {
        return buyCallback
    }

    fun getBillingRepository() : BillingRepository? {
        return billingRepository
    }

    /**
     * Builds the formatted description plus price, then a "[GIFT]" placeholder, then a trailing
     * string. Only the placeholder's range gets an image span, so the icon shows in its place.
     */
    private fun setCoinPriceText(view: TextView?, days: String, price: String) {
        val description = SpannableStringBuilder()
        description.append(SpannableString(AppContextHolder.getContext().resources.getString(R.string.vip_tip_desc1, days) + price))
        // The start and end offsets are taken around the append, so the span covers exactly the
        // six placeholder characters. For example, a 13-character prefix gives the range 13 to 19.
        val start = description.length
        description.append(SpannableString("[GIFT]"))
        val end = description.length
        val diamondDrawable = AppContextHolder.getContext().resources.getDrawable(R.drawable.recommend_coins)
        // The drawable needs bounds before an ImageSpan can draw it; here it is a 12dp square
        // aligned to the text baseline.
        diamondDrawable.setBounds(0, 0, DensityUtil.dp2px(12f), DensityUtil.dp2px(12f))
        description.setSpan(ImageSpan(diamondDrawable, ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        description.append(SpannableString(AppContextHolder.getContext().resources.getString(R.string.vip_privilege_tv17)))
        // The tip is made visible only here, which undoes the GONE set by updateTabPrice when gift
        // data was missing.
        view?.text = description
        view?.visibility = View.VISIBLE
    }

    // 当前选中的sku
    public fun getSelectedSkuModel(): SkuModel? {
        // Null until a purchase is attempted, and null again after onDismiss.
        return skuModel
    }

    // 设置选中的sku
    public fun setSelectedSkuModel(skuModel: SkuModel?) {
        // Called before every purchase so the retry and the failure popup refer to the SKU that
        // was actually bought.
        this.skuModel = skuModel
    }

    //支付失败
    private fun showPaymentError(msg: String, index: Int) {
        if (mContext == null) {
            AlarmNotifier.show(msg)
            return
        }
        // The failure popup is built and shown on the UI thread. Any exception while building it
        // resets payPop, so a later failure can try again.
        ThreadUtils.runOnUiThread {
            try {
                if (payPop == null) {
                    // Callback order as passed: cancel, retry, an empty action, close. The current
                    // skuModel is also handed to the popup.
                    payPop = PopupFactory.createPayFailedPopup(
                        mContext,
                        { // 取消
                            // Cancel stores the failure code, closes the popup, and, when no user
                            // is logged in, posts SHOW_LOGIN_ACTIVITY on RxBus.
                            CommonConfig.getInstance().setLastPayErrorCode(index.toString())
                            payPop?.dismiss()
                            if (!CommonConfig.getInstance().isLogin()) { // 未登录时去登录
                                RxBus.get().post("SHOW_LOGIN_ACTIVITY", "")
                            }
                        },
                        { // 重试
                            // Retry repeats the buy-button sequence, setting the flag and
                            // re-attaching the listener before buying, with the stored skuModel.
                            // Nothing is bought if onDismiss has already cleared it.
                            payPop?.dismiss()
                            billingRepository?.setBuyClicked(true)
                            billingRepository?.setPurchaseListener(billingCallback)
                            skuModel?.let { model ->
                                billingRepository?.buy(model, msgType)
                            }
                        }, {},
                        { // 关闭
                            // Resetting payPop here is what lets the next failure open a new
                            // popup.
                            payPop = null
                            PaymentTracker.onPopupDismiss(mContext)
                        }, skuModel)

                    // Shown centered on the activity's decor view, and the show is reported to
                    // PaymentTracker only when a root view exists.
                    val root = mContext.window.decorView
                    if (root != null) {
                        payPop?.showAtLocation(root, Gravity.CENTER, 0, 0)
                        PaymentTracker.onPopupShow(mContext)
                    }
                }
            } catch (e: Throwable) {
                payPop = null
            }
        }
    }

    /**
     * 支付成功弹框
     */
    private fun showPurchaseSuccess(skuDetail: SkuModel, message: String) {
        // Set before anything else, so a later close skips the retention popup even if the dialog
        // fails to show.
        isPayed = true
        if (mContext == null) {
            AlarmNotifier.show("Congratulations for your purchase success!")
            return
        }

        // Any exception while building or showing the dialog is swallowed, so the user then sees
        // no confirmation; the caller's buySuccess in billingCallback still runs afterwards.
        ThreadUtils.runOnUiThread {
            try {
                val dialog = Dialog(mContext)
                val lp: WindowManager.LayoutParams?

                val window = dialog.window
                // 20dp padding on every side of the decor view and a transparent background; the
                // window then gets full width and content height.
                if (window != null) {
                    val decorView = window.decorView
                    decorView?.setPadding(AutoSizeUtils.dp2px(AppContextHolder.getContext(), 20f), AutoSizeUtils.dp2px(AppContextHolder.getContext(), 20f),
                            AutoSizeUtils.dp2px(AppContextHolder.getContext(), 20f), AutoSizeUtils.dp2px(AppContextHolder.getContext(), 20f))
                }
                if (window != null) {
                    val decorView = window.decorView
                    decorView?.setBackgroundColor(Color.TRANSPARENT)
                }
                lp = window?.attributes
                lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window?.attributes = lp
                val view = LayoutInflater.from(mContext).inflate(R.layout.popu_success, null)
                dialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                // Not cancelable, so only the two buttons close the dialog.
                dialog.setCancelable(false)
                val messageTv: TextView = view.findViewById(R.id.buy_number_et)
                messageTv.text = message

                // Cancel closes the dialog and posts TO_PERSONAL_INFO on RxBus.
                val cancel: Button = view.findViewById(R.id.cancel)
                cancel.clickWithTrigger {
                    dialog.dismiss()
                    RxBus.get().post("TO_PERSONAL_INFO", "")
                }
                // For special or subscription SKUs the ok button gets a different label and only
                // closes the dialog. For other SKUs, ok stores the same SKU and buys it again
                // through the normal sequence.
                if (skuDetail.ifSpecial || skuDetail.ifSubScribe) {
                    val ok: Button? = view?.findViewById(R.id.ok)
                    ok?.text = mContext.resources.getString(R.string.coupon_bottom_dialog_layout_tv3)
                }
                view?.findViewById<View>(R.id.ok)?.clickWithTrigger {
                    dialog.dismiss()
                    if (!skuDetail.ifSpecial && !skuDetail.ifSubScribe) {
                        setSelectedSkuModel(skuDetail)

                        billingRepository?.setBuyClicked(true)
                        billingRepository?.setPurchaseListener(billingCallback)
                        billingRepository?.buy(skuDetail, msgType)
                    }
                }
                // The dialog is built on the activity context.
                dialog.show()
            } catch (e: Throwable) {
            }
        }
    }

    // 记录pop打点
    private fun showLog() {
        // The show time is set here on each show and reset to 0 in onDismiss. The pop source is
        // recorded as "B-" followed by pageUrl.
        CommonConfig.getInstance().setBuyPopShowTime(System.currentTimeMillis())
        CommonConfig.getInstance().recordPopSource("B-$pageUrl")
        val jsonObject = JSONObject()
        try {
            // Same source-channel rule as in initViews: privilegeType when non-empty, otherwise
            // buyReason.
            if (privilegeType.isNotEmpty()) {
                jsonObject.put("source_channel", privilegeType)
            } else {
                jsonObject.put("source_channel", buyReason)
            }
            jsonObject.put("page_url", pageUrl)
            jsonObject.put("author_id_str", author_id)
            // The author id goes into the event twice: as a plain field and inside a query-style
            // parameter, for example "author_id=42".
            jsonObject.put("page_url_parameter", "author_id=$author_id")
            jsonObject.put("msg", msgType)
            jsonObject.put(LogKeys.pageSource(), EventParams.currentPageSource())
            jsonObject.put(LogKeys.functionType(), functionType)
            jsonObject.put(LogKeys.callType(), call_type)
            jsonObject.put(LogKeys.authorCountry(), author_country)
            jsonObject.put(LogKeys.entrance(), RankEventLogger.currentEntrance())
            jsonObject.put(LogKeys.subEntrance(), RankEventLogger.currentSubEntrance())
            // The last message type is stored and the POP_UP_BUY event is tracked only if every
            // put succeeds; a JSONException skips both but still writes the info log below.
            CommonConfig.getInstance().setLastBuyMsgType(msgType)
            EventUploader.getInstance().track(SensorsLogConst.Tasks.POP_UP_BUY, jsonObject) //埋点pop show

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LogUtil.info("BuyEasyVipPopup", "showLog")
    }

    private fun openLink(url: String) {
        // Prefers any activity that can view the URI. When none resolves, the URL goes to the
        // in-app WebActivity under the "URL" extra.
        val uri = Uri.parse(url)
        if (null != uri) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (intent.resolveActivity(mContext.packageManager) != null) {
                mContext.startActivity(intent)
            } else {
                val webIntent = Intent(mContext, WebActivity::class.java)
                val bundle = Bundle()
                bundle.putString("URL", url)
                webIntent.putExtras(bundle)
                mContext.startActivity(webIntent)
            }
        }
    }
    // 弹出挽留或直接关闭的方法
    private fun showRetentionOrDismiss() {
        // The retention popup is shown only when all of these hold: the user has not paid, nothing
        // has been closed before from this popup, the configured interval has passed, and the room
        // status flag is true.
        var showRetention = false

        val currentTime = System.currentTimeMillis()
        // Milliseconds since the last retention popup. For example, with the last show at
        // 1,000,000, an interval of 600,000 and now at 1,400,000, the gap is 400,000, so the
        // window closes directly.
        val payRetainInterval = currentTime - CommonConfig.getInstance().getRetentionShowTime()

        // 未支付且距上次挽留超过配置间隔时，显示挽留弹窗
        if (!isPayed && payRetainInterval >= CommonConfig.getInstance().getRetentionInterval()) {
            // A missing room status, or a showContinuePayWindow that is not true, also closes
            // directly. The retention time is updated only when the popup is actually going to be
            // shown.
            val roomStatusData: RoomStatusData? = CommonConfig.getInstance().getRoomStatusData()
            if (roomStatusData != null && roomStatusData.showContinuePayWindow == true) {
                CommonConfig.getInstance().setRetentionShowTime(System.currentTimeMillis())
                showRetention = true
            }
        }

        if (showRetention) {
            try {
                // Only the second callback closes this window, and it does so through
                // dismissCustomWindow.
                val customPop = PopupFactory.createRetentionPopup(
                    mContext,
                    {},
                    {
                        // 直接关闭
                        dismissCustomWindow()
                    }
                )
                val root = mContext.window.decorView
                if (root != null) {
                    customPop.showAtLocation(root, Gravity.CENTER, 0, 0)
                }
            } catch (ex: Exception) {
                // If the retention popup cannot be built or shown, the window closes directly so
                // the user is not left stuck.
                ex.printStackTrace()
                dismissCustomWindow()
            }
        } else {
            dismissCustomWindow()
        }

        // Set after every close attempt, so later back presses or close taps on this instance
        // never show retention again and go straight to dismissCustomWindow.
        isPayed = true
    }

    // 直接关闭底层的 CustomPopupWindow
    private fun dismissCustomWindow() {
        try {
            // Closes through dismissDirectly on the CustomPopupWindow instead of the
            // back-intercepting path. Any exception, including a failed cast, is swallowed and the
            // popup stays open.
            val popup = getPopupWindow() as CustomPopupWindow
            popup.dismissDirectly()

        } catch (e: Exception) {
        }
    }
}
