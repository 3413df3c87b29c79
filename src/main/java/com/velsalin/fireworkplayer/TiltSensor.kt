/*
 * Turns gravity or accelerometer readings into one shared RxJava stream that passes only tilt
 * events. The first subscriber causes a sensor listener to be registered, and readings are pushed
 * through the stored emitter to every subscriber. When the last subscriber cancels, the sensors
 * are unregistered and the singleton and context are cleared. The threshold lives in the
 * companion, so the sensor registered most recently decides it.
 */
package com.velsalin.fireworkplayer

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.functions.Cancellable
import io.reactivex.functions.Predicate
import kotlin.math.abs

/**
 * Tilt sensor that can listen to tilt moves.
 */
class TiltSensor private constructor() : SensorEventListener {

    /**
     * Wraps the companion's threshold check so it can serve as an RxJava filter predicate.
     */
    private object SensorEventFilter : Predicate<SensorEvent> {
        override fun test(event: SensorEvent): Boolean = exceedsThreshold(event)
    }

    private var sensorManager: SensorManager? = null
    private var emitter: FlowableEmitter<SensorEvent>? = null
    private var context: Context? = null

    /**
     * The create block runs whenever the subscriber count goes from zero to one. It stores the
     * emitter before registering, so onSensorChanged always has an emitter to use. LATEST keeps
     * only the newest event when subscribers fall behind.
     */
    private val flowable: Flowable<SensorEvent> = Flowable.create(FlowableOnSubscribe<SensorEvent> { emitter ->
        this@TiltSensor.emitter = emitter
        emitter.setCancellable(Cancellable { unregisterSensors() })
        registerSensors(context)
    }, BackpressureStrategy.LATEST)
        .share()
        .publish()
        .refCount()
        .filter(SensorEventFilter)

    /**
     * Initialize an observable that emits sensor events.
     *
     * @param context the application context that will be used to start the sensors.
     */
    @Synchronized
    fun observeSensor(context: Context): Flowable<SensorEvent> {
        // Only the first context is kept, until unregistering resets it. registerSensors reads
        // this context when the stream connects.
        if (this.context == null) {
            this.context = context
        }
        return flowable
    }

    @Synchronized
    private fun registerSensors(context: Context?) {
        // Does nothing if sensors are already registered or no context is available. The gravity
        // sensor is preferred. If neither sensor exists, nothing is registered, but the
        // accelerometer threshold is still set.
        if (sensorManager == null && context != null) {
            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

            val sensor2: Sensor? = sensorManager!!.getDefaultSensor(Sensor.TYPE_GRAVITY)
            if (sensor2 != null) {
                // Gravity sensor is available for this device.
                // Last argument is the maximum report latency in microseconds.
                sensorManager!!.registerListener(this, sensor2, SensorManager.SENSOR_DELAY_FASTEST, 2)
                threshold = gravityThreshold
            } else {
                // No gravity sensor: fall back to the accelerometer.
                val sensor1: Sensor? = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                if (sensor1 != null) {
                    sensorManager!!.registerListener(this, sensor1, SensorManager.SENSOR_DELAY_FASTEST, 2)
                }
                threshold = accelerometerThreshold
            }
        }
    }

    /**
     * Runs when the last subscriber cancels. Clearing instance means the next getOrCreateInstance
     * call builds a fresh TiltSensor with a new stream.
     */
    private fun unregisterSensors() {
        context = null
        instance = null

        if (sensorManager != null) {
            sensorManager!!.unregisterListener(this)
            sensorManager = null
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        this@TiltSensor.emitter!!.apply {
            if (!isCancelled) {
                onNext(event)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit

    companion object {
        private const val accelerometerThreshold = 1f
        private const val gravityThreshold = 0.25f
        private var threshold: Float = gravityThreshold
        private val values = FloatArray(3)

        private var instance: TiltSensor? = null
        @Synchronized
        fun getOrCreateInstance(): TiltSensor = instance ?: TiltSensor().also { instance = it }

        private fun exceedsThreshold(event: SensorEvent): Boolean {
            when (event.sensor.type) {
                Sensor.TYPE_GRAVITY -> {
                    // Gravity along each axis.
                    values[0] = event.values[0]
                    values[1] = event.values[1]
                    values[2] = event.values[2]
                }
                Sensor.TYPE_ACCELEROMETER -> {
                    // Acceleration along each axis.
                    values[0] = event.values[0]
                    values[1] = event.values[1]
                    values[2] = event.values[2]
                }
                else -> return false
            }
            // An event passes when the x or y magnitude reaches the threshold; z is ignored. For
            // example, with the gravity threshold of 0.25, (0.1, 0.3, 9.8) passes because 0.3 ≥
            // 0.25, while (0.1, -0.2, 9.8) is dropped.
            return (abs(values[0]) < threshold).not() || (abs(values[1]) < threshold).not()
        }
    }
}
