// STAND-IN for the Firebase Auth SDK (com.google.firebase:firebase-auth) and its servers, which no
// registry here serves: only what FirebaseBackend calls. Accounts live in memory, shared by the
// whole process; the signed-in user belongs to the FirebaseAuth of one FirebaseApp.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import java.util.UUID

class FirebaseUser internal constructor(val uid: String)

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseAuthException(message: String) : FirebaseException(message)

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /**
     * The returned task is already complete here, whereas the real SDK completes it later after
     * contacting its servers. Failures here are a plain FirebaseAuthException holding only a
     * message, while the real SDK throws subclasses such as FirebaseAuthUserCollisionException
     * that carry an error code.
     */
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(accounts) {
        when {
            !EMAIL.matches(email) -> fail("The email address is badly formatted.")
            password.length < 6 -> fail("The given password is too weak: it should be at least 6 characters.")
            email in accounts -> fail("The email address is already in use by another account.")
            else -> signIn(Account(UUID.randomUUID().toString(), password).also { accounts[email] = it })
        }
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(accounts) {
        val account = accounts[email]
        when {
            !EMAIL.matches(email) -> fail("The email address is badly formatted.")
            account == null -> fail("There is no user record corresponding to this identifier. The user may have been deleted.")
            account.password != password -> fail("The password is invalid or the user does not have a password.")
            else -> signIn(account)
        }
    }

    fun signOut() {
        currentUser = null
    }

    private fun signIn(account: Account): Task<AuthResult> {
        val user = FirebaseUser(account.uid)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    private fun fail(message: String): Task<AuthResult> = Tasks.forException(FirebaseAuthException(message))

    private class Account(val uid: String, val password: String)

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val accounts = HashMap<String, Account>()
        private val instances = HashMap<String, FirebaseAuth>()

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseAuth =
            synchronized(instances) { instances.getOrPut(app.name) { FirebaseAuth() } }

        /** Forgets every account and session (tests start from an empty project). */
        @JvmStatic
        fun clearForTest() {
            synchronized(accounts) { accounts.clear() }
            synchronized(instances) { instances.clear() }
        }
    }
}
