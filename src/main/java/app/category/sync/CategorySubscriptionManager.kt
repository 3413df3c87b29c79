/*
 * Subscribes the device to per-category push topics and unsubscribes it from them, recording each
 * change for analytics. setup must run first because it loads the two SharedPreferences and the
 * push payload that the other methods read. subscribeToCategory finds the id in
 * MainActivityNewDesign.allCategories3, searching top-level entries and one level of
 * subcategories, and passes the match to subscribeCategory. That method skips categories turned
 * off on the notifications screen, stores new ones in the bookmark database and requests the
 * topic. Each change appends "name," and "id," to comma-separated strings, which flush trims and
 * sends to Analytics in one call.
 */
package app.category.sync

import android.content.Context
import android.content.SharedPreferences
import app.core.log.AppLogger
import com.ralvotor.whitelabel.FeedActivities.BookmarkManager
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign
import com.ralvotor.whitelabel.FeedActivities.adapters.CategoryNotificationAdapter
import com.ralvotor.whitelabel.awsPush.AwsPushManager
import com.ralvotor.whitelabel.awsPush.model.AwsPushPayload
import com.ralvotor.whitelabel.awsPush.model.PushTopic
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.other.helper.Analytics
import com.ralvotor.whitelabel.other.helper.Helper

class CategorySubscriptionManager {
    /**
     * Keyed by category name followed by topic ARN, with the push token for that topic as the
     * value. The same key is used when subscribing and when unsubscribing.
     */
    private lateinit var pushPrefs: SharedPreferences
    lateinit var pushManager: AwsPushPayload

    /**
     * Cleared by setup. It gains one entry for each category that passes the opt-out check in
     * subscribeCategory.
     */
    private var topicArns = ArrayList<String>()

    /**
     * Replaced by unsubscribeCategory with the rows of the subscribed-category table.
     */
    var categories: ArrayList<CategoryItem>? = ArrayList<CategoryItem>()
    /**
     * Maps a category id to its notification-screen state. The value "un-subscribed" blocks
     * subscribing.
     */
    private lateinit var notificationPrefs: SharedPreferences


    /**
     * Each accumulator starts empty, and every entry ends with a comma. Subscribing "Sports" (id
     * 12) and then "News" (id 7) gives "Sports,News," and "12,7,", which flush turns into
     * "Sports,News" and "12,7".
     */
    private var subscribedNames: String
    private var subscribedKeys: String
    private var unsubscribedNames: String
    private var unsubscribedKeys: String

    init {
        subscribedNames = ""
        subscribedKeys = ""
        unsubscribedNames = ""
        unsubscribedKeys = ""
    }

    /**
     * Every stored row whose id equals unSubCatId is recorded and sent to the push service under
     * its name+ARN key. The database row is removed only later, in UnsubscribeCallback.onSuccess.
     */
    fun unsubscribeCategory(mainContext: Context, unSubCatId: String) {
        val manager = BookmarkManager.getInstance(mainContext)
        manager.open()
        categories = manager.getCategories(BookmarkManager.SUBSCRIBED_CATEGORY_TABLE)
        manager.close()

        if (categories?.size!! > 0) {
            for (category in categories!!) {

                val topicArn = category.topicArn
                val catName = category.categoryName
                val catId = category.categoryId

                if (unSubCatId == catId) {
                    val pushToken = pushPrefs.getString(catName + topicArn, "")

                    unsubscribedNames += "$catName,"
                    unsubscribedKeys += "$catId,"

                    pushManager.unsubscribeFromTopic(
                        pushToken,
                        catName + topicArn,
                        UnsubscribeCallback(mainContext, topicArn)
                    )

                }

            }
        }


    }


    /**
     * Both outcomes are ignored, so the row inserted by subscribeCategory stays whether the
     * request succeeds or fails.
     */
    class SubscribeCallback : AwsPushPayload.PushSubscribeListener {
        override fun onSuccess() {}
        override fun onError() {}
    }

    /**
     * Deletes the row by topic ARN only on success. After an error the category is still listed as
     * subscribed.
     */
    class UnsubscribeCallback(private val context: Context, private val topicArn: String) :
        AwsPushPayload.PushUnsubscribeListener {
        override fun onSuccess() {
            val manager = BookmarkManager.getInstance(context)
            manager.open()
            manager.deleteCategory(BookmarkManager.SUBSCRIBED_CATEGORY_TABLE, topicArn)
            manager.close()
        }

        override fun onError() {}
    }


    /**
     * Resets topicArns but not the four accumulator strings, so a reused manager carries earlier
     * entries into its next flush.
     */
    fun setup(context: Context) {
        topicArns.clear()

        pushPrefs =
            context.getSharedPreferences(AwsPushPayload::class.java.name, Context.MODE_PRIVATE)

        notificationPrefs = context.getSharedPreferences(
            CategoryNotificationAdapter::class.java.name,
            Context.MODE_PRIVATE
        )

        // initialize runs before getInstance so that the payload exists when it is read.
        AwsPushManager.initialize(context)
        pushManager = AwsPushManager.getInstance().payload

    }

