/*
 * Room row for one post, keyed by title, with its links kept as JSON.
 */
package earth.darkwhite.modded.database.model

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
@Keep
data class Post(
    @PrimaryKey(autoGenerate = false)
    val title: String,
    val thumbnail: String,
    val category: String,
    val size: String,
    val mod: String,
    val links: List<DownloadUrl>
){
    constructor() : this("", "", "", "", "", emptyList())

    /**
     * Declared outside the constructor, so equals, copy and hashCode ignore it, but it is still a
     * column that getPosts sorts by, descending.
     */
    var index: Long = 0
}
