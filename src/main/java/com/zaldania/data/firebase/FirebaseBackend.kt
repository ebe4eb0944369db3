package com.zaldania.data.firebase

import android.app.Application
import com.zaldania.domain.model.AppNotification
import com.zaldania.domain.model.Appointment
import com.zaldania.domain.model.ChatMessage
import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.Consultation
import com.zaldania.domain.model.Payment
import com.zaldania.domain.model.Post
import com.zaldania.domain.model.Rating
import com.zaldania.domain.model.User

// PLACEHOLDER: signatures only, to be written for real.
class FirebaseBackend private constructor() {
    val currentUid: String? get() = TODO()
    suspend fun registerAuth(email: String, password: String): String = TODO()
    suspend fun loginAuth(email: String, password: String): String = TODO()
    fun logoutAuth(): Unit = TODO()
    suspend fun loadUser(uid: String): User? = TODO()
    suspend fun findUserByEmail(email: String): User? = TODO()
    fun listenUsers(onChange: (List<User>) -> Unit): Unit = TODO()
    fun listenClinics(onChange: (List<Clinic>) -> Unit): Unit = TODO()
    fun listenAppointments(onChange: (List<Appointment>) -> Unit): Unit = TODO()
    fun listenConsultations(onChange: (List<Consultation>) -> Unit): Unit = TODO()
    fun listenMessages(onChange: (List<ChatMessage>) -> Unit): Unit = TODO()
    fun listenRatings(onChange: (List<Rating>) -> Unit): Unit = TODO()
    fun listenPosts(onChange: (List<Post>) -> Unit): Unit = TODO()
    fun listenNotifications(onChange: (List<AppNotification>) -> Unit): Unit = TODO()
    suspend fun saveUser(user: User): Unit = TODO()
    suspend fun saveClinic(clinic: Clinic): Unit = TODO()
    suspend fun saveAppointment(appointment: Appointment): Unit = TODO()
    suspend fun saveConsultation(consultation: Consultation): Unit = TODO()
    suspend fun saveMessage(message: ChatMessage): Unit = TODO()
    suspend fun saveRating(rating: Rating): Unit = TODO()
    suspend fun savePost(post: Post): Unit = TODO()
    suspend fun savePayment(payment: Payment): Unit = TODO()
    suspend fun saveNotification(notification: AppNotification): Unit = TODO()
    suspend fun deletePost(postId: String): Unit = TODO()

    companion object {
        fun createIfAvailable(application: Application): FirebaseBackend? = null
    }
}
