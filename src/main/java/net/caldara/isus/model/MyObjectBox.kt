package net.caldara.isus.model

import io.objectbox.BoxStoreBuilder

/**
 * The store's entities (what ObjectBox's processor generates as MyObjectBox).
 */
object MyObjectBox {
    fun builder(): BoxStoreBuilder = BoxStoreBuilder().entity(User::class.java, User_.id) { user, id -> user.id = id }
}
