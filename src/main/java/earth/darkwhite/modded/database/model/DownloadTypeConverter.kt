/*
 * Converts a Post's download links to and from a JSON string so Room can keep them in one column.
 */
package earth.darkwhite.modded.database.model

import android.util.Log
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DownloadTypeConverter {
    @TypeConverter
    fun fromDownloadUrlsToJson(data: List<DownloadUrl>): String{
        return Gson().toJson(data)
    }

    @TypeConverter
    fun fromJsonToDownloadUrls(data: String): List<DownloadUrl>{
        // Malformed JSON is logged and becomes an empty list instead of failing the row read.
        return try {
            Gson().fromJson<List<DownloadUrl>>(data)
        } catch (e: Exception) {
            Log.w("TAG", "fromJsonToDownloadUrls: fail conversion", e)
            emptyList()
        }
    }

    /**
     * The reified TypeToken keeps the List<DownloadUrl> element type, so Gson builds DownloadUrl
     * objects.
     */
    private inline fun <reified T> Gson.fromJson(json: String): T =
        fromJson(json, object : TypeToken<T>() {}.type)

}
