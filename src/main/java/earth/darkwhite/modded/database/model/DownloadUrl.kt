/*
 * Name and URL of one download link, stored inside Post.links as JSON.
 */
package earth.darkwhite.modded.database.model

import androidx.annotation.Keep

@Keep
data class DownloadUrl(
    val name: String,
    val url: String
){
    constructor() : this("", "")
}
