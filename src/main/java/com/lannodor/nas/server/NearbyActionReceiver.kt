/*
 * Turns notification-action broadcasts into decisions in the app. An "upload" extra takes
 * precedence and goes to decideUpload(); otherwise a "session" extra goes to decideOffer(). Each
 * accepts only when the action matches its own ACCEPT string.
 */
package com.lannodor.nas.server

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lannodor.nas.ShelfApp

class NearbyActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        intent.getStringExtra("upload")?.let {
            ShelfApp.instance.decideUpload(it, intent.action == "com.lannodor.nas.upload.ACCEPT")
            return
        }
        val session = intent.getStringExtra("session") ?: return
        ShelfApp.instance.decideOffer(session, intent.action == "com.lannodor.nas.nearby.ACCEPT")
    }

    companion object
}
