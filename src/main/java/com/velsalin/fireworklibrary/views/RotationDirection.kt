/*
 * Three rotation directions: none, clockwise and anticlockwise.
 */
package com.velsalin.fireworklibrary.views

enum class RotationDirection{
    NONE,
    CLOCKWISE,
    ANTICLOCKWISE
}
