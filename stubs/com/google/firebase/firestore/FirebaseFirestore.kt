// STAND-IN for the Cloud Firestore SDK (com.google.firebase:firebase-firestore) and its servers,
// which no registry here serves: only what FirebaseBackend calls. One in-memory store is shared by
// every instance in the process; a snapshot listener gets the current documents on registration
// and again after every write or delete in its collection.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException

class FirebaseFirestoreException(message: String) : FirebaseException(message)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

class DocumentSnapshot internal constructor(val data: Map<String, Any?>?)

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

open class Query internal constructor(
    internal val path: String,
    private val filters: List<Pair<String, Any?>>,
) {
    fun whereEqualTo(field: String, value: Any?): Query = Query(path, filters + (field to value))

    fun get(): Task<QuerySnapshot> = Tasks.forResult(Store.snapshot(this))

    /**
     * Delivers synchronously under the lock and returns nothing, unlike Firestore, which returns a
     * ListenerRegistration and delivers later on the main thread.
     */
    fun addSnapshotListener(listener: EventListener<QuerySnapshot>) = Store.listen(this, listener)

    internal fun matches(data: Map<String, Any?>) = filters.all { (field, value) -> data[field] == value }
}

class CollectionReference internal constructor(path: String) : Query(path, emptyList()) {
    fun document(documentPath: String) = DocumentReference(path, documentPath)
}

class DocumentReference internal constructor(private val collection: String, private val id: String) {
    fun set(data: Map<String, Any?>): Task<Void> {
        Store.write(collection) { it[id] = HashMap(data) }
        return Tasks.forResult(null)
    }

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(Store.read(collection, id)))

    fun delete(): Task<Void> {
        Store.write(collection) { it.remove(id) }
        return Tasks.forResult(null)
    }
}

class FirebaseFirestore private constructor() {
    fun collection(collectionPath: String) = CollectionReference(collectionPath)

    companion object {
        private val instance = FirebaseFirestore()

        // Ignores the app: one instance serves every app, unlike Firestore's instance per app.
        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseFirestore = instance

        /** Forgets every document and listener (tests start from an empty project). */
        @JvmStatic
        fun clearForTest() = Store.clear()
    }
}

// The "server": collections of documents by id, and the registered listeners. Listeners are
// called under the lock, so each one sees the snapshots in the order of the writes.
private object Store {
    private val collections = HashMap<String, LinkedHashMap<String, Map<String, Any?>>>()
    private val listeners = ArrayList<Pair<Query, EventListener<QuerySnapshot>>>()

    @Synchronized
    fun read(collection: String, id: String): Map<String, Any?>? = collections[collection]?.get(id)

    @Synchronized
    fun snapshot(query: Query) = QuerySnapshot(
        collections[query.path].orEmpty()
            .values.filter { query.matches(it) }
            .map { DocumentSnapshot(it) }
    )

    @Synchronized
    fun listen(query: Query, listener: EventListener<QuerySnapshot>) {
        listeners += query to listener
        listener.onEvent(snapshot(query), null)
    }

    @Synchronized
    fun write(collection: String, change: (MutableMap<String, Map<String, Any?>>) -> Unit) {
        change(collections.getOrPut(collection) { LinkedHashMap() })
        listeners.filter { it.first.path == collection }.forEach { (query, listener) -> listener.onEvent(snapshot(query), null) }
    }

    @Synchronized
    fun clear() {
        collections.clear()
        listeners.clear()
    }
}
