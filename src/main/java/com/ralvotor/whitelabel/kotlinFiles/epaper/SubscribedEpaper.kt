/*
 * Realm record of one chosen e-paper title. The class is open and every field has a default,
 * because Realm subclasses and constructs its model classes.
 */
package com.ralvotor.whitelabel.kotlinFiles.epaper

import io.realm.RealmObject

/**
 * An e-paper title the user chose on SubscribeEpaperCollection, kept in Realm: its name, its
 * collection (title) id, and whether it is subscribed and active.
 */
open class SubscribedEpaper : RealmObject() {
    var name: String? = null
    var collectionId: Int = 0
    var subscribed: Boolean = false
    var active: Boolean = false
}
