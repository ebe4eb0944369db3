/*
 * Holds all app state in StateFlows that the UI observes, and sends every user action through a
 * method that changes the local flow first and then queues a cloud write through push.
 * Construction order matters: restoreSettings always runs, and only when a backend is given are
 * listeners registered, which overwrite the local lists with each snapshot, and a surviving Auth
 * session reloaded. Without a backend, doctors and clinics start from the companion samples,
 * accounts live in the in-memory password map and the private patient list, and the session id is
 * written to SecurePrefs. Notifications, rating averages and consultation fee splits are worked
 * out here from other flows before they are saved.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.data.local.SecurePrefs
import com.zaldania.domain.AppCurrency
import com.zaldania.domain.AppLanguage
import com.zaldania.domain.AppStrings
import com.zaldania.domain.Localization
import com.zaldania.domain.Pricing
import com.zaldania.domain.ThemeMode
import com.zaldania.domain.model.AppNotification
import com.zaldania.domain.model.Appointment
import com.zaldania.domain.model.AppointmentStatus
import com.zaldania.domain.model.ChatMessage
import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.Consultation
import com.zaldania.domain.model.ConsultationStatus
import com.zaldania.domain.model.Payment
import com.zaldania.domain.model.PaymentPurpose
import com.zaldania.domain.model.Post
import com.zaldania.domain.model.Rating
import com.zaldania.domain.model.RatingTarget
import com.zaldania.domain.model.SubscriptionPlan
import com.zaldania.domain.model.User
import com.zaldania.domain.model.UserRole

import java.time.LocalDate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * In-memory source of truth for the whole app (users, clinics, appointments, consultations, chat,
 * ratings, posts, payments, notifications, settings). Every mutation modifies the state flows
 * synchronously and then performs a best-effort write-through to the Firebase backend on an IO
 * scope — so the UI always reacts to its own actions instantly, and other devices receive the
 * change through the backend listeners registered in [attachCloudListeners].
 *
 * When no Firebase project is configured the cloud write is a no-op and the seeded sample data
 * keeps the app usable offline.
 */
