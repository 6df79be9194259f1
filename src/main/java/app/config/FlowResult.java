/*
 * Fixed set of five flow result constants; adding one before others shifts later ordinals.
 */
package app.config;

public enum FlowResult {
    NEXT_STEP, RESULT, USER_CANCEL, APP_CANCEL, KEY_EVENT_CANCEL
}
