/*
 * Wraps any previous post comparator and breaks its ties by createdAt, newest first.
 */
package com.zaldania.data.repository

import com.zaldania.domain.model.Post

import kotlin.comparisons.compareValues

class PinnedThenCreatedAtDescending(
    private val previous: Comparator<Post>
) : Comparator<Post> {
    override fun compare(a: Post, b: Post): Int {
        val p = previous.compare(a, b)
        // Any nonzero result from previous wins outright, so createdAt decides only ties.
        if (p != 0) return p
        return compareValues(b.createdAt, a.createdAt)
    }
}
