/*
 * Room entity for one NewsForMeSettingTabel row, keyed by id, pairing a section name with a
 * display flag; equality, hashing and text form cover all three fields.
 */
package com.ralvotor.whitelabel.newsforme.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "NewsForMeSettingTabel")
class NewsForMeSettingModel(val sectionName: String, @PrimaryKey val id: Int, val shouldDisplay: Boolean) {



    override fun equals(other: Any?): Boolean {
        return if(this === other) true
        else if(other is NewsForMeSettingModel) this.sectionName == other.sectionName && this.id == other.id && this.shouldDisplay == other.shouldDisplay
        else false
    }

    /**
     * Folds the fields in with multiplier 31, so any two models equal under equals get the same
     * hash.
     */
    override fun hashCode(): Int {
        var result = sectionName.hashCode()
        result = 31 * result + id
        result = 31 * result + (if (shouldDisplay) 1 else 0)
        return result
    }
    override fun toString(): String {
        return "NewsForMeSettingModel(sectionName=$sectionName, id=$id, shouldDisplay=$shouldDisplay)"
    }


}
