/*
 * Helpers that turn bitmaps into Base64 text and back, give buttons a rounded coloured background,
 * and serialise objects to JSON with Gson. BitmapUtils exposes the same helpers as plain
 * functions.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Base64
import android.widget.Button
import com.google.gson.Gson
import java.io.ByteArrayOutputStream

fun Bitmap.encodeBitmap(): String {
    val outputStream = ByteArrayOutputStream()
    // PNG is lossless, so the quality value 100 has no effect.
    compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    // Base64.DEFAULT wraps its output into lines, so the newlines are removed to give one
    // continuous string.
    return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT).replace("\n", "")
}

fun String?.decodeBitmap(): Bitmap? {
    if (this == null) return null
    val decodedBytes = Base64.decode(this, Base64.DEFAULT)
    // Returns null when the bytes are not a decodable image; malformed Base64 makes decode throw
    // before this point.
    return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
}

fun Button.styleButton(color: Int): Button {
    return apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            setStroke(0, Color.parseColor("#00FFFF"))
            cornerRadius = 20f
        }
    }
}

fun Any.toJson(): String {
    return Gson().toJson(this)
}

object BitmapUtils {
    fun styleButton(button: Button, color: Int): Button = button.styleButton(color)
    fun decodeBitmap(image: String?): Bitmap? = image.decodeBitmap()
    fun encodeBitmap(bitmap: Bitmap): String = bitmap.encodeBitmap()
}
