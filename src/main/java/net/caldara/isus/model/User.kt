package net.caldara.isus.model

/**
 * A user known to the device, kept in the local ObjectBox store: id is the uid, cardNum the card number.
 */
class User(var id: Long = 0, var cardNum: String? = null)
