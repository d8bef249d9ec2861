/*
 * Gives subclass activities a shared startup. It sets the subclass's layout, logs whether Firebase
 * already has a signed-in user, and then lets the subclass build its views. A FirebaseUI sign-in
 * launcher is registered with the activity. Its results go to handleSignInResult, which shows and
 * logs the current user's profile on success, or the error message on failure.
 */
package com.example.config.base

import android.app.Activity
import android.os.Bundle
import com.example.config.DebugLog
import com.example.config.ToastHelper
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

abstract class BaseLoginActivity : BaseActivity() {

    /**
     * Created as a field initializer so registration happens before the activity starts, which
     * registerForActivityResult requires; each result it receives is passed straight to
     * handleSignInResult.
     */
    private val signInLauncher = registerForActivityResult(
        FirebaseAuthUIActivityResultContract()
    ) { res ->
        handleSignInResult(res)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initViews runs, so subclasses can look up their views inside
        // initViews.
        setContentView(getLayoutId())

        if (Firebase.auth.currentUser != null) {
            DebugLog.log("TAG", "TAG--->已经登陆了")
        } else {
            DebugLog.log("TAG", "TAG--->还没有登录")
        }
        initViews()
    }

    abstract fun initViews()
    abstract fun getLayoutId():Int

    /**
     * On success the profile is read from FirebaseAuth's current user rather than from the result,
     * and nothing is shown if that user is null; on any other result code the response can be
     * null, and the template then prints the text null.
     */
    fun handleSignInResult(result: FirebaseAuthUIAuthenticationResult) {
        val response = result.idpResponse
        if (result.resultCode == Activity.RESULT_OK) {
            val user = FirebaseAuth.getInstance().currentUser
            user?.let {
                val name = it.getDisplayName()
                val email = it.getEmail()
                val photoUrl = it.getPhotoUrl()
                val emailVerified = it.isEmailVerified
                val uid = it.uid
                ToastHelper.show( "成功了 $name")
                DebugLog.log(
                    "TAG",
                    "TAG--->name${name} email${email} photoUrl${photoUrl} emailVerified${emailVerified} uid${uid}"
                )
            }
        } else {
            ToastHelper.show( "失败了 ${response?.error?.message}")
            DebugLog.log("TAG", "TAG--->${response?.error?.localizedMessage}")
        }
    }
}
