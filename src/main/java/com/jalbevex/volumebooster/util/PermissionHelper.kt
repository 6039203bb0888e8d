package com.jalbevex.volumebooster.util

import android.Manifest
import android.app.Activity
import android.util.Log
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.jalbevex.volumebooster.R

object PermissionHelper {
    fun hasRecordAudioPermission(activity: Activity): Boolean {
        return d.e.a.d_2.b(activity, Manifest.permission.RECORD_AUDIO)
    }

    fun hasStoragePermission(activity: Activity): Boolean {
        return d.e.a.d_2.b(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun requestRecordAudioPermission(activity: Activity) {
        // Rationale and denial are handled in the block passed here: c for denial, d for showing
        // the rationale.
        d.e.a.d_2.a(activity, arrayOf(Manifest.permission.RECORD_AUDIO)) {
            c {
                Log.e("HearingAidApp", "Record Audio permission is denied")
            }
            // The snackbar stays until dismissed or retried, because LENGTH_INDEFINITE never times
            // out.
            d { request ->
                // Explain why the permission is needed and offer a retry.
                val snackbar = Snackbar.make(activity.findViewById<View>(android.R.id.content),
                        R.string.permission_rationale_record, Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction(R.string.retry) { // Ask for the permission again.
                    // Retrying goes through the request handed to this block rather than starting
                    // a new request.
                    request.a()
                }
                snackbar.O()
            }
        }
    }

    fun requestStoragePermission(activity: Activity) {
        // Same flow as the record request, with only the permission and rationale text changed.
        d.e.a.d_2.a(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            c {
                Log.e("HearingAidApp", "External Storage permission is denied")
            }
            d { request ->
                // Explain why the permission is needed and offer a retry.
                val snackbar = Snackbar.make(activity.findViewById<View>(android.R.id.content),
                        R.string.permission_rationale_storage, Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction(R.string.retry) { // Ask for the permission again.
                    request.a()
                }
                snackbar.O()
            }
        }
    }
}
