/*
 * Orders posts by pinned in descending order, so higher values come first; for a Boolean, true
 * comes before false.
 */
package com.zaldania.data.repository

import com.zaldania.domain.model.Post

import kotlin.comparisons.compareValues

class PinnedDescendingComparator : Comparator<Post> {
    override fun compare(a: Post, b: Post): Int =
        compareValues(b.pinned, a.pinned)
}
