/*
 * Wraps Firebase Auth and Cloud Firestore for the app's data. Reads come in two forms: one-off
 * suspend lookups of users, and listeners that push a whole collection as a mapped list on every
 * change. Writes go through one private save that replaces the document whose id is the record's
 * id. Every suspend call waits on the Firebase task with await, so a failed task surfaces as an
 * exception in the caller. An instance exists only when createIfAvailable finds a Firebase app.
 */
package com.zaldania.data.firebase

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.zaldania.domain.model.AppNotification
import com.zaldania.domain.model.Appointment
import com.zaldania.domain.model.ChatMessage
import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.Consultation
import com.zaldania.domain.model.Payment
import com.zaldania.domain.model.Post
import com.zaldania.domain.model.Rating
import com.zaldania.domain.model.User
import kotlinx.coroutines.tasks.await

/**
 * Cloud side of the app: accounts in Firebase Auth (email and password), data in Cloud Firestore
 * with one collection per model, each document keyed by the record's id and mapped through
 * [FirebaseMappers].
 */
class FirebaseBackend private constructor(
    private val auth: FirebaseAuth,
    private val db: FirebaseFirestore,
) {
    /**
     * Null while no one is signed in to Firebase Auth.
     */
    val currentUid: String? get() = auth.currentUser?.uid

    /**
     * Creates the Auth account and returns its uid; await rethrows a failed task, such as an email
     * already in use or a weak password, as an exception.
     */
    suspend fun registerAuth(email: String, password: String): String =
        auth.createUserWithEmailAndPassword(email, password).await().user!!.uid

    suspend fun loginAuth(email: String, password: String): String =
        auth.signInWithEmailAndPassword(email, password).await().user!!.uid

    fun logoutAuth() {
        auth.signOut()
    }

    /**
     * Null when the document does not exist, since a missing snapshot has no data.
     */
    suspend fun loadUser(uid: String): User? =
        db.collection(USERS).document(uid).get().await().data?.let(FirebaseMappers::userFromMap)

    /**
     * Exact match on the stored email field; if several documents match, the first one with data
     * wins, and no match gives null.
     */
    suspend fun findUserByEmail(email: String): User? =
        db.collection(USERS).whereEqualTo("email", email).get().await()
            .documents.firstNotNullOfOrNull { it.data }?.let(FirebaseMappers::userFromMap)

    /**
     * Each call registers its own snapshot listener, so calling one of these twice gives two
     * callbacks per change.
     */
    fun listenUsers(onChange: (List<User>) -> Unit) = listen(USERS, FirebaseMappers::userFromMap, onChange)
    fun listenClinics(onChange: (List<Clinic>) -> Unit) = listen(CLINICS, FirebaseMappers::clinicFromMap, onChange)
    fun listenAppointments(onChange: (List<Appointment>) -> Unit) =
        listen(APPOINTMENTS, FirebaseMappers::appointmentFromMap, onChange)
    fun listenConsultations(onChange: (List<Consultation>) -> Unit) =
        listen(CONSULTATIONS, FirebaseMappers::consultationFromMap, onChange)
    fun listenMessages(onChange: (List<ChatMessage>) -> Unit) = listen(MESSAGES, FirebaseMappers::messageFromMap, onChange)
    fun listenRatings(onChange: (List<Rating>) -> Unit) = listen(RATINGS, FirebaseMappers::ratingFromMap, onChange)
    fun listenPosts(onChange: (List<Post>) -> Unit) = listen(POSTS, FirebaseMappers::postFromMap, onChange)
    fun listenNotifications(onChange: (List<AppNotification>) -> Unit) =
        listen(NOTIFICATIONS, FirebaseMappers::notificationFromMap, onChange)

    suspend fun saveUser(user: User) = save(USERS, user.id, FirebaseMappers.userToMap(user))
    suspend fun saveClinic(clinic: Clinic) = save(CLINICS, clinic.id, FirebaseMappers.clinicToMap(clinic))
    suspend fun saveAppointment(appointment: Appointment) =
        save(APPOINTMENTS, appointment.id, FirebaseMappers.appointmentToMap(appointment))
    suspend fun saveConsultation(consultation: Consultation) =
        save(CONSULTATIONS, consultation.id, FirebaseMappers.consultationToMap(consultation))
    suspend fun saveMessage(message: ChatMessage) = save(MESSAGES, message.id, FirebaseMappers.messageToMap(message))
    suspend fun saveRating(rating: Rating) = save(RATINGS, rating.id, FirebaseMappers.ratingToMap(rating))
    suspend fun savePost(post: Post) = save(POSTS, post.id, FirebaseMappers.postToMap(post))
    suspend fun savePayment(payment: Payment) = save(PAYMENTS, payment.id, FirebaseMappers.paymentToMap(payment))
    suspend fun saveNotification(notification: AppNotification) =
        save(NOTIFICATIONS, notification.id, FirebaseMappers.notificationToMap(notification))

    suspend fun deletePost(postId: String) {
        db.collection(POSTS).document(postId).delete().await()
    }

    /**
     * set without merge options creates the document or replaces it whole, so every save helper
     * writes a complete record and a field missing from the map disappears from storage.
     */
    private suspend fun save(collection: String, id: String, data: Map<String, Any?>) {
        db.collection(collection).document(id).set(data).await()
    }

    // The whole collection, delivered on registration and again after every change; a snapshot
    // that comes with an error is skipped and the last list stays.
    private fun <T> listen(collection: String, fromMap: (Map<String, Any?>) -> T, onChange: (List<T>) -> Unit) {
        // Documents whose data is null are dropped by mapNotNull; Firestore runs the callback on
        // the main thread by default, so it may update UI state directly.
        db.collection(collection).addSnapshotListener { snapshot, _ ->
            if (snapshot != null) onChange(snapshot.documents.mapNotNull { doc -> doc.data?.let(fromMap) })
        }
    }

    companion object {
        /**
         * Collection names are the Firestore paths; renaming one points the app at a different,
         * empty collection.
         */
        private const val USERS = "users"
        private const val CLINICS = "clinics"
        private const val APPOINTMENTS = "appointments"
        private const val CONSULTATIONS = "consultations"
        private const val MESSAGES = "messages"
        private const val RATINGS = "ratings"
        private const val POSTS = "posts"
        private const val PAYMENTS = "payments"
        private const val NOTIFICATIONS = "notifications"

        /**
         * The backend of the configured Firebase project, or null when the app has none (local
         * mode). initializeApp returns the default app when one is already initialized, and
         * otherwise builds it from the google-services resources, or gives null without them.
         */
        fun createIfAvailable(application: Application): FirebaseBackend? {
            // Returns null before any Auth or Firestore instance is created, so local mode touches
            // neither service.
            val app = FirebaseApp.initializeApp(application) ?: return null
            return FirebaseBackend(FirebaseAuth.getInstance(app), FirebaseFirestore.getInstance(app))
        }
    }
}
