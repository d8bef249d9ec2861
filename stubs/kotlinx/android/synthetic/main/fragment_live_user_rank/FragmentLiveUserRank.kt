// Stand-in for the Kotlin Android Extensions synthetic views of layout fragment_live_user_rank
// (kotlinx.android.synthetic.main.fragment_live_user_rank), looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_live_user_rank

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.other.R

val Fragment.rank_refresh: SwipeRefreshLayout? get() = view?.findViewById(R.id.rank_refresh)
val Fragment.rank_list: RecyclerView? get() = view?.findViewById(R.id.rank_list)
val Fragment.no_data_image: ImageView? get() = view?.findViewById(R.id.no_data_image)
val Fragment.no_data_tv: TextView? get() = view?.findViewById(R.id.no_data_tv)
