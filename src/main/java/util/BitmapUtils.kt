/*
 * Decodes the image file at a path, or returns null when it cannot be decoded.
 */
package util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtils {
    fun decodeFile(path: String): Bitmap? = BitmapFactory.decodeFile(path)
}
