/*
 * Acts as a process-wide hub that turns player callbacks into Rx streams and LiveData flags. Each
 * stream's create callback stores its emitter in a field when the stream gains its first
 * subscriber. The notify and emit methods push through that stored emitter, so calls made before
 * any subscription are dropped. The refCount operators let all subscribers share one upstream.
 */
package com.velsalin.fireworklibrary.model

import androidx.lifecycle.MutableLiveData
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

internal object PlaybackEvents {
    /**
     * Items are wrapped in Event so one observer can claim each encoded id; LATEST keeps only the
     * newest item when a subscriber falls behind.
     */
    val nowPlayingEvents: Flowable<Event<String>> =
        Flowable.create(
            { emitter -> handleNowPlayingSubscribe(emitter) },
            BackpressureStrategy.LATEST
        ).share().publish().refCount()
    /**
     * Public and settable; in this file it is only assigned when rotationAngleEvents gains a
     * subscriber.
     */
    var rotationAngleEmitter: FlowableEmitter<Int>? = null
    val rotationAngleEvents: Flowable<Int> =
        Flowable.create(
            { emitter -> handleRotationAngleSubscribe(emitter) },
            BackpressureStrategy.LATEST
        ).share().publish().refCount()

    var playbackCompletedEmitter: FlowableEmitter<Int?>? = null
    val playbackCompletedEvents: Flowable<Int?> =
        Flowable.create(
            { emitter -> handlePlaybackCompletedSubscribe(emitter) },
            BackpressureStrategy.LATEST
        )
            .share().publish().refCount()

    /**
     * Observable takes no backpressure strategy, unlike the Flowable streams here.
     */
    var rewardedAdEmitter: ObservableEmitter<Int?>? = null
    val rewardedAdCompletedEvents: Observable<Int?> =
        Observable.create { subscriber -> handleRewardedAdSubscribe(subscriber) }
            .share().publish().refCount()

    val errorEvents: Flowable<String> =
        Flowable.create({ emitter -> handleErrorSubscribe(emitter) }, BackpressureStrategy.LATEST)
            .share().publish().refCount()

    /**
     * Stays null until nowPlayingEvents is first subscribed.
     */
    private var nowPlayingEventEmitter: FlowableEmitter<Event<String>>? = null

    val isLoadingLiveData = MutableLiveData<Boolean>()
    val isPlayingLiveData = MutableLiveData<Boolean>()

    /**
     * postValue sets the value later on the main thread, so a read right after init may still see
     * null.
     */
    init {
        isLoadingLiveData.postValue(false)
        isPlayingLiveData.postValue(false)
    }

    private fun handleErrorSubscribe(it: FlowableEmitter<String>) {
        // The error emitter is not kept, so nothing is emitted here.
    }

    /**
     * With no subscriber yet the emitter is null and the id is lost.
     */
    fun notifyPlaybackCompleted(id: Int) {
        if (playbackCompletedEmitter != null) {
            playbackCompletedEmitter?.onNext(id)
        }
    }

    /**
     * Subscribers receive Event("") through the same emitter that emitNowPlayingEvent uses.
     */
    fun emitEmptyEvent() {
        nowPlayingEventEmitter?.onNext(Event(""))
    }

    fun notifyRewardedAdCompleted() {
        rewardedAdEmitter?.onNext(1)
    }

    fun emitNowPlayingEvent(encodedId: String) {
        nowPlayingEventEmitter?.onNext(Event(encodedId))
    }

    /**
     * Runs each time refCount connects upstream, so a reconnect replaces the stored emitter; the
     * empty cancellable leaves the field set after cancellation.
     */
    private fun handleNowPlayingSubscribe(emitter: FlowableEmitter<Event<String>>) {
        nowPlayingEventEmitter = emitter
        emitter.setCancellable { }
    }

    private fun handlePlaybackCompletedSubscribe(emitter: FlowableEmitter<Int?>) {
        playbackCompletedEmitter = emitter
    }

    private fun handleRewardedAdSubscribe(emitter: ObservableEmitter<Int?>) {
        rewardedAdEmitter = emitter
    }

    private fun handleRotationAngleSubscribe(emitter: FlowableEmitter<Int>) {
        rotationAngleEmitter = emitter
    }
}
