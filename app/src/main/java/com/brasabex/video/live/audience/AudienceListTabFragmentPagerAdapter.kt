/*
 * Supplies ViewPager2 with a fixed, caller-built list of fragments: each page position returns the
 * list entry at that index, and the list size is the page count.
 */
package com.brasabex.video.live.audience

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class AudienceListTabFragmentPagerAdapter(
    var mList: List<Fragment>,
    fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {
    override fun createFragment(position: Int): Fragment {
        return mList[position]
    }

    override fun getItemCount(): Int {
        return mList.size
    }
}
