/*
 * Hosts an AuthorFragment built from the launching intent's extras in a container layout.
 */
package com.example.other.author

import android.os.Bundle
import com.example.config.base.BaseActivity
import com.example.other.R

/**
 * Shows the profile whose extras AuthorFragment defines.
 */
class AuthorDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screens_a_container)
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so it is not rebuilt.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.screens_a_container, AuthorFragment.newInstance(intent.extras))
                .commitNow()
        }
    }
}
