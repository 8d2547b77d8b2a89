/*
 * Holds one process-wide ObjectBox store. init builds the store from the application context and
 * starts the Android object browser, the user helpers act on the store's User box, and destroy
 * closes the store. init must run before any other call, because the store is a lateinit field.
 */
package net.caldara.isus.db

import android.content.Context
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.android.AndroidObjectBrowser
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import net.caldara.isus.model.MyObjectBox
import net.caldara.isus.model.User
import net.caldara.isus.model.User_

class ObjectBox {

    companion object {

        @Volatile
        private lateinit var boxStore: BoxStore

        @Synchronized
        fun init(context: Context) {
            boxStore = MyObjectBox.builder()
                .androidContext(context.applicationContext)
                .build()

            AndroidObjectBrowser(boxStore).start(context.applicationContext)
        }

        /**
         * Resolved from the current boxStore on each use, so init must run before any user call;
         * a later init's store is picked up by the next call.
         */
        private val userBox: Box<User> get() = boxStore.boxFor()

        fun clearUser() {
            userBox.removeAll()

        }

        /**
         * put inserts the user when its id is unset and updates it otherwise, then returns the
         * stored id.
         */
        fun updateUser(user: User): Long {
            return userBox.put(user)
        }

        fun removeUser(uid: Long): Boolean {
            return userBox.remove(uid)
        }

        /**
         * Returns the first user whose cardNum equals the argument, or null when none match.
         */
        fun findUser(cardNum: String): User? {
            return userBox.query {
                equal(
                    User_.cardNum, cardNum
                )
            }.findFirst()
        }

        fun destroy() {
            if (!boxStore.isClosed) {
                boxStore.close()
            }
        }
    }
}
