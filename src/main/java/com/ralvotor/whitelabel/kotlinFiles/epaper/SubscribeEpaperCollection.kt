/*
 * Shows a two-column grid of title rows grouped under headings, fetched from a network
 * collection-order feed, and lets the user toggle each title and then save the choices. onCreate
 * runs setupViews first, which wires the views, the adapter and the Realm instance and seeds
 * selectionMap and subscribedList from stored SubscribedEpaper rows; only then does
 * loadCollectionOrder start the request. onResponse flattens the parsed sections into listItems,
 * the same list the adapter reads. Taps update selectionMap, which drives row styling and the done
 * check, and subscribedList, which the done button writes to Realm before the screen leaves.
 */
package com.ralvotor.whitelabel.kotlinFiles.epaper

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.disha.thedishaapp.R
import com.google.android.material.snackbar.Snackbar
import com.ralvotor.whitelabel.EPaper.coreClasses.SectionJsonParser
import com.ralvotor.whitelabel.EPaper.coreClasses.SectionsForSubscription
import com.ralvotor.whitelabel.EPaper.coreClasses.TitlesModal
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.GridItemSpacing
import com.ralvotor.whitelabel.other.helper.Analytics
import com.ralvotor.whitelabel.other.helper.Helper
import app.core.network.ApiClient
import io.realm.Realm
import io.realm.RealmConfiguration
import org.json.JSONObject

class SubscribeEpaperCollection : BaseActivity(), Response.Listener<JSONObject?>, Response.ErrorListener {
    /**
     * Set to this at the start of setupViews; every later use depends on that having run.
     */
    private var mContext: SubscribeEpaperCollection? = null
    private var progressBar: ProgressBar? = null
    private var subscribeRV: RecyclerView? = null
    private var subscribeEpaperAdapter: SubscribeEpaperAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    private var realm: Realm? = null
    private var doneTV: TextView? = null
    private var rl_no_file: RelativeLayout? = null
    private var screenName: String? = null
    /**
     * Row kinds returned by the adapter's getItemViewType: 1 for headings, 2 for selectable
     * titles.
     */
    private val headerViewType: Int = 1
    private val valueViewType: Int = 2

    fun getHeaderViewType(): Int {
        return headerViewType
    }

    fun getScreenName(): String? {
        return screenName
    }

    /**
     * Title id to current choice; the inner adapter reads it through this getter.
     */
    fun getSelectionMap(): HashMap<Int,Boolean> {
        return selectionMap
    }

    /**
     * Rows to persist when done is pressed. It holds the stored rows loaded at start plus any
     * title tapped since.
     */
    fun getSubscribedList(): ArrayList<SubscribedEpaper> {
        return subscribedList
    }

    /**
     * Shared by reference with SubscribeEpaperAdapter, so changes here show up after
     * notifyDataSetChanged.
     */
    private val listItems = ArrayList<ListItem>()
    private val selectionMap: HashMap<Int, Boolean> = HashMap()
    private val subscribedList = ArrayList<SubscribedEpaper>()

    fun getValueViewType(): Int {
        return valueViewType
    }

    /**
     * One grid row. type is "header" or "value"; value holds the title id for value rows and 0 for
     * headers.
     */
    class ListItem  // Constructor
        (private val name: String, private val type: String, private val value: Int) {
        fun getValue(): Int {
            return value
        }

        fun getName(): String {
            return name
        }

        fun getType(): String {
            return type
        }
    }

