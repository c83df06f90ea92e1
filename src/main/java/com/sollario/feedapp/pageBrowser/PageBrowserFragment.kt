/*
 * Builds the picker's views in code: a white column, rounded when corners are given, that holds
 * the title, a heading for each named section and one row per page, all inside a ScrollView. Its
 * state comes only through getInstance. A tap on a row reports that page and clears the callback
 * before dismissing, so the onDismiss that follows stays silent. Any other dismissal reports the
 * starting index with null data.
 */
package com.sollario.feedapp.pageBrowser

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.sollario.feedapp.models.CornerRadiusStyle

/**
 * The web reader's page picker: the pages listed under their sections. A pick, or a dismissal
 * (null data), goes to the callback.
 */
class PageBrowserFragment : DialogFragment() {

    /** A page: index is its position among all the pages. */
    data class PagePickerData(val index: Int, val image: String?, val title: String?, val subtitle: String?)

    /**
     * A null item list becomes an empty one, so onCreateView can loop over it without a check.
     */
    class PagePickerSection(val name: String?, items: List<PagePickerData>?) {
        val items: List<PagePickerData> = items ?: emptyList()
    }

    private var title = ""
    private var sections: List<PagePickerSection> = emptyList()
    private var selectedIndex = 0
    private var corners: CornerRadiusStyle? = null
    private var callback: ((Int, PagePickerData?) -> Unit)? = null

    companion object {
        /**
         * Copies every value onto a new fragment. The callback receives a page index and the
         * picked page, or null when nothing was picked.
         */
        fun getInstance(
            title: String,
            sections: List<PagePickerSection>,
            selectedIndex: Int,
            corners: CornerRadiusStyle?,
            callback: (Int, PagePickerData?) -> Unit
        ): PageBrowserFragment {
            val fragment = PageBrowserFragment()
            fragment.title = title
            fragment.sections = sections
            fragment.selectedIndex = selectedIndex
            fragment.corners = corners
            fragment.callback = callback
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        // This padding, and the padding in textView, is in raw pixels, not dp.
        list.setPadding(32, 32, 32, 32)
        list.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            // Without corners the background keeps square corners.
            corners?.let { cornerRadii = it.toCornerRadii() }
        }
        list.addView(textView(title, 20f, true))
        for (section in sections) {
            // A section with a null or empty name gets no heading, but its pages still appear.
            if (!section.name.isNullOrEmpty()) list.addView(textView(section.name, 16f, true))
            for (page in section.items) {
                // Title "Page 3" with subtitle "Sport" gives the two-line label "Page 3\nSport".
                // An empty subtitle shows the title alone.
                val label = if (page.subtitle.isNullOrEmpty()) page.title else "${page.title}\n${page.subtitle}"
                // Only the row whose index equals selectedIndex is bold, so it marks the page the
                // picker opened on.
                val row = textView(label, 14f, page.index == selectedIndex)
                row.setOnClickListener {
                    callback?.invoke(page.index, page)
                    // Clearing the callback first stops onDismiss, which dismiss() triggers, from
                    // reporting a second time with null data.
                    callback = null
                    dismiss()
                }
                list.addView(row)
            }
        }
        val scroll = ScrollView(context)
        scroll.addView(list)
        return scroll
    }

    override fun onDismiss(dialog: DialogInterface) {
        // A dismissal without a pick is reported as the starting index with null. After a row tap
        // the callback is already null, so nothing is sent here.
        callback?.invoke(selectedIndex, null)
        super.onDismiss(dialog)
    }

    private fun textView(text: String?, size: Float, bold: Boolean): TextView {
        val view = TextView(requireContext())
        view.text = text
        view.textSize = size
        view.setTextColor(Color.BLACK)
        view.setPadding(0, 16, 0, 16)
        if (bold) view.setTypeface(null, Typeface.BOLD)
        return view
    }
}
