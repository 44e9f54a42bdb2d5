/*
 * Groups package-private player statistics such as session length, churn and spend probabilities,
 * purchase counts and a 28-day spend estimate. No method here reads or writes them.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * @exclude
 */
@ExcludeFromDocs
public class NXToyGooglePlayerStats {
    float averageSessionLength;
    float churnProbability;
    int daysSinceLastPlayed;
    float highSpenderProbability;
    int numberOfPurchases;
    int numberOfSessions;
    float sessionPercentile;
    float spendPercentile;
    float spendProbability;
    float totalSpendNext28Days;
}