class AppRepository(
    private val backend: FirebaseBackend? = null,
    private val prefs: SecurePrefs? = null,
) {
    /**
     * The IO dispatcher runs the network calls off the caller's thread, and the SupervisorJob
     * keeps one failed child coroutine from cancelling the scope and every later push.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Null means signed out. The auth methods set it, the users listener refreshes it, and the
     * subscription, profile and rating methods replace it with an updated copy.
     */
    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    /**
     * Seeded only in local mode. With a backend it stays empty until the first listenUsers
     * snapshot arrives.
     */
    private val _doctors = MutableStateFlow(if (backend == null) sampleDoctors() else emptyList())
    val doctors: StateFlow<List<User>> = _doctors.asStateFlow()

    private val _clinics = MutableStateFlow(if (backend == null) sampleClinics() else emptyList())
    val clinics: StateFlow<List<Clinic>> = _clinics.asStateFlow()

    /**
     * Starts empty in both modes. With a backend the appointments listener fills it; otherwise
     * only this instance's own calls add to it.
     */
    private val _appointments = MutableStateFlow<List<Appointment>>(emptyList())
    val appointments: StateFlow<List<Appointment>> = _appointments.asStateFlow()

    private val _consultations = MutableStateFlow<List<Consultation>>(emptyList())
    val consultations: StateFlow<List<Consultation>> = _consultations.asStateFlow()

    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages.asStateFlow()

    private val _ratings = MutableStateFlow<List<Rating>>(emptyList())
    val ratings: StateFlow<List<Rating>> = _ratings.asStateFlow()

    private val _posts = MutableStateFlow<List<Post>>(emptyList())
    val posts: StateFlow<List<Post>> = _posts.asStateFlow()

    private val _payments = MutableStateFlow<List<Payment>>(emptyList())
    val payments: StateFlow<List<Payment>> = _payments.asStateFlow()

    private val _notifications = MutableStateFlow<List<AppNotification>>(emptyList())
    val notifications: StateFlow<List<AppNotification>> = _notifications.asStateFlow()

    /**
     * Has no public flow. Local login and Google sign-in search it by email, and the users
     * listener refills it in cloud mode.
     */
    private val _patients = MutableStateFlow<List<User>>(emptyList())

    /**
     * These defaults hold until restoreSettings finds a matching saved name.
     */
    private val _language = MutableStateFlow(AppLanguage.ARABIC)
    val language: StateFlow<AppLanguage> = _language.asStateFlow()

    private val _currency = MutableStateFlow(AppCurrency.USD)
    val currency: StateFlow<AppCurrency> = _currency.asStateFlow()

    private val _themeMode = MutableStateFlow(ThemeMode.SYSTEM)
    val themeMode: StateFlow<ThemeMode> = _themeMode.asStateFlow()

    /**
     * Looked up again on each access, so every notification text is taken in the language selected
     * at the moment notify is called.
     */
    private val strings: AppStrings get() = Localization.strings(_language.value)

    // ---------- cloud / local wiring ----------

    init {
        // Property initializers and init blocks run in source order, so passwords, declared below,
        // is still unset here; nothing called from this block may read it.
        restoreSettings()
        if (backend != null) {
            attachCloudListeners(backend)
            // The profile loads asynchronously, so currentUser can stay null for a short time
            // after construction even when an Auth session exists.
            restoreCloudSession(backend)
        }
    }

    /**
     * Local-mode credentials keyed by trimmed, lowercased email. The seeded entries use the sample
     * doctors' emails, so those accounts can log in offline. The cloud branches of register and
     * login return before ever reading this map.
     */
    private val passwords = mutableMapOf("ahmed@clinic.com" to "123456", "sara@clinic.com" to "123456")

    /** True when a Firebase project is connected. */
    val isCloudConnected: Boolean get() = backend != null

    /**
     * Restores a previously chosen language, currency, and theme from encrypted local storage so
     * the app reopens exactly as the user left it.
     */
    private fun restoreSettings() {
        // Each setting is restored only when the saved string equals an enum entry's name; a
        // missing or unknown value keeps the default.
        prefs?.let { store ->
            store.language?.let { saved -> AppLanguage.entries.find { it.name == saved }?.let { _language.value = it } }
            store.currency?.let { saved -> AppCurrency.entries.find { it.name == saved }?.let { _currency.value = it } }
            store.themeMode?.let { saved -> ThemeMode.entries.find { it.name == saved }?.let { _themeMode.value = it } }
        }
    }

    private fun attachCloudListeners(backend: FirebaseBackend) {
        // UserRole has only PATIENT and DOCTOR (the when below is exhaustive without else), so
        // every user in a snapshot lands in exactly one of the two lists.
        backend.listenUsers { list ->
            _doctors.value = list.filter { it.role == UserRole.DOCTOR }
            _patients.value = list.filter { it.role == UserRole.PATIENT }
            // Keep the signed-in user's own record fresh (rating, subscription, profile) — but
            // never log them out here.
            _currentUser.update { me -> me?.let { signed -> list.firstOrNull { it.id == signed.id } ?: signed } }
        }
        backend.listenClinics { _clinics.value = it }
        backend.listenAppointments { _appointments.value = it }
        backend.listenConsultations { _consultations.value = it }
        // Snapshot order isn't relied on; sorting by sentAt gives chat screens chronological
        // order. Local sends are appended, so they stay in send order too.
        backend.listenMessages { list -> _messages.value = list.sortedBy { it.sentAt } }
        backend.listenRatings { _ratings.value = it }
        backend.listenPosts { _posts.value = it }
        backend.listenNotifications { _notifications.value = it }
    }

    /** Restores the profile of the user still signed in to Firebase Auth. */
    private fun restoreCloudSession(backend: FirebaseBackend) {
        // Without an Auth uid there is nothing to restore. Local mode does not reload a session
        // here.
        val uid = backend.currentUid ?: return
        scope.launch {
            // A thrown error or a null profile leaves currentUser as it is, normally still null.
            runCatching { backend.loadUser(uid) }.getOrNull()?.let { _currentUser.value = it }
        }
    }

    /** Fire-and-forget cloud write; a failed write is dropped. No-op when local mode is active. */
    private fun push(block: suspend FirebaseBackend.() -> Unit) {
        // runCatching swallows every exception, so the local change stays even when the cloud
        // write fails; local and cloud state can then differ until the next listener snapshot
        // replaces the list.
        val b = backend ?: return
        scope.launch { runCatching { b.block() } }
    }

    // ---------- settings ----------
    fun setLanguage(language: AppLanguage) {
        // Updates the flow first so the UI reacts at once, then stores the enum name, which
        // restoreSettings matches on the next start.
        _language.value = language
        prefs?.language = language.name
    }

    fun setCurrency(currency: AppCurrency) {
        _currency.value = currency
        prefs?.currency = currency.name
    }

    fun setThemeMode(mode: ThemeMode) {
        _themeMode.value = mode
        prefs?.themeMode = mode.name
    }

    // ---------- auth ----------

    /** Maps Firebase Auth exception text to a readable Arabic message. */
    private fun authErrorMessage(e: Throwable): String {
        // A null message becomes empty and falls through to the generic text. Checks run top to
        // bottom with case-insensitive substring matching, and the first match wins.
        val m = e.message.orEmpty()
        return when {
            m.contains("already in use", ignoreCase = true) -> "هذا البريد مسجل بالفعل — سجّل الدخول"
            m.contains("password is invalid", ignoreCase = true) -> "كلمة المرور غير صحيحة"
            m.contains("no user record", ignoreCase = true) -> "البريد الإلكتروني غير مسجل"
            m.contains("badly formatted", ignoreCase = true) -> "صيغة البريد الإلكتروني غير صحيحة"
            m.contains("at least 6 characters", ignoreCase = true) -> "كلمة المرور يجب أن تكون 6 أحرف على الأقل"
            m.contains("network", ignoreCase = true) -> "تحقق من اتصال الإنترنت"
            m.contains("credential is incorrect", ignoreCase = true) -> "البريد أو كلمة المرور غير صحيحة"
            else -> "تعذر إتمام العملية — حاول مجدداً"
        }
    }

    suspend fun registerPatient(name: String, email: String, phone: String, password: String): String? {
        val normalizedEmail = email.trim().lowercase()
        val cloud = backend
        if (cloud != null) {
            return try {
                // The Auth account is created before the profile is saved. If saveUser throws, the
                // Auth account already exists, currentUser stays unset and an error message is
                // returned.
                val uid = cloud.registerAuth(normalizedEmail, password)
                // The profile id is the Auth uid, which lets login and restoreCloudSession find it
                // later with loadUser(uid).
                val user = User(uid, name, normalizedEmail, phone, UserRole.PATIENT)
                cloud.saveUser(user)
                _currentUser.value = user
                null
            } catch (e: Exception) {
                authErrorMessage(e)
            }
        }
        // In local mode an email counts as taken only if it is a key in the password map.
        if (passwords.containsKey(normalizedEmail)) return "هذا البريد مسجل بالفعل — سجّل الدخول"
        // The id comes from User's default, since there is no Auth uid in local mode.
        val user = User(name = name, email = normalizedEmail, phone = phone, role = UserRole.PATIENT)
        passwords[normalizedEmail] = password
        // Added to the private patient list so that a later local login can find the profile by
        // email.
        _patients.update { it + user }
        _currentUser.value = user
        prefs?.sessionUserId = user.id
        return null
    }

    /**
     * Works like registerPatient but creates a DOCTOR with a specialty and adds it to the public
     * doctors list, so the new doctor appears in listings right away.
     */
    suspend fun registerDoctor(name: String, email: String, phone: String, specialty: String, password: String): String? {
        val normalizedEmail = email.trim().lowercase()
        val cloud = backend
        if (cloud != null) {
            return try {
                val uid = cloud.registerAuth(normalizedEmail, password)
                val user = User(uid, name, normalizedEmail, phone, UserRole.DOCTOR, specialty = specialty)
                cloud.saveUser(user)
                _currentUser.value = user
                null
            } catch (e: Exception) {
                authErrorMessage(e)
            }
        }
        if (passwords.containsKey(normalizedEmail)) return "هذا البريد مسجل بالفعل — سجّل الدخول"
        val user = User(name = name, email = normalizedEmail, phone = phone, role = UserRole.DOCTOR, specialty = specialty)
        passwords[normalizedEmail] = password
        _doctors.update { it + user }
        _currentUser.value = user
        prefs?.sessionUserId = user.id
        return null
    }

    suspend fun login(email: String, password: String): String? {
        val normalizedEmail = email.trim().lowercase()
        val cloud = backend
        if (cloud != null) {
            return try {
                // Auth checks the credentials and returns the uid, then the profile is loaded. An
                // Auth success with no stored profile returns the account-missing message and
                // leaves currentUser unchanged.
                val uid = cloud.loginAuth(normalizedEmail, password)
                val user = cloud.loadUser(uid)
                if (user == null) "الحساب غير موجود" else {
                    _currentUser.value = user
                    null
                }
            } catch (e: Exception) {
                authErrorMessage(e)
            }
        }
        // Checks run in a fixed order: unknown email, then wrong password, then a profile lookup
        // in doctors before patients.
        val stored = passwords[normalizedEmail] ?: return "البريد الإلكتروني غير مسجل"
        if (stored != password) return "كلمة المرور غير صحيحة"
        val user = _doctors.value.find { it.email == normalizedEmail }
            ?: _patients.value.find { it.email == normalizedEmail }
            ?: return "الحساب غير موجود"
        _currentUser.value = user
        prefs?.sessionUserId = user.id
        return null
    }

    /**
     * Signs in a user who authenticated with Google. The account is matched by email and created
     * with the given role on first sign-in.
     */
    suspend fun loginWithGoogle(name: String, email: String, role: UserRole) {
        val normalizedEmail = email.trim().lowercase()
        val cloud = backend
        if (cloud != null) {
            // A failed lookup is treated as "not found", so a new record is created. For an
            // existing account the role argument is ignored.
            val existing = runCatching { cloud.findUserByEmail(normalizedEmail) }.getOrNull()
            if (existing != null) {
                _currentUser.value = existing
                return
            }
            // The id comes from User's default, not from an Auth uid. Because saveUser is wrapped
            // in runCatching, the user is signed in locally even if the save fails.
            val user = User(name = name, email = normalizedEmail, phone = "", role = role)
            runCatching { cloud.saveUser(user) }
            _currentUser.value = user
            return
        }
        // Matches by email in doctors first, then patients. The role argument is used only when no
        // match is found.
        val existing = _doctors.value.find { it.email == normalizedEmail } ?: _patients.value.find { it.email == normalizedEmail }
        if (existing != null) {
            _currentUser.value = existing
            prefs?.sessionUserId = existing.id
            return
        }
        val user = User(name = name, email = normalizedEmail, phone = "", role = role)
        // Exhaustive over both roles, so each new user goes into the list that matches its role.
        when (role) {
            UserRole.PATIENT -> _patients.update { it + user }
            UserRole.DOCTOR -> _doctors.update { it + user }
        }
        _currentUser.value = user
        prefs?.sessionUserId = user.id
    }

    /**
     * Signs out of Auth, clears the stored session, then nulls the user. The data flows such as
     * appointments and messages are left as they are.
     */
    fun logout() {
        backend?.logoutAuth()
        prefs?.clearSession()
        _currentUser.value = null
    }

    // ---------- subscriptions ----------
    fun subscribeDoctor(plan: SubscriptionPlan) {
        // Returns silently when no one is signed in or the user isn't a doctor; nothing is charged
        // or checked here.
        val me = _currentUser.value ?: return
        if (me.role != UserRole.DOCTOR) return
        // Expiry counts from today; plusMonths moves to the last valid day of the next month when
        // the same day doesn't exist there.
        val expiry = when (plan) {
            SubscriptionPlan.MONTHLY -> LocalDate.now().plusMonths(1)
            SubscriptionPlan.YEARLY -> LocalDate.now().plusYears(1)
        }
        // The same updated object replaces both currentUser and the doctor's entry in the list, so
        // the profile screens and the listings agree.
        val updated = me.copy(subscriptionActive = true, subscriptionPlan = plan, subscriptionExpiresAt = expiry)
        _currentUser.value = updated
        _doctors.update { list -> list.map { if (it.id == me.id) updated else it } }
        push { saveUser(updated) }
    }

    // ---------- doctor management ----------
    fun updateConsultationFee(fee: Double) {
        // Has no role check. The list map changes only an entry with the same id, so for a patient
        // only currentUser changes.
        val me = _currentUser.value ?: return
        val updated = me.copy(consultationFee = fee)
        _currentUser.value = updated
        _doctors.update { list -> list.map { if (it.id == me.id) updated else it } }
        push { saveUser(updated) }
    }

    /** Saves the doctor's editable profile — name, specialty, address, and an optional new photo. */
    fun updateDoctorProfile(name: String, specialty: String, address: String, photoUri: String?) {
        val me = _currentUser.value ?: return
        val updated = me.copy(
            name = name,
            specialty = specialty,
            address = address,
            photoUri = photoUri ?: me.photoUri,
        )
        _currentUser.value = updated
        _doctors.update { list -> list.map { if (it.id == me.id) updated else it } }
        push { saveUser(updated) }
    }

    /**
     * The post is stored as given; its id and doctorId come from the caller.
     */
    fun addPost(post: Post) {
        _posts.update { it + post }
        push { savePost(post) }
    }

    /** Toggles a post's pinned state — pinned posts stay at the top of the feed. */
    fun togglePinPost(postId: String) {
        // Flips pinned on every post with this id, then reads the result back to push it. An
        // unknown id changes nothing and sends no write.
        _posts.update { list -> list.map { if (it.id == postId) it.copy(pinned = !it.pinned) else it } }
        val updated = _posts.value.find { it.id == postId } ?: return
        push { savePost(updated) }
    }

    /** Removes a post from the doctor's feed (and from the backend). */
    fun deletePost(postId: String) {
        _posts.update { list -> list.filterNot { it.id == postId } }
        // Here this is the FirebaseBackend receiver of the push block, so the backend's delete is
        // called and not this repository's method of the same name.
        push { this.deletePost(postId) }
    }

    /**
     * Sorts pinned posts before unpinned ones, then newest first within each group. For example,
     * an old pinned post comes before a new unpinned one.
     */
    fun postsForDoctor(doctorId: String): List<Post> =
        _posts.value.filter { it.doctorId == doctorId }
            .sortedWith(compareByDescending<Post> { it.pinned }.thenByDescending { it.createdAt })

    // ---------- clinics ----------
    fun addClinic(clinic: Clinic) {
        // Ids aren't checked, so adding a clinic whose id already exists leaves two local entries.
        _clinics.update { it + clinic }
        push { saveClinic(clinic) }
    }

    fun updateClinic(clinic: Clinic) {
        // An unknown id leaves the local list unchanged, but the clinic is still sent to the
        // backend.
        _clinics.update { list -> list.map { if (it.id == clinic.id) clinic else it } }
        push { saveClinic(clinic) }
    }

    // ---------- notifications ----------
    /** Creates + persists an in-app notification addressed to [userId]. */
    private fun notify(userId: String, title: String, body: String) {
        // The id, timestamp and read flag come from AppNotification's defaults; the recipient sees
        // it through the notifications listener on their device.
        val notification = AppNotification(userId = userId, title = title, body = body)
        _notifications.update { it + notification }
        push { saveNotification(notification) }
    }

    fun notificationsForUser(userId: String): List<AppNotification> =
        _notifications.value.filter { it.userId == userId }.sortedByDescending { it.createdAt }

    /**
     * Counts only the given user's notifications whose read flag is false.
     */
    fun unreadCount(userId: String): Int = _notifications.value.count { it.userId == userId && !it.read }

    fun markNotificationsRead(userId: String) {
        _notifications.update { list -> list.map { if (it.userId == userId) it.copy(read = true) else it } }
        // Takes all of the user's notifications after the update, including ones that were already
        // read, and saves them one by one in a single coroutine. An exception stops the remaining
        // saves, because runCatching wraps the whole block.
        val readList = _notifications.value.filter { it.userId == userId }
        push { readList.forEach { saveNotification(it) } }
    }

    // ---------- payments ----------
    fun recordPayment(amountUsd: Double, purpose: PaymentPurpose, cardLast4: String) {
        // Does nothing when signed out, so every payment is tied to the current user's id.
        val me = _currentUser.value ?: return
        val payment = Payment(userId = me.id, amountUsd = amountUsd, purpose = purpose, cardLast4 = cardLast4)
        _payments.update { it + payment }
        push { savePayment(payment) }
        // The body always formats the amount in USD, whatever currency is selected: card "4242"
        // and 50.0 give "**** 4242 — " followed by USD.format(50.0).
        notify(me.id, strings.notifBodyPaymentCompleted, "**** $cardLast4 — ${AppCurrency.USD.format(amountUsd)}")
    }

    // ---------- appointments ----------
    fun bookAppointment(appointment: Appointment) {
        // The new appointment is added and pushed before the doctor is notified; the body is the
        // patient name, then date and time.
        _appointments.update { it + appointment }
        push { saveAppointment(appointment) }
        notify(appointment.doctorId, strings.notifTitleBookingNew, "${appointment.patientName} • ${appointment.date} ${appointment.time}")
    }

    fun updateAppointmentStatus(appointmentId: String, status: AppointmentStatus) {
        // Updates the local record and then reads it back. An unknown id stops before the push and
        // the notification. Statuses other than CONFIRMED and CANCELLED are saved without
        // notifying anyone.
        _appointments.update { list ->
            list.map { if (it.id == appointmentId) it.copy(status = status) else it }
        }
        val appt = _appointments.value.find { it.id == appointmentId } ?: return
        push { saveAppointment(appt) }
        when (status) {
            AppointmentStatus.CONFIRMED ->
                notify(appt.patientId, strings.notifBodyBookingConfirmed, "${appt.date} ${appt.time}")
            AppointmentStatus.CANCELLED ->
                notify(appt.patientId, strings.notifBodyBookingCancelled, "${appt.date} ${appt.time}")
            else -> Unit
        }
    }

    // ---------- consultations / chat ----------
    fun requestConsultation(doctor: User, patient: User): Consultation {
        // Pricing splits the doctor's current fee into total, platform share and doctor earnings.
        // The values are copied into the Consultation, so a later change to the doctor's fee
        // leaves existing consultations as they were.
        val breakdown = Pricing.consultationBreakdown(doctor.consultationFee)
        val c = Consultation(
            doctorId = doctor.id,
            patientId = patient.id,
            patientName = patient.name,
            doctorName = doctor.name,
            fee = breakdown.totalFee,
            platformFee = breakdown.platformFee,
            doctorEarnings = breakdown.doctorEarnings,
            status = ConsultationStatus.REQUESTED,
        )
        // The new consultation is returned so the caller can use its id, for example to open its
        // chat.
        _consultations.update { it + c }
        push { saveConsultation(c) }
        notify(doctor.id, strings.notifTitleRequestNew, patient.name)
        return c
    }

    fun acceptConsultation(consultationId: String) {
        _consultations.update { list ->
            list.map { if (it.id == consultationId) it.copy(status = ConsultationStatus.ACTIVE) else it }
        }
        // An unknown id stops here, with no cloud write and no notification to the patient.
        val consult = _consultations.value.find { it.id == consultationId } ?: return
        push { saveConsultation(consult) }
        notify(consult.patientId, strings.notifBodyRequestAccepted, consult.doctorName)
    }

    /**
     * Unlike acceptance, completion notifies nobody; it only updates the status and saves the
     * record.
     */
    fun completeConsultation(consultationId: String) {
        _consultations.update { list ->
            list.map { if (it.id == consultationId) it.copy(status = ConsultationStatus.COMPLETED) else it }
        }
        val done = _consultations.value.find { it.id == consultationId } ?: return
        push { saveConsultation(done) }
    }

    /**
     * The message is always stored and pushed, even when no local consultation matches its
     * consultationId. Only the notification depends on finding the consultation.
     */
    fun sendMessage(message: ChatMessage) {
        _messages.update { it + message }
        push { saveMessage(message) }
        // Notify the other party in the consultation.
        val consult = _consultations.value.find { it.id == message.consultationId } ?: return
        // A message from the patient goes to the doctor; any other sender's message goes to the
        // patient.
        val recipient = if (message.senderId == consult.patientId) consult.doctorId else consult.patientId
        notify(recipient, strings.notifTitleMessageNew, message.senderName)
    }

    /**
     * Keeps list order, which is by sentAt after a listener snapshot and by send order for local
     * appends.
     */
    fun messagesForConsultation(consultationId: String): List<ChatMessage> =
        _messages.value.filter { it.consultationId == consultationId }

    // ---------- ratings ----------
    fun addRating(rating: Rating) {
        // The rating is stored first, so the recalculation below includes it in the average.
        _ratings.update { it + rating }
        push { saveRating(rating) }
        when (rating.targetType) {
            RatingTarget.CLINIC -> updateClinicRating(rating.targetId)
            RatingTarget.DOCTOR -> updateDoctorRating(rating.targetId)
        }
    }

    /**
     * The average is rebuilt only from stored Rating entries and replaces the clinic's previous
     * values. Stars 5, 4 and 3 give 4.0 with a count of 3. A seeded clinic at 4.5 from 12 ratings
     * becomes 3.0 from 1 after a single three-star rating.
     */
    private fun updateClinicRating(clinicId: String) {
        val r = _ratings.value.filter { it.targetId == clinicId && it.targetType == RatingTarget.CLINIC }
        if (r.isEmpty()) return
        val avg = r.map { it.stars }.average()
        _clinics.update { list ->
            list.map { if (it.id == clinicId) it.copy(averageRating = avg, ratingCount = r.size) else it }
        }
        // A clinic missing from the local list gets no cloud write.
        val updated = _clinics.value.find { it.id == clinicId } ?: return
        push { saveClinic(updated) }
    }

    /**
     * Recomputes the average the same way as for clinics, and also updates the signed-in user when
     * that user is the rated doctor.
     */
    private fun updateDoctorRating(doctorId: String) {
        val r = _ratings.value.filter { it.targetId == doctorId && it.targetType == RatingTarget.DOCTOR }
        if (r.isEmpty()) return
        val avg = r.map { it.stars }.average()
        _doctors.update { list ->
            list.map { if (it.id == doctorId) it.copy(averageRating = avg, ratingCount = r.size) else it }
        }
        // Lets a doctor viewing their own profile see the new average without waiting for a users
        // snapshot.
        _currentUser.update { u -> if (u != null && u.id == doctorId) u.copy(averageRating = avg, ratingCount = r.size) else u }
        // If the doctor isn't in the local list, nothing is pushed, though currentUser may already
        // have been updated above.
        val updated = _doctors.value.find { it.id == doctorId } ?: return
        push { saveUser(updated) }
    }

    // ---------- queries ----------
    fun clinicsForDoctor(doctorId: String): List<Clinic> =
        _clinics.value.filter { it.doctorId == doctorId }

    /**
     * Chooses the id field to match on by role; the when covers both roles.
     */
    fun appointmentsForUser(userId: String, role: UserRole): List<Appointment> = when (role) {
        UserRole.PATIENT -> _appointments.value.filter { it.patientId == userId }
        UserRole.DOCTOR -> _appointments.value.filter { it.doctorId == userId }
    }

    fun consultationsForUser(userId: String, role: UserRole): List<Consultation> = when (role) {
        UserRole.PATIENT -> _consultations.value.filter { it.patientId == userId }
        UserRole.DOCTOR -> _consultations.value.filter { it.doctorId == userId }
    }

    /**
     * Matches on targetId only, not on targetType.
     */
    fun ratingsForTarget(targetId: String): List<Rating> =
        _ratings.value.filter { it.targetId == targetId }

    /**
     * Used only for the initial flow values in local mode.
     */
    private companion object {
        /**
         * Expiry dates are set relative to the current day, so the sample subscriptions are active
         * at startup. Their averageRating and ratingCount have no matching Rating entries.
         */
        fun sampleDoctors() = listOf(
            User(
                id = "doc-1", name = "د. أحمد محمود", email = "ahmed@clinic.com",
                phone = "01001234567", role = UserRole.DOCTOR, specialty = "طب باطني",
                consultationFee = 50.0, subscriptionActive = true,
                subscriptionPlan = SubscriptionPlan.MONTHLY,
                subscriptionExpiresAt = LocalDate.now().plusMonths(1),
                averageRating = 4.5, ratingCount = 20,
            ),
            User(
                id = "doc-2", name = "د. سارة علي", email = "sara@clinic.com",
                phone = "01009876543", role = UserRole.DOCTOR, specialty = "أطفال",
                consultationFee = 40.0, subscriptionActive = true,
                subscriptionPlan = SubscriptionPlan.YEARLY,
                subscriptionExpiresAt = LocalDate.now().plusYears(1),
                averageRating = 4.8, ratingCount = 15,
            ),
        )

        /**
         * Each clinic's doctorId equals a sample doctor's id, which is what links them in
         * clinicsForDoctor.
         */
        fun sampleClinics() = listOf(
            Clinic(
                id = "clinic-1", doctorId = "doc-1", name = "عيادة النور",
                address = "شارع التحرير 15", city = "القاهرة",
                phone = "0223456789", workingHours = "9:00 ص - 5:00 م",
                description = "عيادة متخصصة في الطب الباطني والفحوصات الدورية",
                openTime = "9:00 ص", closeTime = "5:00 م",
                latitude = 30.0444, longitude = 31.2357, averageRating = 4.5, ratingCount = 12,
            ),
            Clinic(
                id = "clinic-2", doctorId = "doc-2", name = "عيادة الأمل",
                address = "شارع الجامعة 8", city = "الإسكندرية",
                phone = "0334567890", workingHours = "10:00 ص - 6:00 م",
                description = "رعاية طبية شاملة للأطفال والمراهقين",
                openTime = "10:00 ص", closeTime = "6:00 م",
                latitude = 31.2001, longitude = 29.9187, averageRating = 4.8, ratingCount = 8,
            ),
        )
    }
}
