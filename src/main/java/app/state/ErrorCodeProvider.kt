/*
 * Supplies a fixed error code, -99, on every call.
 */
package app.state

val errorCodeProvider: Function0<Int> = {
    -99
}
