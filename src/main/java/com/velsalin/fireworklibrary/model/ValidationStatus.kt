/*
 * Maps each validation state to the lowercase string stored in value.
 */
package com.velsalin.fireworklibrary.model

enum class ValidationStatus(val value: String) {
    VALID("valid"),
    INVALID("invalid"),
    REDIRECT("redirect")
}
