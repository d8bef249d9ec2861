// Stand-in for the Kotlin Android Extensions synthetic views of layout play_activity_user_image
// (kotlinx.android.synthetic.main.play_activity_user_image), looked up in the activity.
package kotlinx.android.synthetic.main.play_activity_user_image

import android.app.Activity
import android.widget.ImageView
import com.example.other.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

val Activity.close_iv: ImageView get() = findViewById(R.id.close_iv)
val Activity.player: StandardGSYVideoPlayer get() = findViewById(R.id.player)
val Activity.img: ImageView get() = findViewById(R.id.img)
