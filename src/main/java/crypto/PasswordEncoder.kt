/*
 * Turns a password into a 64-character lower-case hex digest; the same input always gives the same
 * string.
 */
package crypto

import java.security.MessageDigest

object PasswordEncoder {
    /** SHA-256 of the UTF-8 password, as lower-case hex. */
    fun encode(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray())
            .joinToString("") { "%02x".format(it) }
}
