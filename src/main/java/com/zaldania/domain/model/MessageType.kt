/*
 * Kinds of chat message content: text, image or video.
 */
package com.zaldania.domain.model

enum class MessageType { TEXT, IMAGE, VIDEO }