    /**
     * Removes one trailing comma from each string and logs once if any string is non-empty. The
     * strings are not cleared afterwards, so a second flush logs the same values again.
     */
    fun flush(context: Context) {
        if (Helper.isNonEmpty(subscribedNames) && subscribedNames.endsWith(",")) {
            subscribedNames = subscribedNames.substring(0, subscribedNames.length - 1)
        }

        if (Helper.isNonEmpty(subscribedKeys) && subscribedKeys.endsWith(",")) {
            subscribedKeys = subscribedKeys.substring(0, subscribedKeys.length - 1)
        }

        if (Helper.isNonEmpty(unsubscribedNames) && unsubscribedNames.endsWith(",")) {
            unsubscribedNames = unsubscribedNames.substring(0, unsubscribedNames.length - 1)
        }

        if (Helper.isNonEmpty(unsubscribedKeys) && unsubscribedKeys.endsWith(",")) {
            unsubscribedKeys = unsubscribedKeys.substring(0, unsubscribedKeys.length - 1)
        }

        if (Helper.isNonEmpty(subscribedNames) || Helper.isNonEmpty(subscribedKeys) || Helper.isNonEmpty(
                unsubscribedNames
            ) || Helper.isNonEmpty(
                unsubscribedKeys
            )
        ) {
            Analytics.getInstance(context)
                .logCategorySubscriptions(subscribedNames, subscribedKeys, unsubscribedNames, unsubscribedKeys)
        }
    }


    private fun subscribeCategory(
        catID: String,
        topicArn: String,
        catName: String,
        context: Context
    ) {
        // The comparison ignores case. The early return comes before anything is recorded, so
        // opted-out categories never reach analytics or the database.
        if (notificationPrefs.getString(catID, "").equals("un-subscribed", true)) {
            AppLogger.logErrorWithTag("Kelvar", "return as un-subscribed from notifications screen " + catName)
            return
        }

        // Uses an empty token when none was saved under name+ARN. PushTopic.isSubscribed, built
        // from this token, decides whether a subscription is requested.
        var pushToken = pushPrefs.getString((catName + topicArn), "")

        val topicO = PushTopic(topicArn, pushToken)
        topicArns.add(topicArn)


        if (!topicO.isSubscribed()) {
            AppLogger.logErrorWithTag("Kelvar", "subscribed to $catName")
            subscribedNames += "$catName,"
            subscribedKeys += "$catID,"
            val manager = BookmarkManager.getInstance(context)
            manager.open()

            // Inserts the row only if the id is absent, which avoids a second row when an earlier
            // attempt already stored it.
            if (!manager.hasCategory(catID)) {
                manager.insertCategory(catName, topicArn, catID)
            }


            manager.close()
            // The name+ARN key passed here is the same key that pushPrefs and unsubscribeCategory
            // use.
            pushManager.subscribeToTopic(topicO, catName + topicArn, CategorySubscriptionManager.SubscribeCallback())
        } else {
            AppLogger.logErrorWithTag("Kelvar", "already subscribed to $catName")
        }


    }


    /**
     * A category matches only if its id equals catID and its topic ARN is non-empty. Any exception
     * is printed and swallowed, so callers get no sign of failure.
     */
    fun subscribeToCategory(context: Context, catID: String) {
        try {
            val configuration = AppConfiguration.getInstance(context).design
            // For example, with three categories and the home config on, only indexes 1 and 2 are
            // searched.
            var isClient = configuration.homeConfig != null && configuration.homeConfig.status
            // with the home config enabled, the first category is skipped
            for (i in (if (isClient) 1 else 0) until MainActivityNewDesign.allCategories3.size) {
                // A parent with subcategories is checked itself first and then its children. The
                // break inside the child loop exits only that loop, so later parents are still
                // scanned.
                if (MainActivityNewDesign.allCategories3[i].subCategories.size > 0) {
                    if (MainActivityNewDesign.allCategories3[i].categoryId == catID && Helper.isNonEmpty(
                            MainActivityNewDesign.allCategories3[i].topicArn
                        )
                    ) {
                        val categoryId = MainActivityNewDesign.allCategories3[i].categoryId
                        val topicArn = MainActivityNewDesign.allCategories3[i].topicArn
                        val categoryName = MainActivityNewDesign.allCategories3[i].Name
                        subscribeCategory(categoryId, topicArn, categoryName, context)
                        break
                    } else {
                        val mySubCategories = MainActivityNewDesign.allCategories3[i].subCategories
                        for (j in mySubCategories.indices) {
                            if (mySubCategories[j].categoryId == catID && Helper.isNonEmpty(
                                    mySubCategories[j].topicArn
                                )
                            ) {
                                val categoryId = mySubCategories[j].categoryId
                                val topicArn = mySubCategories[j].topicArn
                                val categoryName = mySubCategories[j].Name
                                subscribeCategory(categoryId, topicArn, categoryName, context)
                                break
                            }
                        }
                    }
                } else {
                    // A category with no subcategories is compared directly, and a match stops the
                    // whole search.
                    if (MainActivityNewDesign.allCategories3[i].categoryId == catID && Helper.isNonEmpty(
                            MainActivityNewDesign.allCategories3[i].topicArn
                        )
                    ) {
                        val categoryId = MainActivityNewDesign.allCategories3[i].categoryId
                        val topicArn = MainActivityNewDesign.allCategories3[i].topicArn
                        val categoryName = MainActivityNewDesign.allCategories3[i].Name
                        subscribeCategory(categoryId, topicArn, categoryName, context)
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