    /**
     * Called by the grid's SpanSizeLookup for each position. spanCount is 2 in each branch, so
     * every row, heading or title, fills both columns and the grid shows one item per line.
     */
    private fun calcSpanSize(position: Int, spanIndex: Int): Int {
        val viewType = subscribeEpaperAdapter!!.getItemViewType(position)
        val width = measureTextWidth(listItems[position].getName())
        val widthDP: Int = Helper.pxToDp(mContext, width.toFloat()).toInt() + 40
        val displayMetrics: DisplayMetrics = DisplayMetrics()
        mContext!!.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics)
        val spanCount: Int = 2 // Your number of columns
        val currentWidth: Int = Helper.pxToDp(mContext, displayMetrics.widthPixels.toFloat()).toInt()
        val compareWidth: Int = currentWidth / 2
        return if (viewType == headerViewType) {
            spanCount
        } else if (viewType == valueViewType && widthDP < compareWidth) {
            spanCount
        } else spanCount
    }



    /**
     * A throwaway TextView at 16sp, measured with UNSPECIFIED specs, gives the single-line natural
     * width of the text in pixels.
     */
    private fun measureTextWidth(text: String): Int {
        val textView: TextView = TextView( mContext!!)
        textView.textSize = (16).toFloat()
        textView.text = text
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return textView.measuredWidth
    }

    private fun setupViews() {
        mContext = this
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        Helper.applyToolbarColor(mContext)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        progressBar = findViewById(R.id.progressBar)
        subscribeRV = findViewById(R.id.subscribeRV)
        // Adds 5 as spacing between grid items.
        subscribeRV!!.addItemDecoration(GridItemSpacing(5))
        val heading = "Select Titles"
        getSupportActionBar()!!.setTitle(heading)
        rl_no_file = findViewById(R.id.RL_no_file)
        doneTV = findViewById(R.id.doneTV)
        // Clears the list before it is filled from Realm further down, so it holds no rows from an
        // earlier setup.
        subscribedList.clear()
        val intent: Intent = getIntent()
        val extras: Bundle? = intent.getExtras()
        if ((extras != null)) {
            // screen_name decides where the done button goes; if the extra is missing, screenName
            // stays null.
            screenName = extras.getString("screen_name")
        }
        doneTV!!.setOnClickListener(View.OnClickListener {
            // Saving needs at least one title whose entry is true. A map that holds only false
            // entries, for example after every title was untoggled, is refused.
            if (selectionMap.size > 0 && selectionMap.containsValue(true)) {
                // Writes every row in subscribedList, including deselected ones whose subscribed
                // flag is now false, so stored rows also get their off state.
                realm!!.executeTransaction { realm ->
                    realm.insertOrUpdate(subscribedList)
                }
                // Records in shared preferences, under this class's name, that a subscription was
                // saved.
                Helper.saveBooleanPref(
                    mContext,
                    SubscribeEpaperCollection::class.java.getName(),
                    "SUBSRIBED_FOR_EPAPPER",
                    true
                )
                Analytics.getInstance(mContext).trackEvent(
                    "E-Paper",
                    "epaper_on_home_edit"
                )
                // The nullable String equals extension returns false for a null screenName, so a
                // missing extra takes the HomeActivity branch.
                if (screenName .equals("MainActivity", ignoreCase = true)) {
                    finish()
                } else {
                    val intent: Intent = Intent(mContext, HomeActivity::class.java)
                    startActivity(intent)
                    // finishAffinity closes this activity and the ones below it in the task, so
                    // HomeActivity is left as the only screen.
                    finishAffinity()
                }
            } else {
                // If a Snackbar cannot be built from the content view, a Toast shows the same
                // message.
                try {
                    Snackbar.make(
                        findViewById<View>(android.R.id.content)!!, "Please subscribe to atleast one title",
                        Snackbar.LENGTH_SHORT
                    )
                        .show()
                } catch (e: Exception) {
                    Toast.makeText(
                        mContext, "Please subscribe to atleast one title",
                        Toast.LENGTH_SHORT
                    ).show()
                    e.printStackTrace()
                }
            }
        })
        subscribeEpaperAdapter = SubscribeEpaperAdapter(listItems)
        subscribeRV!!.setAdapter(subscribeEpaperAdapter)
        // Two columns, vertical scroll. The lookup set next decides how many columns each row
        // takes.
        layoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
        layoutManager!!.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                public override fun getSpanSize(position: Int): Int {
                    return calcSpanSize(position, 0)
                }
            }
        subscribeRV!!.setLayoutManager(layoutManager)
        Realm.init(mContext!!)
        // deleteRealmIfMigrationNeeded wipes the stored database when the schema changes instead
        // of migrating it, and any saved subscriptions are lost with it.
        val realmConfig = RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build()
        Realm.setDefaultConfiguration(realmConfig)
        realm = Realm.getDefaultInstance()
        try {
            // Stored rows seed both collections, so titles saved earlier show as selected and can
            // be changed in place. A failed query is only printed, and the screen starts with
            // nothing selected.
            val subsUserRes = realm!!.where(SubscribedEpaper::class.java).findAll()
            for (i in 0 until subsUserRes.size) {
                subscribedList.add(subsUserRes.get(i))
                selectionMap.put(subsUserRes.get(i)!!.collectionId, subsUserRes.get(i)!!.subscribed)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadCollectionOrder() {
        val appConfiguration: AppConfiguration = AppConfiguration.getInstance(mContext)
        // Feed address is the publisher collection URL, then the configured collection, then
        // "/order/order".
        val url: String =
            appConfiguration.publisherCollectionUrl + appConfiguration.epapercollection + "/order/order"
        // This activity is both success and error listener, so the reply arrives in onResponse or
        // onErrorResponse.
        ApiClient.getInstance(mContext).get(url, this, this, true, false)
    }

    override fun onResponse(response: JSONObject?) {
        try {
            progressBar!!.visibility = View.GONE
            // A null response becomes the text "null" here, and the parser gets that.
            val jsonResponse = response.toString()
            val sections: List<SectionsForSubscription>? =
                SectionJsonParser(jsonResponse).parse()
            // An empty or null parse leaves the current listItems as they are and shows the empty
            // state.
            if (sections != null && sections.isNotEmpty()) {
                listItems.clear()
                for (k in 0 until sections.size) {
                    // The first section gets no heading row; every later section starts with its
                    // section name as a heading. Example: News with subsection City holding T1 and
                    // T2, then Sports holding T3, gives City, T1, T2, Sports, T3.
                    if (k != 0) {
                        listItems.add(
                            ListItem(
                                sections[k].getSection(),
                                "header",
                                0
                            )
                        )
                    }
                    // A section with subsections lists each subsection heading followed by its
                    // titles. A section without them lists its own titles directly.
                    val subSecList: List<SectionsForSubscription>? = sections[k].getSubSections();
                    if (subSecList != null && !subSecList.isEmpty()) {
                        for (i in 0 until subSecList.size) {
                            listItems.add(
                                ListItem(
                                    subSecList[i].getSubSectionName(),
                                    "header",
                                    0
                                )
                            )
                            val tittels: List<TitlesModal> = subSecList[i].getTitles()
                            for (j in tittels.indices) {
                                // A null title name or an id that does not parse as Int throws,
                                // and the catch at the end shows the empty state for the whole
                                // feed.
                                var title: String = tittels[j].getTitleName()!!

                                // The configured prefix and suffix strings are removed wherever
                                // they occur in the name, not only at its ends.
                                title = title.replace(
                                    AppConfiguration.getInstance(mContext).platFormConfig
                                        .prefixStringToRemove, ""
                                )
                                title = title.replace(
                                    AppConfiguration.getInstance(mContext).platFormConfig
                                        .sufixStringToRemove, ""
                                )
                                // The id becomes ListItem.value, the key used in selectionMap and
                                // the collectionId saved to Realm.
                                val value: Int = tittels[j].getTitleId()!!.toInt()
                                listItems.add(
                                    ListItem(
                                        title,
                                        "value",
                                        value
                                    )
                                )
                            }
                        }
                    } else {
                        val tittels: List<TitlesModal> =
                            sections[k].getTitles()
                        for (j in tittels.indices) {
                            var title: String = tittels[j].getTitleName()!!

                            title = title.replace(
                                AppConfiguration.getInstance(mContext).platFormConfig
                                    .prefixStringToRemove, ""
                            )
                            title = title.replace(
                                AppConfiguration.getInstance(mContext).platFormConfig
                                    .sufixStringToRemove, ""
                            )
                            val value: Int = tittels[j].getTitleId()!!.toInt()
                            listItems.add(
                                ListItem(
                                    title,
                                    "value",
                                    value
                                )
                            )
                        }
                    }
                }
                subscribeEpaperAdapter!!.notifyDataSetChanged()
            } else {
                showNoInternet()
            }
        } catch (e: Exception) {
            // Any parse or build failure takes the same path as an empty feed.
            showNoInternet()
        }
    }

    /**
     * Inner class, so it reaches the activity's realm, selectionMap and subscribedList directly.
     */
    inner class SubscribeEpaperAdapter(private val subSectionList: ArrayList<ListItem>) :
        RecyclerView.Adapter<SubscribeEpaperAdapter.ItemViewHolder>() {
        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view: View
            // Headings and titles use different layouts. Both must contain collectionTV, which
            // bind looks up.
            if (viewType == getHeaderViewType()) {
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_subsription_epaper_header, parent, false)
            } else {
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_subsription_epaper_layout, parent, false)
            }
            return ItemViewHolder(view)
        }

        public override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val viewType: Int = getItemViewType(position)
            holder.bind(subSectionList[position], viewType, position)
        }

        public override fun getItemCount(): Int {
            return subSectionList.size
        }

        public override fun getItemViewType(position: Int): Int {
            // Only the exact type "header" counts as a heading; any other type string is treated
            // as a selectable title.
            return if (subSectionList[position].getType().equals("header")) getHeaderViewType() else getValueViewType()
        }

        /**
         * Unselected titles get a grey pill with a "+" prefix and selected ones a green pill with
         * a "-" prefix. Both use the same text color.
         */
        private fun updateSelection(holder: ItemViewHolder, valueTV: TextView, item: ListItem, isSelected: Boolean) {
            if (!isSelected) {
                styleSectionView(valueTV, "#eaeaea", Color.parseColor("#5C5E66"), 50f)
                valueTV.setText("+ " + item.getName())
            } else {
                styleSectionView(valueTV, "#7cefbf", Color.parseColor("#5C5E66"), 50f)
                valueTV.setText("- " + item.getName())
            }
        }

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(subSection: ListItem, viewType: Int, position: Int) {
                val sectionTV = itemView.findViewById<TextView>(R.id.collectionTV)!!
                // Heading rows get blue 18sp text and no click listener.
                if (viewType == getHeaderViewType()) {
                    itemView.findViewById<View>(R.id.view)
                    sectionTV.setText(subSection.getName())
                    sectionTV.setTextColor(Color.parseColor("#007AFF"))
                    sectionTV.setTextSize(18f)
                } else {
                    // The listener below calls checkSelected again at tap time instead of using
                    // this value, so repeated taps keep toggling without a rebind.
                    val isSelected: Boolean = checkSelected(subSection)
                    updateSelection(this, sectionTV, subSection, isSelected)
                    sectionTV.setOnClickListener {
                        if (!checkSelected(subSection)) {
                            updateSelection(this, sectionTV, subSection, true)
                            // Rows loaded from Realm in setupViews are managed objects, so
                            // changing their flags must happen inside a write transaction. New
                            // SubscribedEpaper objects are stored only when done is pressed.
                            realm!!.executeTransaction {
                                val subscribedItem: SubscribedEpaper = SubscribedEpaper()
                                subscribedItem.name = subSection.getName()
                                subscribedItem.collectionId = subSection.getValue()
                                subscribedItem.subscribed = true
                                subscribedItem.active = true
                                if (subscribedList.size > 0) {
                                    // Linear search by collectionId. Example: list ids 5 and 7,
                                    // tap 9: no match at i=0, and at i=1 the last index adds a new
                                    // row. Tap 5: matches at i=0, is updated in place, and the
                                    // loop breaks.
                                    for (i in 0 until subscribedList.size) {
                                        if (subscribedList[i].collectionId == subSection.getValue()) {
                                            subscribedList[i].subscribed = true
                                            subscribedList[i].active = true
                                            break
                                        } else if (i == subscribedList.size - 1) {
                                            subscribedList.add(subscribedItem)
                                        }
                                    }
                                } else {
                                    subscribedList.add(subscribedItem)
                                }
                                // The map is what checkSelected and the done button read. The list
                                // is what gets written to storage when done is pressed; a title
                                // already in it (a stored row too) is changed in place.
                                selectionMap[subSection.getValue()] = true
                            }
                        } else {
                            // Turning a title off mirrors the on path. The row is kept with
                            // subscribed and active set to false, so saving stores the off state
                            // instead of dropping the row.
                            updateSelection(this, sectionTV, subSection, false)
                            realm!!.executeTransaction {
                                val subscribedItem: SubscribedEpaper = SubscribedEpaper()
                                subscribedItem.name = subSection.getName()
                                subscribedItem.collectionId = subSection.getValue()
                                subscribedItem.subscribed = false
                                subscribedItem.active = false
                                if (subscribedList.size > 0) {
                                    for (i in 0 until subscribedList.size) {
                                        if (subscribedList[i].collectionId == subSection.getValue()) {
                                            subscribedList[i].subscribed = false
                                            subscribedList[i].active = false
                                            break
                                        } else if (i == subscribedList.size - 1) {
                                            subscribedList.add(subscribedItem)
                                        }
                                    }
                                } else {
                                    subscribedList.add(subscribedItem)
                                }
                                selectionMap[subSection.getValue()] = false
                            }
                        }
                    }
                }
                sectionTV.measuredWidth
            }

            /**
             * A title missing from the map counts as not selected. A stored entry is returned as
             * it is.
             */
            private fun checkSelected(item: ListItem): Boolean {
                val selectionMap: HashMap<Int, Boolean> = getSelectionMap()
                return if (selectionMap.size > 0 && selectionMap.containsKey(item.getValue())) {
                    selectionMap.get(item.getValue())!!
                } else {
                    false
                }
            }
        }
    }

    /**
     * Builds a rounded background with the given fill and corner radius in pixels; 50 gives the
     * title rows their pill shape.
     */
    fun styleSectionView(sectionTV: TextView, color: String, textColor: Int, cornerRadius: Float) {
        val shape: GradientDrawable = GradientDrawable()
        sectionTV.setTextColor(textColor)
        shape.setColor(Color.parseColor(color))
        shape.setCornerRadius(cornerRadius)
        shape.setStroke(4, 0)
        sectionTV.setBackground(shape)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe_epaper_collection)
        setupViews()
        // Sent after setupViews, because the response handlers use the progress bar, the adapter
        // and mContext that it sets.
        loadCollectionOrder()
        // Analytics failures are printed so they do not stop the screen from opening.
        try {
            Analytics.getInstance(mContext).trackScreen(
                "SubscribeEpaperCollection",
                mContext!!.localClassName
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // When this is the only activity in its task, the launch screen is opened first, then the
        // default back handling finishes this one.
        if (isTaskRoot()) {
            Helper.routeToLaunchScreen(this)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the instance opened in setupViews.
        realm!!.close()
    }

    /**
     * The message appears only when the device reports no network. The progress bar is hidden and
     * the empty-state layout shown in every case, including a feed that loaded but was empty.
     */
    private fun showNoInternet() {
        if (!Helper.isNetworkAvailable(mContext)) {
            try {
                Snackbar.make(findViewById<View>(android.R.id.content)!!, "No Internet Connection", Snackbar.LENGTH_SHORT)
                    .show()
            } catch (e: Exception) {
                Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_SHORT)
                    .show()
                e.printStackTrace()
            }
        }
        progressBar!!.setVisibility(View.GONE)
        rl_no_file!!.setVisibility(View.VISIBLE)
    }

    /**
     * Every request error, whatever its cause, ends in the empty state.
     */
    override fun onErrorResponse(error: VolleyError?) {
        showNoInternet()
    }
}
