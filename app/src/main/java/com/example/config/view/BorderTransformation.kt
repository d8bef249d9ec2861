package com.example.config.view

import android.content.Context

/** A round avatar with a border, as RoundCornerTransform draws it. */
class BorderTransformation(context: Context?, borderWidth: Int, borderColor: Int) :
    RoundCornerTransform(context, borderWidth, borderColor)
