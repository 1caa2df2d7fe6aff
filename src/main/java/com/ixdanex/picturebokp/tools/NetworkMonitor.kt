package com.ixdanex.picturebokp.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/** Tells its listener, on ConnectivityManager's thread, when the default network comes and goes. */
class NetworkMonitor(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun startListening(listener: (isConnected: Boolean) -> Unit) {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = listener(true)

            override fun onLost(network: Network) = listener(false)
        })
    }
}
