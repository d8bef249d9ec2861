/*
 * Robolectric tests of BuyEasyVipPopup. The popup is opened either as the app reaches it (rank
 * activity, a girl's video call, then the call popup's VIP option, against the backend from
 * startBackend) or directly through ViewUtils.createBuyEasyVipPopup on a bare FragmentActivity.
 * The tests click the popup's views and idle the main looper so that posted work and RxBus events
 * run. They then check the visible text, the recorded buyFailed reasons, the activities started
 * and the latest popup or dialog. One test swaps the billing client's purchase listener by
 * reflection so that purchases come back as paid.
 */
package com.example.config.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.SkuManager
import com.example.config.ViewUtils
import com.example.config.config.AccountManager
import com.example.config.config.AppConfig
import com.example.config.config.CurrencyProvider
import com.example.config.web.WebActivity
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import lover.heart.date.sweet.sweetdate.login.LoginActivity
import lover.heart.date.sweet.sweetdate.profile.ChargeRankActivity
import lover.heart.date.sweet.sweetdate.profile.ProfileActivity
import lover.heart.date.sweet.sweetdate.profile.ui.rank.GirlRankTabFragment
import lover.heart.date.sweet.sweetdate.profile.ui.rank.GirlReceiveRankFragment
import lover.heart.date.sweet.sweetdate.startBackend
import lover.heart.date.sweet.sweetdate.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import lover.heart.date.sweet.sweetdate.R as AppR

