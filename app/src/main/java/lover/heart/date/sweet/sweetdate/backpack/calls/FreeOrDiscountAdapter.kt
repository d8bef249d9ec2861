/*
 * Shows Girl entries in a RecyclerView, filling each row with name, age, description, avatar and
 * locale, a price block chosen by the adapter's type, and an online-status badge. The adapter owns
 * one ArrayList: setData replaces its contents, upData appends to it, and both then refresh every
 * row. Each view holder is built with the listener set at that moment and a reference to that same
 * list. Taps on the row or on the message icon are debounced, look up the entry by the holder's
 * position, and pass the tapped view and the entry to the listener.
 */
package lover.heart.date.sweet.sweetdate.backpack.calls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.config.AppContextHolder
import com.example.config.AvatarModel
import com.example.config.ImageLoader
import com.example.config.ViewClickUtil
import com.example.config.config.BackPackType
import com.example.config.model.Girl
import com.videochat.dateu.online.R

/**
 * The type is compared with BackPackType.freeType() and discountType() in onBindViewHolder, and
 * any other value hides the price views.
 */
class FreeOrDiscountAdapter(var type: String) :
    RecyclerView.Adapter<FreeOrDiscountAdapter.FreeOrDiscountViewHolder>() {
    /**
     * Holders keep this exact list instance, so assigning a new list here would leave existing
     * holders reading the old one and indexing against the wrong size.
     */
    var datas = ArrayList<Girl>()
    var onItemClickListener: OnItemClickListener? = null

    /**
     * Clearing and refilling in place keeps the instance that the holders reference.
     */
    fun setData(data: ArrayList<Girl>) {
        datas.clear()
        datas.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Holders copy the listener when they are created, so it must be set before the first rows are
     * built; a later call does not reach holders that already exist.
     */
    fun setOnFreeOrDiscountItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Appends without removing duplicates, then rebinds every row rather than only the new range.
     */
    fun upData(items: ArrayList<Girl>) {
        datas.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * As a fun interface, the listener can be given as a lambda.
     */
    fun interface OnItemClickListener {
        fun onGirlItemClick(item: View, girl: Girl)
    }

    /**
     * The click handlers receive the adapter's list and look up the Girl by bindingAdapterPosition
     * at tap time, so they always read the current contents.
     * A tap while that position is unknown, before the next layout, is dropped.
     */
    class FreeOrDiscountViewHolder(
        view: View,
        onItemClickListener: OnItemClickListener?,
        datas: ArrayList<Girl>
    ) :
        RecyclerView.ViewHolder(view) {

        var girl_img: ImageView? = null

        var girl_name: TextView? = null

        var girl_age: TextView? = null

        var sign_tv: TextView? = null

        var price: TextView? = null

        var oriPrice: TextView? = null

        var oriPrice_vi: View? = null

        var item_country: TextView? = null
        var rem_play_txt: TextView? = null
        var to_message: ImageView? = null
        var iv_status: ImageView? = null
        var rem_play_ll: LinearLayout? = null
        var item_cl: ConstraintLayout? = null


        init {
            girl_img = view.findViewById(R.id.girl_img)
            girl_name = view.findViewById(R.id.girl_name)
            girl_age = view.findViewById(R.id.girl_age)
            sign_tv = view.findViewById(R.id.sign_tv)
            price = view.findViewById(R.id.price)
            oriPrice = view.findViewById(R.id.oriPrice)
            oriPrice_vi = view.findViewById(R.id.oriPrice_vi)
            item_country = view.findViewById(R.id.item_country)
            rem_play_txt = view.findViewById(R.id.rem_play_txt)
            to_message = view.findViewById(R.id.to_message)
            iv_status = view.findViewById(R.id.iv_status)
            rem_play_ll = view.findViewById(R.id.rem_play_ll)
            item_cl = view.findViewById(R.id.item_cl)
            to_message?.let {
                ViewClickUtil.debounceClick(it,
                    clickAction = ToMessageClick(onItemClickListener, datas, this)
                )
            }

            item_cl?.let {
                ViewClickUtil.debounceClick(it,
                    clickAction = ItemClick(onItemClickListener, datas, this)
                )
            }
        }
    }

    /**
     * Reports the message icon itself as the clicked view, and reads the entry from the shared
     * list at the holder's current position.
     */
    private class ToMessageClick(
        val onItemClickListener: OnItemClickListener?,
        val datas: ArrayList<Girl>,
        val holder: FreeOrDiscountViewHolder
    ) :
        (View) -> Unit {
        override fun invoke(view: View) {
            // When no listener is set, or the row is between layouts, the tap does nothing.
            if (onItemClickListener != null && holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                datas.let { list ->
                    onItemClickListener.onGirlItemClick(
                        holder.to_message!!,
                        list.get(holder.bindingAdapterPosition)
                    )
                }
            }
        }
    }

    /**
     * The same lookup as ToMessageClick, but it reports the row's ConstraintLayout.
     */
    private class ItemClick(
        val onItemClickListener: OnItemClickListener?,
        val datas: ArrayList<Girl>,
        val holder: FreeOrDiscountViewHolder
    ) : (View) -> Unit {
        override fun invoke(view: View) {
            if (onItemClickListener != null && holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                datas.let { list ->
                    onItemClickListener.onGirlItemClick(
                        holder.item_cl!!,
                        list.get(holder.bindingAdapterPosition)
                    )
                }
            }
        }

    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Every view that one branch changes is set again here, so a recycled row does not keep values
     * from its previous entry.
     */
    override fun onBindViewHolder(holder: FreeOrDiscountViewHolder, position: Int) {
        val girl = datas[position]
        holder.girl_name?.setText(girl.nickname)
        holder.girl_age?.setText(girl.age.toString())
        holder.sign_tv?.setText(girl.description)
        // The same drawable is shown while the avatar loads and if the load fails.
        holder.girl_img?.apply {
            ImageLoader.with(AppContextHolder.appContext())
                .load(AvatarModel(girl.avatar))
                .placeholder(R.drawable.icon_recommend_lodaing)
                .error(R.drawable.icon_recommend_lodaing)
                .into(this)
        }
        holder.item_country?.setText(girl.locale)
        when (type) {
            // The free type shows a fixed label as the price and puts the regular rate in
            // oriPrice. That rate is converted with toInt, and a null rate clears the text.
            BackPackType.freeType() -> {
                holder.price?.setText(
                    AppContextHolder.appContext().getString(R.string.backpack_dialog_tv7)
                )
                girl.coinsPerMin?.let { coinsPerMin ->
                    holder.oriPrice?.setText(
                        AppContextHolder.appContext().getString(
                            R.string.backpack_dialog_tv6,
                            "${coinsPerMin.toInt()}"
                        )
                    )
                } ?: holder.oriPrice?.setText("")

            }

            BackPackType.discountType() -> {
                // For example, an original rate of 20 and a current rate of 15 show both prices.
                // Rates of 15 and 15, or a null rate, show only the current rate.
                val oriCoinsPerMin = girl.oriCoinsPerMin
                val coinsPerMin = girl.coinsPerMin
                // Both prices are shown only when the original price is higher than the current one
                if (oriCoinsPerMin != null && coinsPerMin != null && oriCoinsPerMin > coinsPerMin) {
                    holder.oriPrice?.setVisibility(View.VISIBLE)
                    holder.oriPrice_vi?.setVisibility(View.VISIBLE)
                    holder.price?.setText(
                        AppContextHolder.appContext().getString(
                            R.string.backpack_dialog_tv6,
                            girl.coinsPerMin.toString()
                        )
                    )
                    holder.oriPrice?.setText(
                        AppContextHolder.appContext().getString(
                            R.string.backpack_dialog_tv6,
                            girl.oriCoinsPerMin.toString()
                        )
                    )
                } else {
                    // A missing rate leaves the price empty.
                    holder.price?.setText(
                        coinsPerMin?.let {
                            AppContextHolder.appContext().getString(
                                R.string.backpack_dialog_tv6,
                                it.toString()
                            )
                        }
                    )
                    // INVISIBLE keeps the space of the hidden original price, so the row layout
                    // does not shift between discounted and regular entries.
                    holder.oriPrice?.setVisibility(View.INVISIBLE)
                    holder.oriPrice_vi?.setVisibility(View.INVISIBLE)
                }

            }

            else -> {
                // GONE removes the price views from the layout for any type that is neither free
                // nor discount.
                holder.oriPrice?.setVisibility(View.GONE)
                holder.price?.setVisibility(View.GONE)
                holder.oriPrice_vi?.setVisibility(View.GONE)
            }
        }

        // The badge text is the status string itself. Only "Living" and "Online" show the badge,
        // and any other value, null included, hides it.
        when (girl.girlOnlineStatus) {
            "Living" -> {
                holder.rem_play_ll?.setVisibility(View.VISIBLE)
                holder.iv_status?.setImageResource(R.drawable.living_image)
                holder.rem_play_txt?.setText(girl.girlOnlineStatus)
            }

            "Online" -> {
                holder.rem_play_ll?.setVisibility(View.VISIBLE)
                holder.iv_status?.setImageResource(R.drawable.online)
                holder.rem_play_txt?.setText(girl.girlOnlineStatus)
            }

            else -> {
                holder.rem_play_ll?.setVisibility(View.GONE)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FreeOrDiscountViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.adapter_free_or_discount,
                parent,
                false
            )
        // The holder gets the listener as it is now and the live list, and keeps both for its
        // whole lifetime.
        return FreeOrDiscountViewHolder(view, onItemClickListener, datas)
    }

    override fun onViewAttachedToWindow(holder: FreeOrDiscountViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: FreeOrDiscountViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }


}
