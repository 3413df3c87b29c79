/*
 * A login ends in exactly one of these two states.
 */
package com.velsalin.fireworklibrary.auth

/**
 * The outcome of a user login reported to FwSDK.LoginListener.
 */
enum class LoginState {
    LoginSuccessfully,
    LoginFailed
}
