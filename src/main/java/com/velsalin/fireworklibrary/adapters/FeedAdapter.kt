/*
 * Shows a list of VideoItem values in a RecyclerView, using a layout resource id as each
 * position's view type. getItemViewType picks the layout from the layout manager (grid, horizontal
 * or vertical list), the item's autoPlay flag and whether the last position should be a loading
 * cell. onCreateViewHolder inflates that layout and maps it to one of three holders, and
 * onBindViewHolder fills in the thumbnail, caption or video player. Corner radius and caption line
 * counts are read from styles in onAttachedToRecyclerView. That method also sets the lateinit
 * recyclerView, so it must run before view types are requested or items are tapped.
 */
package com.velsalin.fireworklibrary.adapters

import android.content.Context
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velsalin.fireworklibrary.EmbedInstance
import com.velsalin.fireworklibrary.ResourceDimens
import com.velsalin.fireworklibrary.ResourceIds
import com.velsalin.fireworklibrary.ResourceLayouts
import com.velsalin.fireworklibrary.ResourceStyleable
import com.velsalin.fireworklibrary.Helpers
import com.velsalin.fireworklibrary.model.Poster
import com.velsalin.fireworklibrary.model.VideoItem
import com.velsalin.fireworklibrary.views.FeedEventListener
import com.velsalin.fireworklibrary.views.FeedViewModel
import com.velsalin.fireworklibrary.views.FireworkImageView
import com.velsalin.fireworklibrary.views.VideoView

