/*
 * Supplies one fixed-width ImageView per timestamp and fills it with a center-cropped frame that
 * Glide decodes from the same video file. onCreateViewHolder builds the views and onBindViewHolder
 * loads the frame for the bound position. onBindViewHolder relies on every item view being an
 * ImageView.
 */
package app.filmstrip

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File

class FrameStripAdapter(
    private val video: File,
    private val frames: List<Long>,
    private val frameWidth: Int,
    private val context: Context
) : RecyclerView.Adapter<FrameStripAdapter.FrameViewHolder>() {

    class FrameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun loadThumbnail(view: ImageView, path: String, timestamp: Long) {
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        // The frame option is given in microseconds
        val requestOptions = RequestOptions()
            .frame(timestamp * 1_000L).centerCrop() as RequestOptions

        Glide.with(context)
            .load(path)
            .apply(requestOptions)
            .into(view)
    }

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ImageView items.
        val imageView = holder.itemView as ImageView
        loadThumbnail(imageView, video.absolutePath, frames[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
        val imageView = ImageView(parent.context).apply {
            // Each frame has a fixed width and fills the parent's height.
            layoutParams = ViewGroup.LayoutParams(frameWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return FrameViewHolder(imageView)
    }

    override fun getItemCount(): Int = frames.size
}
