/*
 * Wraps a single default-network callback that turns onAvailable into true and onLost into false
 * for one listener, held in a field until stopListening unregisters it.
 */
package com.ixdanex.picturebokp.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Tells its listener, on ConnectivityManager's thread, when the default network comes and goes,
 * until stopListening is called.
 */
class NetworkMonitor(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var callback: ConnectivityManager.NetworkCallback? = null

    fun startListening(listener: (isConnected: Boolean) -> Unit) {
        callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = listener(true)

            override fun onLost(network: Network) = listener(false)
        }
        connectivityManager.registerDefaultNetworkCallback(callback!!)
    }

    fun stopListening() {
        callback?.let { connectivityManager.unregisterNetworkCallback(it) }
        // Clearing the field makes a repeated stopListening, or one before any startListening, do
        // nothing.
        callback = null
    }
}
