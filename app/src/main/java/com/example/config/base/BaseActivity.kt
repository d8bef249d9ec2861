/*
 * Empty open AppCompatActivity that BasePayActivity and the shown screens extend.
 */
package com.example.config.base

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
