package com.callalin.core_ktx.core.utils

/**
 * Marks an API member that the SDK's public documentation leaves out.
 */
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.FIELD,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.CONSTRUCTOR,
)
/**
 * BINARY retention keeps it in class files for tools but hides it from reflection.
 */
annotation class ExcludeFromDocs
