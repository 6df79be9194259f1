/*
 * Exposes a fixed label string as a no-argument function object.
 */
package app.confirm

/**
 * Returns the label "DATA", under which a step screen hands its result back.
 */
object DataLabelSupplier : () -> String {
    override fun invoke(): String { return "DATA" }
}