class FeedAdapter(
    private val eventHandler: FeedEventListener,
    private val viewModel: FeedViewModel,
    private val embedInstance: EmbedInstance
) :
    ListAdapter<VideoItem, RecyclerView.ViewHolder>(FeedDiffCallback()) {
        /**
         * Corner radius given to every thumbnail on bind; it stays 0 until
         * onAttachedToRecyclerView reads the radius attribute from the style.
         */
        private var radius: Float = 0.0f

    class FeedDiffCallback : DiffUtil.ItemCallback<VideoItem>() {
        /**
         * DiffUtil matches old and new entries by id alone, so a re-sent item with the same id is
         * treated as moved or changed rather than replaced.
         */
        override fun areItemsTheSame(oldItem: VideoItem, newItem: VideoItem): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Only asked for pairs with equal ids; the result depends on VideoItem's equals, and a
         * false result makes the row rebind.
         */
        override fun areContentsTheSame(oldItem: VideoItem, newItem: VideoItem): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * themeResId styles the caption created in code, and spanCount chooses whether the caption
     * sits below the thumbnail or over its bottom edge.
     */
    class VideoViewHolder(private val v: View, themeResId: Int, spanCount: Int, context: Context) : RecyclerView.ViewHolder(v) {
        /**
         * Must be declared before caption, because the caption's initializer reads thumbnail.id to
         * build its constraints; the inflated layout must contain this id or the !! throws.
         */
        val thumbnail: FireworkImageView = v.findViewById<FireworkImageView>(ResourceIds.thumbnail)!!
        private val themeWrapper = ContextThemeWrapper(context, themeResId)
        /**
         * The caption is created in code with a themed context and is never inflated. If the root
         * view is not a ConstraintLayout, it is never added to the hierarchy.
         */
        val caption: TextView = TextView(themeWrapper).apply {
            // A generated id is needed because ConstraintSet addresses views by id.
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, // width
                ConstraintLayout.LayoutParams.WRAP_CONTENT // height
            )
            ellipsize = android.text.TextUtils.TruncateAt.END
            setPadding(resources.getDimensionPixelSize(ResourceDimens.fw_padding_8), 0, resources.getDimensionPixelSize(ResourceDimens.fw_padding_8), 0)

            (v as? ConstraintLayout)?.let {
                it.addView(this)

                val set = ConstraintSet()
                // Cloning copies the constraints already inflated from XML, so applyTo keeps them
                // and only adds the new ones.
                set.clone(it)

                // With spanCount 2, the caption is pinned to the parent's bottom and spans the
                // thumbnail's width. The thumbnail is then stretched from the parent's top down to
                // the caption's top, so the text sits below the image.
                if (spanCount == 2) {
                    set.connect(id, ConstraintSet.START, thumbnail.id, ConstraintSet.START)
                    set.connect(id, ConstraintSet.END, thumbnail.id, ConstraintSet.END)
                    set.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    set.applyTo(it)

                    // A second set is cloned after the first is applied, so it already contains
                    // the caption's constraints when the thumbnail is re-anchored.
                    val set2 = ConstraintSet()
                    set2.clone(it)
                    thumbnail.layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    )
                    set2.connect(thumbnail.id, ConstraintSet.BOTTOM, id, ConstraintSet.TOP)
                    set2.connect(thumbnail.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    set2.applyTo(it)
                } else {
                    // For any other span count, the caption's bottom aligns with the thumbnail's
                    // bottom, so the text overlays the lower edge of the image.
                    set.connect(id, ConstraintSet.START, thumbnail.id, ConstraintSet.START)
                    set.connect(id, ConstraintSet.END, thumbnail.id, ConstraintSet.END)
                    set.connect(id, ConstraintSet.BOTTOM, thumbnail.id, ConstraintSet.BOTTOM)
                    set.applyTo(it)
                }
            }
        }
    }

    class AutoPlayViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val videoView: VideoView = v.findViewById<VideoView>(ResourceIds.auto_play_view)!!
        val thumbnail: FireworkImageView = v.findViewById<FireworkImageView>(ResourceIds.thumbnail)!!

    }

    class CaptionViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val thumbnail: ImageView = v.findViewById<ImageView>(ResourceIds.thumbnail)!!
        val caption: TextView = v.findViewById<TextView>(ResourceIds.caption)!!
    }

    /**
     * Both are applied only when a VideoViewHolder is created, so holders created earlier keep the
     * values they had.
     */
    var minLines: Int = 2
    var maxLines: Int = 2
    private lateinit var recyclerView: RecyclerView

    private fun createVideoViewHolder(view: View): VideoViewHolder {
        // Caption visibility and line counts come from the view model and the feed style
        return VideoViewHolder(view, viewModel.scrollPosition, viewModel.preloadCount, view.context).apply {
            if (!viewModel.hasMore) {
                caption.visibility = View.GONE
            } else {
                caption.visibility = View.VISIBLE
            }
            caption.minLines = minLines
            caption.maxLines = maxLines

        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        val defaultTextSize = recyclerView.context.resources.getDimensionPixelSize(ResourceDimens.fw_font_size_14)
        val textAttributes = intArrayOf(
            android.R.attr.textColor,
            android.R.attr.textSize,
            android.R.attr.lines,
            ResourceStyleable.FireworkFeed_maxLines,
            android.R.attr.gravity
        )

        val psAttributes = intArrayOf(
            android.R.attr.radius,
            android.R.attr.bottomLeftRadius,
            android.R.attr.bottomRightRadius,
            android.R.attr.topLeftRadius,
            android.R.attr.topRightRadius
        )
        // The text style resource is viewModel.scrollPosition and the corner style resource is
        // viewModel.threshold. Both arrays are null if the context is null, and each read then
        // keeps its current value.
        val typedArray = recyclerView.context?.obtainStyledAttributes(viewModel.scrollPosition, textAttributes)
        val psTypedArray = recyclerView.context?.obtainStyledAttributes(viewModel.threshold, psAttributes)

        try {
            // The index into the TypedArray is the attribute's position in textAttributes: lines
            // is at index 2, so getInt(2, 2) returns 2 when the style leaves lines unset.
            minLines =
                typedArray?.getInt(
                    textAttributes.indexOf(android.R.attr.lines),
                    minLines
                ) ?: minLines
            // Read at the position of FireworkFeed_maxLines in textAttributes, like lines above;
            // falls back to minLines, so maxLines equals minLines when the attribute is absent.
            maxLines =
                typedArray?.getInt(
                    textAttributes.indexOf(ResourceStyleable.FireworkFeed_maxLines),
                    minLines
                ) ?: minLines
            // Only radius, at index 0, is read from psAttributes; the result is a dimension in
            // pixels.
            radius = psTypedArray?.getDimension(psAttributes.indexOf(android.R.attr.radius), radius) ?: radius
        } catch (e: java.lang.Exception) {
            // Any failure while reading is only logged, and fields not yet assigned keep their
            // earlier values.
            Helpers.log("w", "ErrorLog", "${e.toString()}", false)
        } finally {
            // Recycling in finally releases both arrays even when a read throws.
            typedArray?.recycle()
            psTypedArray?.recycle()
        }
    }

    /**
     * Set only through setLoadingFooter and read in getItemViewType. Changing it does not notify
     * the adapter, so the last cell's layout changes only when RecyclerView next asks for its
     * type.
     */
    var hasMore = false

    /**
     * One instance of each listener is shared by all rows, so binding does not allocate a listener
     * per row.
     */
    private val onClickListener = View.OnClickListener {onItemClick(it) }
    private val onLongClickListener = View.OnLongClickListener { onItemLongClick(it) }

    private fun onItemClick(v: View?){
        v?.let { view ->
            view.tag?.let {
                // The tag only marks a bound item; the position is looked up when the view is tapped.
                val position = recyclerView.getChildAdapterPosition(view)
                // NO_POSITION is returned while the view is being removed or before a layout pass
                // has placed it; such taps are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    eventHandler.onPageSelected(position)
                }
            }
        }
    }

    /**
     * Returns false, so a long press is never consumed.
     */
    private fun onItemLongClick(v: View?): Boolean {
        v?.let { view ->
            view.tag?.let {
            }
        }
        return false
    }

    /**
     * Shows or hides the loading cell at the end of the list; the last position is a loading cell
     * while the adapter expects no more items.
     */
    fun setLoadingFooter(visible: Boolean) {
        hasMore = !visible
    }

    /**
     * Public access to ListAdapter's protected getItem; an index outside the current list throws.
     */
    fun getVideoItem(position: Int): VideoItem {
        return getItem(position)
    }

    override fun getItemViewType(position: Int): Int {
        // Any positive currentIndex is returned as the type for every position. onCreateViewHolder
        // then inflates it as a layout, through the CaptionViewHolder branch unless it matches one
        // of the known layouts.
        if (viewModel.currentIndex > 0){
            return viewModel.currentIndex
        }

        val videoItem = getItem(position)
        val layoutManager = recyclerView.layoutManager
        // Grid layouts never get a loading cell.
        return if (layoutManager is GridLayoutManager){
            if (videoItem.autoPlay) ResourceLayouts.fw_autoplay_grid_item else ResourceLayouts.fw_grid_video_item
        } else if ((layoutManager as LinearLayoutManager).orientation == LinearLayoutManager.HORIZONTAL) {
            // Example: with itemCount 5 and hasMore false, position 4 gets a loading layout and
            // positions 0 to 3 get normal items; with hasMore true, all five are normal.
            if (position != itemCount - 1 || hasMore) {
                if (videoItem.autoPlay) ResourceLayouts.fw_autoplay_item else ResourceLayouts.fw_video_item
            } else {
                if (videoItem.autoPlay) ResourceLayouts.fw_autoplay_loading_horizontal_next else ResourceLayouts.fw_loading_horizontal_next
            }
        } else {
            if (position != itemCount - 1 || hasMore) {
                if (videoItem.autoPlay) ResourceLayouts.fw_autoplay_vertical_item else ResourceLayouts.fw_vertical_video_item
            } else {
                if (videoItem.autoPlay) ResourceLayouts.fw_autoplay_loading_vertical_next else ResourceLayouts.fw_loading_vertical_next
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is AutoPlayViewHolder) {
            holder.thumbnail.radius = radius
            // Keeps only posters whose format is exactly "jpg", in their original order. For
            // posters png, jpg A, jpg B, A is shown; for null posters or no jpg, thumbnailUrl is
            // shown.
            val jpgs: ArrayList<Poster>? = item.posters?.let {
                val list = arrayListOf<Poster>()
               for (poster in it) {
                   if (poster.format == "jpg") {
                       list.add(poster)
                   }
               }
                list
            }
            if (item.posters?.isNotEmpty() == true && jpgs?.isNotEmpty() == true) {
                holder.thumbnail.setImageUrl(jpgs[0].url)
            } else holder.thumbnail.setImageUrl(item.thumbnailUrl)
            // Reset on every bind, because a recycled holder may still have the thumbnail hidden
            // by an earlier onPlaybackReady.
            holder.thumbnail.visibility = View.VISIBLE
            val videoView = holder.videoView
            videoView.bind(item,position, embedInstance)
            // Each bind replaces the listener. Once playback is ready, the poster is hidden so the
            // video shows through, while INVISIBLE keeps its space in the layout.
            videoView.setPlaybackListener(object : VideoView.PlaybackListener{

                override fun onPlaybackReady() {
                    holder.thumbnail.visibility = View.INVISIBLE

                }

                override fun onPlaybackPaused() {

                }

                override fun onVideoUnavailable() {

                }
            })

            // The tag marks the view as bound; the shared click listener looks up the current
            // adapter position of the tapped item.
            holder.itemView.tag = position
            holder.itemView.setOnClickListener(onClickListener)
        } else if (holder is VideoViewHolder) {
            holder.thumbnail.radius = radius
            val jpgs: ArrayList<Poster>? = item.posters?.let {
                val list = arrayListOf<Poster>()
                for (poster in it) {
                    if (poster.format == "jpg") {
                        list.add(poster)
                    }
                }
                list
            }
            if (item.posters?.isNotEmpty() == true && jpgs?.isNotEmpty() == true) {
                holder.thumbnail.setImageUrl(jpgs[0].url)
            } else holder.thumbnail.setImageUrl(item.thumbnailUrl)
            holder.caption.text = item.caption
            // The caption is hidden when blank or when viewModel.hasMore is false. This checks the
            // view model's flag, not this adapter's hasMore.
            if (item.caption.isNullOrBlank() || !viewModel.hasMore) {
                holder.caption.visibility = View.GONE
            } else holder.caption.visibility = View.VISIBLE
            holder.itemView.tag = position
            holder.itemView.setOnClickListener(onClickListener)
        } else if (holder is CaptionViewHolder) {
            val thumbnail = holder.thumbnail
            // Only a FireworkImageView gets the radius and poster image. A plain ImageView keeps
            // whatever the layout gives it, and only the caption text is set.
            if (thumbnail is FireworkImageView) {
                thumbnail.radius = radius
                val jpgs: ArrayList<Poster>? = item.posters?.let {
                    val list = arrayListOf<Poster>()
                    for (poster in it) {
                        if (poster.format == "jpg") {
                            list.add(poster)
                        }
                    }
                    list
                }
                if (item.posters?.isNotEmpty() == true && jpgs?.isNotEmpty() == true) {
                    thumbnail.setImageUrl(jpgs[0].url)
                } else thumbnail.setImageUrl(item.thumbnailUrl)
            }
            holder.caption.text = item.caption
            holder.itemView.tag = position
            holder.itemView.setOnClickListener(onClickListener)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is the layout resource itself, so it is inflated directly. The five
        // autoplay layouts get a video player holder, the five non-autoplay layouts get a
        // VideoViewHolder, and any other id gets a CaptionViewHolder.
        return if (viewType == ResourceLayouts.fw_autoplay_item || viewType == ResourceLayouts.fw_autoplay_vertical_item || viewType == ResourceLayouts.fw_autoplay_loading_horizontal_next || viewType == ResourceLayouts.fw_autoplay_loading_vertical_next || viewType == ResourceLayouts.fw_autoplay_grid_item) {
            // attachToRoot is false because RecyclerView adds the row to its parent itself.
            AutoPlayViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        } else if (viewType == ResourceLayouts.fw_vertical_video_item || viewType == ResourceLayouts.fw_video_item || viewType == ResourceLayouts.fw_grid_video_item || viewType == ResourceLayouts.fw_loading_horizontal_next || viewType == ResourceLayouts.fw_loading_vertical_next){
            val inflatedView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            createVideoViewHolder(inflatedView)
        } else {
            CaptionViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        }
    }

}
