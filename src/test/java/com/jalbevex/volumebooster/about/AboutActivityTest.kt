/*
 * Launches AboutActivity under Robolectric and finds its texts by exact content among the root
 * layout's direct children. It checks that the name and licences start hidden, and that each long
 * press on the version text switches both between GONE and VISIBLE.
 */
package com.jalbevex.volumebooster.about

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalbevex.volumebooster.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    /**
     * single throws unless exactly one child has the text, and the cast throws if any direct child
     * is not a TextView, so the helper also fixes the layout's shape.
     */
    private fun ViewGroup.withText(text: String): TextView =
        (0 until childCount).map { getChildAt(it) as TextView }.single { it.text == text }

    @Test
    fun showsVersionAndLicencesAndLongPressTogglesNameAndCopyright() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = about.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val version = root.withText("1.0")
        val licences = root.withText(about.getString(R.string.licenses_text))
        val name = root.withText(about.getString(R.string.about_name_and_copyright))
        assertEquals(listOf(View.GONE, View.GONE), listOf(name.visibility, licences.visibility))

        // Each long click flips AboutViewModel's state, and idling the main looper lets the
        // binding apply the LiveData change before the check.
        version.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(name.visibility, licences.visibility))
        version.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(View.GONE, View.GONE), listOf(name.visibility, licences.visibility))
    }
}
