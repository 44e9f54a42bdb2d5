/*
 * Auto-capitalization modes: all letters, each word or sentence starts.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmAutoCapitalizeType {
    ALL, WORDS, SENTENCE
}
