package com.evletix.coinidentifier.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** True when the active network is a Wi-Fi, cellular or Ethernet connection. */
fun isNetworkAvailable(context: Context): Boolean {
    // A failed cast to ConnectivityManager gives false.
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    // With no active network there are no capabilities, and the answer is false.
    val capabilities =
        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
    // Any other transport on its own, such as Bluetooth, counts as no network.
    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
}
