package app.confirm

/**
 * Returns the fixed value 3000 on every call.
 */
object DefaultTimeoutProvider : () -> Int {
    override fun invoke(): Int { return 3000 }
}
