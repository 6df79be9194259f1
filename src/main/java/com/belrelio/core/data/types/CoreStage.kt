/*
 * Lists three stage values as plain enum constants with no properties.
 */
package com.belrelio.core.data.types

enum class CoreStage {
    DEV, QA, PROD
}
