/*
 * Chooses a view model constructor by reflection over its public constructors. A (Context,
 * ArrayList) shape is preferred, then a Context-only one, and any other class is rejected.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ralvotor.whitelabel.entity.FabricationModel

/**
 * Builds the screens' view models with the screen's context and its list of videos: a view model
 * class taking (Context, ArrayList) gets both, one taking (Context) gets the context only.
 */
class VideoPlaylistViewModelFactory(
    private val context: Context,
    private val videos: ArrayList<FabricationModel>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        for (constructor in modelClass.constructors) {
            val types = constructor.parameterTypes
            // isAssignableFrom tests whether the declared parameter type can take the argument:
            // parameters of type Context or Object match, and List or Collection match the videos,
            // but Activity does not.
            if (types.size == 2 && types[0].isAssignableFrom(Context::class.java) && types[1].isAssignableFrom(ArrayList::class.java)) {
                return modelClass.cast(constructor.newInstance(context, videos))!!
            }
        }
        for (constructor in modelClass.constructors) {
            val types = constructor.parameterTypes
            if (types.size == 1 && types[0].isAssignableFrom(Context::class.java)) {
                return modelClass.cast(constructor.newInstance(context))!!
            }
        }
        // Reached when no public constructor has either shape.
        throw IllegalArgumentException("Unknown view model: " + modelClass.name)
    }
}
