/*
 * An exception whose message is always required and non-null.
 */
package com.mitaza.storyviewtracker.common

class StoryViewException(override val message: String) : Exception(message)
