/*
 * AppViewModel exposes the state of one AppRepository, which it builds from
 * FirebaseBackend.createIfAvailable and SecurePrefs, to the UI and passes user actions through to
 * it. Auth calls run in viewModelScope and report back through callbacks. Actions that need a
 * signed-in user read currentUser and quietly do nothing when it is null. Payment is a two-step
 * flow: a start*Payment call stores what is pending, then processPayment validates the card,
 * records the amount that pendingAmountUsd derives from that stored state, runs the pending action
 * and clears it.
 */
package com.zaldania.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.data.local.SecurePrefs
import com.zaldania.data.repository.AppRepository
import com.zaldania.domain.AppConfig
import com.zaldania.domain.AppCurrency
import com.zaldania.domain.AppLanguage
import com.zaldania.domain.CardError
import com.zaldania.domain.CardValidator
import com.zaldania.domain.Pricing
import com.zaldania.domain.ThemeMode
import com.zaldania.domain.model.AppNotification
import com.zaldania.domain.model.Appointment
import com.zaldania.domain.model.AppointmentStatus
import com.zaldania.domain.model.ChatMessage
import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.Consultation
import com.zaldania.domain.model.MessageType
import com.zaldania.domain.model.PaymentPurpose
import com.zaldania.domain.model.Post
import com.zaldania.domain.model.Rating
import com.zaldania.domain.model.RatingTarget
import com.zaldania.domain.model.SubscriptionPlan
import com.zaldania.domain.model.User
import com.zaldania.domain.model.UserRole
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.LocalTime

class AppViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Built once per ViewModel; every flow and call below goes through this single instance.
     */
    private val repository = AppRepository(
        FirebaseBackend.createIfAvailable(application),
        SecurePrefs(application)
    )

    /**
     * These are the repository's own flows, exposed again without copies, so collectors see
     * repository updates directly.
     */
    val currentUser: StateFlow<User?> = repository.currentUser
    val doctors: StateFlow<List<User>> = repository.doctors
    val clinics: StateFlow<List<Clinic>> = repository.clinics
    val appointments: StateFlow<List<Appointment>> = repository.appointments
    val consultations: StateFlow<List<Consultation>> = repository.consultations
    val messages: StateFlow<List<ChatMessage>> = repository.messages
    val ratings: StateFlow<List<Rating>> = repository.ratings
    val language: StateFlow<AppLanguage> = repository.language
    val currency: StateFlow<AppCurrency> = repository.currency
    val themeMode: StateFlow<ThemeMode> = repository.themeMode
    val posts: StateFlow<List<Post>> = repository.posts
    val notifications: StateFlow<List<AppNotification>> = repository.notifications

    fun isCloudConnected() = repository.isCloudConnected

    // Preferences
    fun setLanguage(language: AppLanguage) = repository.setLanguage(language)
    fun setCurrency(currency: AppCurrency) = repository.setCurrency(currency)
    fun setThemeMode(mode: ThemeMode) = repository.setThemeMode(mode)
    /**
     * The amount is in the selected currency and is converted with the current currency's toUsd
     * before storing. updateConsultationFee, by contrast, passes its value straight through.
     */
    fun updateConsultationFeeLocal(amountLocal: Double) =
        repository.updateConsultationFee(currency.value.toUsd(amountLocal))

    // Auth
    fun login(email: String, password: String, onResult: (String?) -> Unit) {
        // The callback runs inside the coroutine, so it is skipped if the scope is cancelled
        // before login returns.
        viewModelScope.launch { onResult(repository.login(email, password)) }
    }

    fun registerPatient(name: String, email: String, phone: String, password: String, onResult: (String?) -> Unit) {
        viewModelScope.launch { onResult(repository.registerPatient(name, email, phone, password)) }
    }

    fun registerDoctor(name: String, email: String, phone: String, specialty: String, password: String, onResult: (String?) -> Unit) {
        viewModelScope.launch { onResult(repository.registerDoctor(name, email, phone, specialty, password)) }
    }

    /**
     * onDone gets no result and is called only after loginWithGoogle has returned.
     */
    fun loginWithGoogle(name: String, email: String, role: UserRole, onDone: () -> Unit) {
        viewModelScope.launch {
            repository.loginWithGoogle(name, email, role)
            onDone()
        }
    }

    fun logout() = repository.logout()

    // Subscription
    fun subscribe(plan: SubscriptionPlan) = repository.subscribeDoctor(plan)

    // ----- Payments (amounts derive from domain rules, never from the UI) -----

    /** Amount (USD, canonical) pending payment for the purpose. */
    fun pendingAmountUsd(purpose: PaymentPurpose): Double = when (purpose) {
        // Each branch reads only the pending field for its own purpose. If that field is unset,
        // the amount is 0.0.
        PaymentPurpose.CONSULTATION -> pendingConsultDoctor?.consultationFee ?: 0.0
        // The fee is looked up from the current doctors snapshot by id. A doctor missing from that
        // list gives 0.0 even when a booking is pending.
        PaymentPurpose.APPOINTMENT ->
            pendingBooking?.let { getDoctor(it.doctorId)?.consultationFee } ?: 0.0
        PaymentPurpose.SUBSCRIPTION -> pendingSubscriptionPlan?.let { Pricing.planPrice(it) } ?: 0.0
    }

    /**
     * Validates the card and, on success, records the payment and runs the pending action.
     * Returns a [CardError] to show the user, or null on success.
     */
    fun processPayment(
        purpose: PaymentPurpose,
        cardNumber: String,
        cardHolder: String,
        expiry: String,
        cvv: String
    ): CardError? {
        // A CardError returns before anything is recorded or cleared, so the pending state
        // survives a rejected card and the user can retry.
        CardValidator.validate(cardNumber, cardHolder, expiry, cvv)?.let { return it }
        // This must run before the pending fields are cleared below, since pendingAmountUsd reads
        // them.
        val amount = pendingAmountUsd(purpose)
        // Non-digits are dropped first, so "4111 1111 1111 1234" gives "1234". Input with fewer
        // than four digits keeps all of them.
        val lastFour = cardNumber.filter { it.isDigit() }.takeLast(4)
        repository.recordPayment(amount, purpose, lastFour)
        when (purpose) {
            // Only clears the pending doctor. The consultation itself is created by a separate
            // confirmPaidConsultation call.
            PaymentPurpose.CONSULTATION -> pendingConsultDoctor = null
            PaymentPurpose.APPOINTMENT -> {
                // Replays the stored booking arguments through bookAppointment, which takes the
                // patient from currentUser.
                pendingBooking?.let { bookAppointment(it.clinic, it.doctorId, it.date, it.time, it.notes) }
                pendingBooking = null
            }
            PaymentPurpose.SUBSCRIPTION -> {
                // Applies the plan exactly as subscribe does, then clears it.
                pendingSubscriptionPlan?.let { repository.subscribeDoctor(it) }
                pendingSubscriptionPlan = null
            }
        }
        // Null signals success to the caller.
        return null
    }

    // Pending booking data holder (pre-payment)
    data class PendingBooking(
        val clinic: Clinic,
        val doctorId: String,
        val date: LocalDate,
        val time: LocalTime,
        val notes: String
    )

    /**
     * Only the start*Payment methods and processPayment change these fields. Each holds at most
     * one item per purpose, and a new start call overwrites the previous one.
     */
    var pendingBooking: PendingBooking? = null
        private set
    var pendingConsultDoctor: User? = null
        private set
    var pendingSubscriptionPlan: SubscriptionPlan? = null
        private set

    /**
     * Nothing is booked here; the booking happens only when processPayment succeeds for
     * APPOINTMENT.
     */
    fun startBookingPayment(clinic: Clinic, doctorId: String, date: LocalDate, time: LocalTime, notes: String) {
        pendingBooking = PendingBooking(clinic, doctorId, date, time, notes)
    }

    fun startConsultationPayment(doctor: User) {
        pendingConsultDoctor = doctor
    }

    fun startSubscriptionPayment(plan: SubscriptionPlan) {
        pendingSubscriptionPlan = plan
    }

    /**
     * Same result as requestConsultation, including null when no user is signed in.
     */
    fun confirmPaidConsultation(doctor: User): Consultation? {
        return requestConsultation(doctor)
    }

    // Notifications
    fun notificationsForUser(userId: String) = repository.notificationsForUser(userId)
    fun unreadCount(userId: String) = repository.unreadCount(userId)
    fun markNotificationsRead(userId: String) = repository.markNotificationsRead(userId)

    // Doctor
    fun updateConsultationFee(fee: Double) = repository.updateConsultationFee(fee)
    fun addClinic(clinic: Clinic) = repository.addClinic(clinic)
    fun updateClinic(clinic: Clinic) = repository.updateClinic(clinic)

    // Booking
    fun bookAppointment(
        clinic: Clinic,
        doctorId: String,
        date: LocalDate,
        time: LocalTime,
        notes: String
    ) {
        // Patient id and name come from the signed-in user, not from the caller, so only doctor,
        // clinic, date, time and notes are chosen by the UI.
        val user = currentUser.value ?: return
        repository.bookAppointment(
            Appointment(
                clinicId = clinic.id,
                doctorId = doctorId,
                patientId = user.id,
                patientName = user.name,
                date = date,
                time = time,
                notes = notes
            )
        )
    }

    fun updateAppointmentStatus(id: String, status: AppointmentStatus) =
        repository.updateAppointmentStatus(id, status)

    // Consultations
    fun requestConsultation(doctor: User): Consultation? {
        // Null when nobody is signed in; otherwise the result is whatever the repository returns.
        val user = currentUser.value ?: return null
        return repository.requestConsultation(doctor, user)
    }

    fun acceptConsultation(id: String) = repository.acceptConsultation(id)
    fun completeConsultation(id: String) = repository.completeConsultation(id)

    fun sendMessage(consultationId: String, content: String) {
        // Without a signed-in user the text is dropped with no signal to the caller.
        val user = currentUser.value ?: return
        repository.sendMessage(
            ChatMessage(
                consultationId = consultationId,
                senderId = user.id,
                senderName = user.name,
                content = content
            )
        )
    }

    /** Sends an image or video. Videos longer than 300 seconds (5 minutes) are rejected. */
    fun sendMediaMessage(
        consultationId: String,
        type: MessageType,
        mediaUri: String,
        videoDurationSec: Int
    ): Boolean {
        // Returns false when nobody is signed in, the same value a too-long video gets, so callers
        // cannot tell the two cases apart.
        val user = currentUser.value ?: return false
        // The limit applies only to VIDEO. An image is sent whatever videoDurationSec says. A
        // video exactly at AppConfig.MAX_VIDEO_DURATION_SEC passes, while one second over returns
        // false.
        if (type == MessageType.VIDEO && videoDurationSec > AppConfig.MAX_VIDEO_DURATION_SEC) return false
        // Media messages carry empty content; the payload is the mediaUri, along with the duration
        // as given.
        repository.sendMessage(
            ChatMessage(
                consultationId = consultationId,
                senderId = user.id,
                senderName = user.name,
                content = "",
                type = type,
                mediaUri = mediaUri,
                videoDurationSec = videoDurationSec
            )
        )
        // True means the message was handed to the repository.
        return true
    }

    fun updateDoctorProfile(name: String, specialty: String, address: String, photoUri: String?) =
        repository.updateDoctorProfile(name, specialty, address, photoUri)

    // Posts
    fun addPost(content: String, imageUri: String?) {
        // The post is always owned by the signed-in user's id.
        val user = currentUser.value ?: return
        repository.addPost(Post(doctorId = user.id, content = content, imageUri = imageUri))
    }

    fun togglePinPost(postId: String) = repository.togglePinPost(postId)
    fun deletePost(postId: String) = repository.deletePost(postId)
    fun postsForDoctor(doctorId: String) = repository.postsForDoctor(doctorId)

    // Ratings
    fun addRating(targetId: String, targetType: RatingTarget, stars: Int, comment: String) {
        // Stars and comment are passed through unchecked; the patient identity comes from
        // currentUser.
        val user = currentUser.value ?: return
        repository.addRating(
            Rating(
                patientId = user.id,
                patientName = user.name,
                targetId = targetId,
                targetType = targetType,
                stars = stars,
                comment = comment
            )
        )
    }

    // Queries
    fun clinicsForDoctor(doctorId: String) = repository.clinicsForDoctor(doctorId)
    fun appointmentsForUser(userId: String, role: UserRole) = repository.appointmentsForUser(userId, role)
    fun consultationsForUser(userId: String, role: UserRole) = repository.consultationsForUser(userId, role)
    fun messagesForConsultation(consultationId: String) = repository.messagesForConsultation(consultationId)
    fun ratingsForTarget(targetId: String) = repository.ratingsForTarget(targetId)
    /**
     * A linear scan of the current snapshot. It returns null if the list has not loaded yet or has
     * no such id.
     */
    fun getDoctor(doctorId: String) = doctors.value.firstOrNull { it.id == doctorId }
    /**
     * Same lookup over clinics, so it is null until a matching clinic appears in the flow's
     * current value.
     */
    fun getClinic(clinicId: String) = clinics.value.firstOrNull { it.id == clinicId }
}