/** The VIP purchase popup as the rank page's video call opens it; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class BuyEasyVipPopupTest {
    /**
     * Reads the Robolectric application on every access.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Runs every task that is due on the main looper; clicks whose effects are posted show nothing
     * until this runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The most recently shown PopupWindow; tests compare by identity to tell a new popup from an
     * earlier one.
     */
    private fun latestPopup(): PopupWindow = shadowOf(app).latestPopupWindow
    private fun BuyEasyVipPopup.text(id: Int) = getContentView().findViewById<TextView>(id).text.toString()

    /** The girls' daily rank (ChargeRankActivity), the first girl's video call, then the call popup's VIP choice. */
    private fun openFromRank(block: (ChargeRankActivity, BuyEasyVipPopup) -> Unit) {
        // Stopped in finally, so a failed assertion inside block does not leave the backend
        // running.
        val server = startBackend()
        try {
            val intent = Intent(app, ChargeRankActivity::class.java)
                .putExtra(GirlRankTabFragment.girlExtraKey(), AppConfig.homeRankParam())
            val activity = Robolectric.buildActivity(ChargeRankActivity::class.java, intent).setup().get()
            lateinit var call: View
            // The rank data loads from the backend, so this polls until a resumed
            // GirlReceiveRankFragment, one level down in the child fragment managers, shows its
            // video call button, and keeps that button in call.
            waitUntil {
                val page = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                    .filterIsInstance<GirlReceiveRankFragment>().firstOrNull { it.isResumed }
                page?.view?.findViewById<View>(AppR.id.one_video_call)?.also { call = it }?.visibility == View.VISIBLE
            }
            call.performClick()
            // The call popup is the latest popup once the call button has been clicked.
            latestPopup().contentView.findViewById<View>(R.id.vip_call_popup_vip).performClick()
            idle()
            val page = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<GirlReceiveRankFragment>().first { it.buyEasyVipPopup != null }
            block(activity, page.buyEasyVipPopup!!)
        } finally {
            server.stop()
        }
    }

    /** The popup made as GirlReceiveRankFragment makes it, with callbacks that record what they are told. */
    private fun open(failures: MutableList<String>, onDismiss: () -> Unit = {}): BuyEasyVipPopup {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Records each failure reason in order; successes are ignored.
        val callback = object : BillingRepository.BuyCallBack {
            override fun buySuccess(i: Int) {}
            override fun buyFailed(reason: String) { failures += reason }
        }
        val pop = ViewUtils.createBuyEasyVipPopup(AccountManager.getVipType(), activity, "GirlReceiveRankFragment",
            PopupWindow.OnDismissListener { onDismiss() }, callback, "rank_video_call", "g1", 0, "", "", "BR",
            CurrencyProvider.getCurrency(), CommonConfig.getInstance().getPayChannel(), "Become a VIP")
        // The number arguments are passed through exactly as GirlReceiveRankFragment passes them.
        pop.showPopup(activity.window.decorView, 4, 0)
        idle()
        return pop
    }

    /** Test-only: the stand-in store of [repo] answers every purchase flow as paid for [productId]. */
    private fun payingStore(repo: BillingRepository, productId: String) {
        // Reads the repository's private billingClient, then the client's private listener field.
        val client = BillingRepository::class.java.getDeclaredField("billingClient").apply { isAccessible = true }.get(repo)
        val field = BillingClient::class.java.getDeclaredField("listener").apply { isAccessible = true }
        // The original listener is kept so that the repository's own purchase handling still runs.
        val real = field.get(client) as PurchasesUpdatedListener
        field.set(client, object : PurchasesUpdatedListener {
            // Whatever the store reports, forwards an OK result with one PURCHASED purchase of
            // productId.
            override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) =
                real.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK, ""),
                    listOf(Purchase(productId, Purchase.PurchaseState.PURCHASED)))
        })
    }

    /**
     * Counts posts on the CHARGE_VIP tag while registered with RxBus; the test that registers it
     * unregisters it in finally.
     */
    class ChargeVip {
        var posts = 0
        @Subscribe(tags = [Tag("CHARGE_VIP")])
        fun charged(msg: String) { posts++ }
    }

    private fun back(pop: BuyEasyVipPopup) {
        val root = pop.getContentView().rootView
        // A down and an up event on the window root, which together make one back press.
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun videoCallOffersTheVipTiers() = openFromRank { activity, pop ->
        assertTrue(pop.getPopupWindow().isShowing)
        // Three tiers are offered; the labels below name bronze (0), silver (1) and gold (2).
        assertEquals(3, pop.getContentView().findViewById<ViewPager2>(R.id.pop_viewpager).adapter!!.itemCount)
        // The general VIP privilege preselects the last default tier: silver.
        assertEquals(1, pop.getContentView().findViewById<ViewPager2>(R.id.pop_viewpager).currentItem)
        assertEquals("Silver VIP \$14.99 / month", pop.text(R.id.buy_btn1))
        val root = pop.getContentView().rootView
        // Draws the laid-out root into a bitmap of the same size and writes it as a PNG; NATIVE
        // graphics mode is what makes the drawing real.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshots/vip_popup.png").apply { parentFile.mkdirs() }.outputStream()
            .use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The privacy line's first link opens the user agreement in WebActivity.
        val privacy = pop.getContentView().findViewById<TextView>(R.id.privacy_tv)
        (privacy.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[0].onClick(privacy) }
        // Takes the next intent started from the activity off its queue.
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The user agreement URL is apiBaseUrl with "user_agreement.html" appended.
        assertEquals(AppConfig.apiBaseUrl + "user_agreement.html", web.getStringExtra(WebActivity.KEY_URL))
    }

    @Test
    fun unpaidPurchaseFailsAndOffersRetry() {
        val failures = mutableListOf<String>()
        val pop = open(failures)
        // The failure popup below names the tier chosen here as Gold.
        pop.getContentView().findViewById<View>(R.id.vip_unlimited_cl).performClick()
        pop.getContentView().findViewById<View>(R.id.buy_btn).performClick()
        idle()
        // One unpaid purchase records exactly one reason.
        assertEquals(listOf("User canceled"), failures)
        val failed = latestPopup()
        assertTrue(failed.isShowing)
        assertEquals("Gold VIP, \$29.99", failed.contentView.findViewById<TextView>(R.id.vip_pay_failed_sku).text.toString())
        assertFalse(SkuManager.getVipSkuList()[2].subscribed)
        // Retry starts a new purchase, which fails again and shows a new failure popup.
        failed.contentView.findViewById<View>(R.id.vip_pay_failed_retry).performClick()
        idle()
        assertEquals(2, failures.size)
        // !== checks that a new popup instance is showing rather than the first one.
        assertTrue(latestPopup() !== failed && latestPopup().isShowing)
        // Cancel while nobody is signed in opens the login screen.
        latestPopup().contentView.findViewById<View>(R.id.vip_pay_failed_cancel).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun paidStoreSetByTheTestCompletesThePurchase() = openFromRank { _, pop ->
        val bus = ChargeVip().also { RxBus.get().register(it) }
        try {
            // Index 1 is the silver tier that the rank path preselects, so the buy button buys it.
            payingStore(pop.getBillingRepository()!!, pop.getSkuList()[1].productId!!)
            pop.getContentView().findViewById<View>(R.id.buy_btn).performClick()
            idle()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            assertEquals("Congratulations for your purchase success!",
                dialog.findViewById<TextView>(R.id.buy_number_et).text.toString())
            // The paid purchase posts CHARGE_VIP exactly once.
            assertEquals(1, bus.posts)
            // UPDATE_SUBSCRIBED_LIST, posted for the bought subscription, turns the button to subscribed.
            assertEquals(app.getString(R.string.vip_btn_desc1), pop.text(R.id.buy_btn1))
            // The dialog's cancel opens the personal info.
            dialog.findViewById<View>(R.id.cancel).performClick()
            idle()
            assertEquals(ProfileActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        } finally {
            RxBus.get().unregister(bus)
        }
    }

    @Test
    fun tabChoiceShowsItsPageAndPrices() {
        val pop = open(mutableListOf())
        val pager = pop.getContentView().findViewById<ViewPager2>(R.id.pop_viewpager)
        pop.getContentView().findViewById<View>(R.id.vip_cl).performClick()
        assertEquals(0, pager.currentItem)
        assertEquals("Bronze VIP \$4.99 / week", pop.text(R.id.buy_btn1))
        // The renewal price ($6.99) differs from the first-week price on the button ($4.99).
        assertEquals("Renews automatically at \$6.99", pop.text(R.id.buy_btn_tips))
        // No smooth scroll; idle lets the page-change callbacks update the labels.
        pager.setCurrentItem(2, false)
        idle()
        assertEquals(2, pop.getPreSelectTab())
        assertEquals("Gold VIP \$29.99 / quarter", pop.text(R.id.buy_btn1))
        // After UPDATE_SUBSCRIBED_LIST is posted, the label is read again from SkuManager, so the
        // new price shows.
        SkuManager.getVipSkuList()[2].price = "\$24.99"
        RxBus.get().post("UPDATE_SUBSCRIBED_LIST", "")
        idle()
        assertEquals("Gold VIP \$24.99 / quarter", pop.text(R.id.buy_btn1))
    }

    @Test
    fun backAsksToStayOnceThenCloses() {
        // Counts OnDismissListener calls across both popups in this test.
        var dismissed = 0
        val pop = open(mutableListOf()) { dismissed++ }
        // The first back press only opens the retention popup, and the purchase popup stays up.
        back(pop)
        val retention = latestPopup()
        assertTrue(retention.isShowing && pop.getPopupWindow().isShowing)
        retention.contentView.findViewById<View>(R.id.vip_retention_leave).performClick()
        idle()
        assertFalse(pop.getPopupWindow().isShowing)
        assertEquals(1, dismissed)
        // Within the retention interval a new popup closes at once.
        val again = open(mutableListOf()) { dismissed++ }
        // Within the retention interval, back closes the popup without asking, and its dismiss
        // listener still runs.
        back(again)
        assertFalse(again.getPopupWindow().isShowing)
        assertEquals(2, dismissed)
    }
}
