/*
 * Converts each domain model to and from a string-keyed map for storage in Firebase, with one
 * write function and one read function per model. On write, enums are stored by their name, dates
 * and times by their ISO `toString()` text, and nullable fields as null. On read, each field is
 * taken with a safe cast, so a missing key or a value of the wrong type falls back to a default
 * instead of throwing. Numbers are read through `Number`, so an integer stored where a Double is
 * expected is still accepted. Unknown enum names, unparseable dates and unparseable timestamps go
 * through the shared private helpers at the bottom.
 */
package com.zaldania.data.firebase

import com.zaldania.domain.model.AppNotification
import com.zaldania.domain.model.Appointment
import com.zaldania.domain.model.AppointmentStatus
import com.zaldania.domain.model.ChatMessage
import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.Consultation
import com.zaldania.domain.model.ConsultationStatus
import com.zaldania.domain.model.MessageType
import com.zaldania.domain.model.Payment
import com.zaldania.domain.model.PaymentPurpose
import com.zaldania.domain.model.Post
import com.zaldania.domain.model.Rating
import com.zaldania.domain.model.RatingTarget
import com.zaldania.domain.model.SubscriptionPlan
import com.zaldania.domain.model.User
import com.zaldania.domain.model.UserRole
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

/**
 * Maps between domain models and Firebase-friendly Maps.
 */
object FirebaseMappers {

    // ---------- User ----------
    fun userToMap(u: User): Map<String, Any?> = mapOf(
        "id" to u.id,
        "name" to u.name,
        "email" to u.email,
        "phone" to u.phone,
        "role" to u.role.name,
        "specialty" to u.specialty,
        "consultationFee" to u.consultationFee,
        "subscriptionActive" to u.subscriptionActive,
        "subscriptionPlan" to u.subscriptionPlan?.name,
        "subscriptionExpiresAt" to u.subscriptionExpiresAt?.toString(),
        "averageRating" to u.averageRating,
        "ratingCount" to u.ratingCount,
        "address" to u.address,
        "photoUri" to u.photoUri
    )

    /**
     * A missing or unknown role becomes PATIENT. A bad `subscriptionPlan` or
     * `subscriptionExpiresAt` becomes null rather than a default, so neither field is ever
     * replaced with today's date. Counts go through `toInt()`, which truncates: a stored
     * `ratingCount` of 4.7 reads as 4. A Long 4 stored as `consultationFee` reads as 4.0.
     */
    fun userFromMap(m: Map<String, Any?>): User = User(
        id = m["id"] as? String ?: "",
        name = m["name"] as? String ?: "",
        email = m["email"] as? String ?: "",
        phone = m["phone"] as? String ?: "",
        role = (m["role"] as? String)?.let { runCatching { UserRole.valueOf(it) }.getOrNull() } ?: UserRole.PATIENT,
        specialty = m["specialty"] as? String,
        consultationFee = (m["consultationFee"] as? Number)?.toDouble() ?: 0.0,
        subscriptionActive = m["subscriptionActive"] as? Boolean ?: false,
        subscriptionPlan = (m["subscriptionPlan"] as? String)?.let { runCatching { SubscriptionPlan.valueOf(it) }.getOrNull() },
        subscriptionExpiresAt = (m["subscriptionExpiresAt"] as? String)?.let { runCatching { LocalDate.parse(it) }.getOrNull() },
        averageRating = (m["averageRating"] as? Number)?.toDouble() ?: 0.0,
        ratingCount = (m["ratingCount"] as? Number)?.toInt() ?: 0,
        address = m["address"] as? String ?: "",
        photoUri = m["photoUri"] as? String
    )

    // ---------- Clinic ----------
    fun clinicToMap(c: Clinic): Map<String, Any?> = mapOf(
        "id" to c.id, "doctorId" to c.doctorId, "name" to c.name,
        "address" to c.address, "city" to c.city,
        "latitude" to c.latitude, "longitude" to c.longitude,
        "phone" to c.phone, "workingHours" to c.workingHours,
        "description" to c.description,
        "openTime" to c.openTime, "closeTime" to c.closeTime,
        "averageRating" to c.averageRating, "ratingCount" to c.ratingCount
    )

    /**
     * Every field comes back non-null. Missing coordinates read as 0.0, which cannot be told apart
     * from a clinic stored at latitude 0 and longitude 0. `openTime` and `closeTime` are kept as
     * raw strings and are not checked for time format.
     */
    fun clinicFromMap(m: Map<String, Any?>): Clinic = Clinic(
        id = m["id"] as? String ?: "",
        doctorId = m["doctorId"] as? String ?: "",
        name = m["name"] as? String ?: "",
        address = m["address"] as? String ?: "",
        city = m["city"] as? String ?: "",
        latitude = (m["latitude"] as? Number)?.toDouble() ?: 0.0,
        longitude = (m["longitude"] as? Number)?.toDouble() ?: 0.0,
        phone = m["phone"] as? String ?: "",
        workingHours = m["workingHours"] as? String ?: "",
        description = m["description"] as? String ?: "",
        openTime = m["openTime"] as? String ?: "",
        closeTime = m["closeTime"] as? String ?: "",
        averageRating = (m["averageRating"] as? Number)?.toDouble() ?: 0.0,
        ratingCount = (m["ratingCount"] as? Number)?.toInt() ?: 0
    )

