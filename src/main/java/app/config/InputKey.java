/*
 * Fixed set of four input key constants; each name() returns the constant's identifier.
 */
package app.config;

public enum InputKey {
    IN_FLOW_ID, IN_EXTERNAL_APP, IN_NEXT_STEP, IN_EXTERNAL_LINK
}
