/*
 * Each method forwards to a top-level extension or function that is imported under an alias. The
 * alias keeps a method that shares a name with its target from resolving to itself and recursing.
 * Methods add no logic of their own.
 */
package com.evletix.coinidentifier.common.util

import android.app.Activity
import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.evletix.coinidentifier.common.util.darkStatusBar as darkStatusBarOf
import com.evletix.coinidentifier.common.util.fullScreen as fullScreenOf
import com.evletix.coinidentifier.common.util.isNetworkAvailable as isNetworkAvailableOf
import com.evletix.coinidentifier.common.util.transparent as transparentOf
import com.evletix.coinidentifier.navigation.showScreenCallBack as showScreenCallBackOf
import com.evletix.coinidentifier.util.lightNavigationBar as lightNavigationBarOf
import com.evletix.coinidentifier.util.lightStatusBar as lightStatusBarOf
import com.evletix.coinidentifier.util.show as showIn

/**
 * Object form of the system bar, network, dialog and ad-gate helpers, for callers that pass
 * the activity or context as an argument.
 */
object ContextUtils {

    fun fullScreen(activity: Activity) {
        activity.fullScreenOf()
    }

    fun lightStatusBar(activity: Activity) {
        activity.lightStatusBarOf()
    }

    fun lightNavigationBar(activity: Activity) {
        activity.lightNavigationBarOf()
    }

    fun darkStatusBar(activity: Activity) {
        activity.darkStatusBarOf()
    }

    fun transparent(activity: Activity, withNavigation: Boolean) {
        activity.transparentOf(withNavigation)
    }

    /**
     * Gives the same answer as the top-level isNetworkAvailable: true only for Wi-Fi, cellular or
     * Ethernet transports.
     */
    fun isNetworkAvailable(context: Context): Boolean = isNetworkAvailableOf(context)

    fun showDialog(activity: FragmentActivity, dialog: DialogFragment) {
        // The dialog is shown through the util package's show extension for FragmentActivity.
        dialog.showIn(activity)
    }

    fun showScreenCallBack(activity: Activity, loading: Boolean, callBack: (Int) -> Unit) {
        // loading and callBack are passed through unchanged.
        activity.showScreenCallBackOf(loading, callBack)
    }
}