    // ---------- Appointment ----------
    fun appointmentToMap(a: Appointment): Map<String, Any?> = mapOf(
        "id" to a.id, "clinicId" to a.clinicId, "doctorId" to a.doctorId,
        "patientId" to a.patientId, "patientName" to a.patientName,
        "date" to a.date.toString(), "time" to a.time.toString(),
        "notes" to a.notes, "status" to a.status.name
    )

    /**
     * A missing or bad date becomes today through `parseDate`, and a bad time becomes noon. A
     * stored appointment with corrupt fields therefore still shows up, with a made-up slot.
     * `LocalTime.toString` drops zero seconds, for example writing "09:30", and `LocalTime.parse`
     * accepts that form, so times survive a write and read round trip. An unknown status reads as
     * PENDING.
     */
    fun appointmentFromMap(m: Map<String, Any?>): Appointment = Appointment(
        id = m["id"] as? String ?: "",
        clinicId = m["clinicId"] as? String ?: "",
        doctorId = m["doctorId"] as? String ?: "",
        patientId = m["patientId"] as? String ?: "",
        patientName = m["patientName"] as? String ?: "",
        date = parseDate(m["date"]),
        time = (m["time"] as? String)?.let { runCatching { LocalTime.parse(it) }.getOrNull() } ?: LocalTime.NOON,
        notes = m["notes"] as? String ?: "",
        status = enumOrDefault(m["status"], AppointmentStatus.PENDING)
    )

    // ---------- Consultation ----------
    fun consultationToMap(c: Consultation): Map<String, Any?> = mapOf(
        "id" to c.id, "doctorId" to c.doctorId, "patientId" to c.patientId,
        "patientName" to c.patientName, "doctorName" to c.doctorName,
        "fee" to c.fee, "platformFee" to c.platformFee,
        "doctorEarnings" to c.doctorEarnings, "status" to c.status.name,
        "createdAt" to c.createdAt.toString()
    )

    /**
     * `fee`, `platformFee` and `doctorEarnings` are each read on their own and never recomputed
     * from one another, so whatever split was stored is returned as is. A bad `createdAt` becomes
     * the current time at the moment of reading, so reading the same corrupt record twice gives
     * two different timestamps and can change its place when results are sorted by time.
     */
    fun consultationFromMap(m: Map<String, Any?>): Consultation = Consultation(
        id = m["id"] as? String ?: "",
        doctorId = m["doctorId"] as? String ?: "",
        patientId = m["patientId"] as? String ?: "",
        patientName = m["patientName"] as? String ?: "",
        doctorName = m["doctorName"] as? String ?: "",
        fee = (m["fee"] as? Number)?.toDouble() ?: 0.0,
        platformFee = (m["platformFee"] as? Number)?.toDouble() ?: 0.0,
        doctorEarnings = (m["doctorEarnings"] as? Number)?.toDouble() ?: 0.0,
        status = enumOrDefault(m["status"], ConsultationStatus.REQUESTED),
        createdAt = parseDateTime(m["createdAt"])
    )

    // ---------- Chat message ----------
    fun messageToMap(msg: ChatMessage): Map<String, Any?> = mapOf(
        "id" to msg.id, "consultationId" to msg.consultationId,
        "senderId" to msg.senderId, "senderName" to msg.senderName,
        "content" to msg.content, "type" to msg.type.name,
        "mediaUri" to msg.mediaUri, "videoDurationSec" to msg.videoDurationSec,
        "sentAt" to msg.sentAt.toString()
    )

    /**
     * An unknown type reads as TEXT. A missing duration reads as 0. `mediaUri` stays null when it
     * is absent. `sentAt` falls back to the current time, so a message with a bad timestamp sorts
     * as the newest one each time it is read.
     */
    fun messageFromMap(m: Map<String, Any?>): ChatMessage = ChatMessage(
        id = m["id"] as? String ?: "",
        consultationId = m["consultationId"] as? String ?: "",
        senderId = m["senderId"] as? String ?: "",
        senderName = m["senderName"] as? String ?: "",
        content = m["content"] as? String ?: "",
        type = enumOrDefault(m["type"], MessageType.TEXT),
        mediaUri = m["mediaUri"] as? String,
        videoDurationSec = (m["videoDurationSec"] as? Number)?.toInt() ?: 0,
        sentAt = parseDateTime(m["sentAt"])
    )

