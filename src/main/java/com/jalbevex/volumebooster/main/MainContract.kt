/*
 * Groups the Actions interface that MainFragment implements and hands to its binding as the
 * presenter.
 */
package com.jalbevex.volumebooster.main

import android.view.View

interface MainContract {
    /**
     * What the main screen's views call.
     */
    interface Actions {
        fun onStart()
        fun onStop()
        fun onSubscribeClick(view: View)
        fun onHelpClick(view: View)
        fun onRecordClick(view: View)
    }
}
