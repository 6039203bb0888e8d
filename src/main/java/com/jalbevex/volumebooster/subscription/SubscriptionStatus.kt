/*
 * A two-state subscription status; isSubscribed is true only for SUBSCRIBED.
 */
package com.jalbevex.volumebooster.subscription

enum class SubscriptionStatus {
    NOT_SUBSCRIBED, SUBSCRIBED;

    val isSubscribed get() = (this == SUBSCRIBED)

}
