// Stand-in for Anko's backgroundResource extension property (org.jetbrains.anko); it can only be set.
package org.jetbrains.anko

import android.view.View

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource can only be set")
    set(value) = setBackgroundResource(value)
