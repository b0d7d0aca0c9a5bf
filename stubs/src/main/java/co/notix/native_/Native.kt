/* Stand-in for the Notix SDK: holds only the members this project calls. */
package co.notix.native_

import android.graphics.Bitmap
import co.notix.NotixLoader

/** Assets named after the zone; the images are blank bitmaps. */
class NativeData internal constructor(zoneId: Long) {
    val title: String = "Title $zoneId"
    val description: String = "Description $zoneId"
    val image: Bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)
    val icon: Bitmap? = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
}

class NativeLoader internal constructor(zoneId: Long) : NotixLoader<NativeData>(zoneId, ::NativeData)

object NotixNative {
    fun createLoader(zoneId: Long): NativeLoader = NativeLoader(zoneId)
}
