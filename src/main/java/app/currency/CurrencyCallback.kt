/*
 * Signals that a currency fetch attempt ended, whether or not it stored anything.
 */
package app.currency

interface CurrencyCallback {
    fun onFinished()
}
