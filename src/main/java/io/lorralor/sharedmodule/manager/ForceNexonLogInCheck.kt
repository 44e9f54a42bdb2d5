/*
 * True for Nexon identities unless the config turns forceNEXONLogin off; missing config forces it.
 */
package io.lorralor.sharedmodule.manager

val ForceNexonLogInCheck: () -> Boolean = {
    KmmIdentityManager.isNexon() && (KmmThinkerDataManager.kmmConfig?.forceNEXONLogin ?: true)
}
