// Stand-in for the Firebase Realtime Database client (com.google.firebase.database), which Maven
// Central doesn't serve. The database is a JSON document in the local file that the system property
// firebase.database.file names. Like the client, get() answers on a thread of its own once the main
// thread is done with what it is running, here by reading that file.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import kotlin.concurrent.thread

class FirebaseDatabase private constructor() {
    fun getReference(path: String) = DatabaseReference(path)

    companion object {
        /** The url is the server's; the file that stands in for it comes from the setting. */
        @JvmStatic
        fun getInstance(url: String) = FirebaseDatabase()
    }
}

open class Query internal constructor(private val path: String) {
    /** Answers the node at the path; a file that can't be read or parsed fails the task. */
    fun get(): Task<DataSnapshot> {
        val task = Task<DataSnapshot>()
        Handler(Looper.getMainLooper()).post { thread { answer(task) } }
        return task
    }

    private fun answer(task: Task<DataSnapshot>) {
        try {
            val file = System.getProperty("firebase.database.file")
                ?: throw IllegalStateException("firebase.database.file is not set")
            val root = File(file).reader().use { JsonParser.parseReader(it) }
            val node = path.split('/').filter { it.isNotEmpty() }
                .fold<String, JsonElement?>(root) { parent, key -> (parent as? JsonObject)?.get(key) }
            task.complete(DataSnapshot(node), null)
        } catch (e: Exception) {
            task.complete(null, DatabaseException(e.message ?: e.toString()))
        }
    }
}

class DatabaseReference internal constructor(path: String) : Query(path)

/** A node of the document; one that isn't there is empty. */
class DataSnapshot internal constructor(private val node: JsonElement?) {
    /** The members in key order, or the elements of an array. */
    val children: Iterable<DataSnapshot>
        get() = when (node) {
            is JsonObject -> node.keySet().sorted().map { DataSnapshot(node[it]) }
            is JsonArray -> node.map { DataSnapshot(it) }
            else -> emptyList()
        }

    val childrenCount: Long
        get() = children.count().toLong()

    fun <T> getValue(valueType: Class<T>): T? =
        if (node == null || node.isJsonNull) null else Gson().fromJson(node, valueType)
}

class DatabaseException(message: String) : RuntimeException(message)
