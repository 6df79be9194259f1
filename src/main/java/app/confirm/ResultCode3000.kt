/*
 * Wraps a constant result code as a no-argument function, usable wherever an Int supplier is
 * expected.
 */
package app.confirm

/**
 * Returns the fixed value 3000 on every call.
 */
object ResultCode3000 : () -> Int {
    override fun invoke(): Int { return 3000 }
}
