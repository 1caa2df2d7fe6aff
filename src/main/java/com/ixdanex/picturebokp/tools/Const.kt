/*
 * Holds string constants for the web app's base URL and two further page URLs.
 */
package com.ixdanex.picturebokp.tools

object Const {

    const val H5_URL ="https://app.example/"

    const val PRIVACY_URL: String= "https://app.example/ysxy.html" //隐私协议
    const val SERVICE_URL: String="https://app.example/yhxy.html" //用户协议
}
