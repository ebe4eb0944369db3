/*
 * The billing periods a User's subscription can use through subscriptionPlan.
 */
package com.zaldania.domain.model

enum class SubscriptionPlan { MONTHLY, YEARLY }
