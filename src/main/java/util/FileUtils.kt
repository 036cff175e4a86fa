/*
 * Reports whether anything, a file or a directory, exists at the given path.
 */
package util

import java.io.File

object FileUtils {
    fun exists(path: String): Boolean = File(path).exists()
}
