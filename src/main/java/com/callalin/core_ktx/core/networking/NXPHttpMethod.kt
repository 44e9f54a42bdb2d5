/*
 * GET sends its values as query parameters; every other method sends a JSON body.
 */
package com.callalin.core_ktx.core.networking

enum class NXPHttpMethod {
    GET,
    POST,
    PUT,
    DELETE,
}
