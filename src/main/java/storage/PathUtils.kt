/*
 * Gives the files directory path with a trailing slash, so a relative name can be appended
 * directly.
 */
package storage

import com.ko.toeic.categoryword.common.TEApplication

object PathUtils {
    /** The app's files directory, ending with "/". */
    fun appRoot(): String = TEApplication.ApplicationContext.filesDir.path + "/"
}
