/*
 * Orders chat messages oldest first by ascending sentAt; equal timestamps compare as zero.
 */
package com.zaldania.data.repository

import com.zaldania.domain.model.ChatMessage

import kotlin.comparisons.compareValues

class ChatMessageSentAtComparator : Comparator<ChatMessage> {
    override fun compare(a: ChatMessage, b: ChatMessage): Int = compareValues(a.sentAt, b.sentAt)
}
