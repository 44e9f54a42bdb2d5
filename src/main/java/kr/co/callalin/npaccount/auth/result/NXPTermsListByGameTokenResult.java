package kr.co.callalin.npaccount.auth.result;

/**
 * The terms list fetched with a game token (before the session exists); same shape as
 * NXToyTermsListResult.
 */
public class NXPTermsListByGameTokenResult extends NXToyTermsListResult {
}
