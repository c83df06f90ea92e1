/*
 * Full-screen pager of an article's images, read from Intent extras as a serialized list of
 * GalleryItem plus an optional corner style. Each page is an ImageView created when the pager asks
 * for it, and its bitmap is downloaded on its own thread and set on the UI thread when ready. The
 * black background takes corner radii only when a style is given.
 */
package com.sollario.feedapp.gallery

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sollario.feedapp.models.CornerRadiusStyle
import com.sollario.feedapp.models.GalleryItem
import java.net.URL

/** An article's images ("galleryItems"), one a page, on a background with the "backgroundRadiusStyle" corners. */
class GalleryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val items = intent.getSerializableExtra("galleryItems") as List<GalleryItem>? ?: emptyList()
        @Suppress("DEPRECATION")
        val corners = intent.getSerializableExtra("backgroundRadiusStyle") as CornerRadiusStyle?
        val pager = ViewPager(this)
        pager.background = GradientDrawable().apply {
            setColor(Color.BLACK)
            // GradientDrawable expects eight values, an x and a y radius per corner clockwise from
            // top-left, so toCornerRadii must return them in that order.
            if (corners != null) cornerRadii = corners.toCornerRadii()
        }
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = items.size

            // The page object is the ImageView itself, so an identity check is all the pager
            // needs.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                // Loading starts here, so a page that is destroyed and created again downloads its
                // image again.
                loadImage(image, items[position].image)
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                // Pages the pager drops, such as those more than one away from the current page by
                // default, are removed here.
                container.removeView(item as View)
            }
        }
        setContentView(pager)
    }

    private fun loadImage(view: ImageView, url: String?) {
        // A null or empty address leaves the page blank.
        if (url.isNullOrEmpty()) return
        Thread {
            try {
                // decodeStream returns null for data it can't decode, and setImageBitmap(null)
                // then leaves the view empty.
                val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                // Views may only be changed on the main thread, so the bitmap is set through
                // runOnUiThread.
                runOnUiThread { view.setImageBitmap(bitmap) }
            } catch (e: Exception) {
                // Network and address errors are only printed, and the page stays blank.
                e.printStackTrace()
            }
        }.start()
    }
}
