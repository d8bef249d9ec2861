package com.example.config

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
object AppContextHolder {
    private const val KEY_CURRENT_USER = "current_user"
    private lateinit var context: Context
    private var resumed: WeakReference<Activity>? = null

    /** Called once by the application's onCreate. */
    fun init(context: Context) {
        this.context = context.applicationContext
        (this.context as? Application)?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { resumed = WeakReference(activity) }
            override fun onActivityDestroyed(activity: Activity) { if (resumed?.get() == activity) resumed = null }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /** The activity last resumed and not yet destroyed (the one in front), used to start the store's purchase flow. */
    fun currentActivity(): Activity? = resumed?.get()

    fun get(): Context = context

    fun getContext(): Context = context

    fun appContext(): Context = context

    /** The udid of the signed-in user, null while nobody is signed in. */
    fun currentUser(): String? = KeyValueStore.getInstance().getString(KEY_CURRENT_USER).ifEmpty { null }

    /** Starts the launcher activity of this package in a fresh task. */
    fun restartApp() {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
