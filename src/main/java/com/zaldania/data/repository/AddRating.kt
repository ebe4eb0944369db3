/*
 * Suspend extension that records a rating by handing it directly to saveRating.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.Rating

suspend fun FirebaseBackend.addRating(rating: Rating) {
    saveRating(rating)
}
