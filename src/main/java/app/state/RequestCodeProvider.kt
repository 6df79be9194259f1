/*
 * Supplies a fixed request code, 1293, on every call.
 */
package app.state

val requestCodeProvider: Function0<Int> = {
    1293
}
