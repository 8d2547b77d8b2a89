package net.caldara.isus.model

import io.objectbox.Property

/**
 * The properties of User (what ObjectBox's processor generates as User_).
 */
object User_ {
    val id = Property<User>("id") { it.id }
    val cardNum = Property<User>("cardNum") { it.cardNum }
}
