/*
 * Orders notifications newest first by comparing b's createdAt against a's, which reverses the
 * natural order.
 */
package com.zaldania.data.repository

import com.zaldania.domain.model.AppNotification

import kotlin.comparisons.compareValues

class AppNotificationCreatedAtDescendingComparator : Comparator<AppNotification> {
    override fun compare(a: AppNotification, b: AppNotification): Int =
        compareValues(b.createdAt, a.createdAt)
}
