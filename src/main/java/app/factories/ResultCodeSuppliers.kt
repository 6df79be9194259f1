/*
 * Constant suppliers: three fixed result codes and a do-nothing action, each a no-argument
 * function object usable where a lambda is expected.
 */
package app.factories

/**
 * Result codes and no-op action of AKBaseActivity, each read once through `by lazy`.
 */
object ResultCode3001 : () -> Int {
    override fun invoke(): Int = 3001
}

object ResultCode3002 : () -> Int {
    override fun invoke(): Int = 3002
}

object ResultCodeMinus1000 : () -> Int {
    override fun invoke(): Int = -1000
}

object UnitSupplier : () -> Unit {
    override fun invoke() {}
}