    // ---------- Post ----------
    fun postToMap(p: Post): Map<String, Any?> = mapOf(
        "id" to p.id, "doctorId" to p.doctorId, "content" to p.content,
        "imageUri" to p.imageUri, "pinned" to p.pinned,
        "createdAt" to p.createdAt.toString()
    )

    /**
     * A missing `pinned` flag reads as false, so the post is treated as unpinned. `imageUri` stays
     * null when it is absent. A bad `createdAt` falls back to the current time.
     */
    fun postFromMap(m: Map<String, Any?>): Post = Post(
        id = m["id"] as? String ?: "",
        doctorId = m["doctorId"] as? String ?: "",
        content = m["content"] as? String ?: "",
        imageUri = m["imageUri"] as? String,
        pinned = m["pinned"] as? Boolean ?: false,
        createdAt = parseDateTime(m["createdAt"])
    )

    // ---------- Rating ----------
    fun ratingToMap(r: Rating): Map<String, Any?> = mapOf(
        "id" to r.id, "patientId" to r.patientId, "patientName" to r.patientName,
        "targetId" to r.targetId, "targetType" to r.targetType.name,
        "stars" to r.stars, "comment" to r.comment, "createdAt" to r.createdAt.toString()
    )

    /**
     * `stars` is taken as any number truncated to an Int, with no range check, so a stored 4.9
     * reads as 4 and a missing value as 0. An unknown `targetType` reads as CLINIC.
     */
    fun ratingFromMap(m: Map<String, Any?>): Rating = Rating(
        id = m["id"] as? String ?: "",
        patientId = m["patientId"] as? String ?: "",
        patientName = m["patientName"] as? String ?: "",
        targetId = m["targetId"] as? String ?: "",
        targetType = enumOrDefault(m["targetType"], RatingTarget.CLINIC),
        stars = (m["stars"] as? Number)?.toInt() ?: 0,
        comment = m["comment"] as? String ?: "",
        createdAt = parseDateTime(m["createdAt"])
    )

    // ---------- Payment ----------
    fun paymentToMap(p: Payment): Map<String, Any?> = mapOf(
        "id" to p.id, "userId" to p.userId, "amountUsd" to p.amountUsd,
        "purpose" to p.purpose.name, "cardLast4" to p.cardLast4,
        "createdAt" to p.createdAt.toString()
    )

    /**
     * `cardLast4` is read only as a string, so a value stored as a number reads as an empty
     * string. Keeping it a string preserves leading zeros that a numeric form would drop. An
     * unknown purpose reads as CONSULTATION. `amountUsd` accepts any numeric type and reads 0.0
     * when missing.
     */
    fun paymentFromMap(m: Map<String, Any?>): Payment = Payment(
        id = m["id"] as? String ?: "",
        userId = m["userId"] as? String ?: "",
        amountUsd = (m["amountUsd"] as? Number)?.toDouble() ?: 0.0,
        purpose = enumOrDefault(m["purpose"], PaymentPurpose.CONSULTATION),
        cardLast4 = m["cardLast4"] as? String ?: "",
        createdAt = parseDateTime(m["createdAt"])
    )

    // ---------- Notification ----------
    fun notificationToMap(n: AppNotification): Map<String, Any?> = mapOf(
        "id" to n.id, "userId" to n.userId, "title" to n.title, "body" to n.body,
        "read" to n.read, "createdAt" to n.createdAt.toString()
    )

    /**
     * A missing `read` flag reads as false, so the notification is shown as unread. A bad
     * `createdAt` falls back to the current time, which places it among the newest notifications.
     */
    fun notificationFromMap(m: Map<String, Any?>): AppNotification = AppNotification(
        id = m["id"] as? String ?: "",
        userId = m["userId"] as? String ?: "",
        title = m["title"] as? String ?: "",
        body = m["body"] as? String ?: "",
        read = m["read"] as? Boolean ?: false,
        createdAt = parseDateTime(m["createdAt"])
    )

    // Unknown or missing enum names fall back to the given default.
    private inline fun <reified E : Enum<E>> enumOrDefault(value: Any?, default: E): E =
        (value as? String)?.let { runCatching { enumValueOf<E>(it) }.getOrNull() } ?: default

    // Missing or malformed dates fall back to the current date.
    private fun parseDate(value: Any?): LocalDate =
        (value as? String)?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: LocalDate.now()

    // Missing or malformed timestamps fall back to the current time.
    private fun parseDateTime(value: Any?): LocalDateTime =
        (value as? String)?.let { runCatching { LocalDateTime.parse(it) }.getOrNull() } ?: LocalDateTime.now()
}
