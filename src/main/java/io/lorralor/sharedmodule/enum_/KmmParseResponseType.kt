/*
 * Expected shape of a parsed response, where NONE means no body.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmParseResponseType { JSON_OBJECT, JSON_ARRAY, STRING, BOOLEAN, NONE }
