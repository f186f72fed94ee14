/*
 * Room access to Post rows, giving paged title searches and bulk upserts.
 */
package earth.darkwhite.modded.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import earth.darkwhite.modded.database.model.Post

@Dao
interface MyDao{

    /**
     * Substring match on title, newest index first; LIMIT and OFFSET do the paging that
     * PostPagingSource computes.
     */
    @Query("SELECT * FROM Post WHERE title LIKE '%' || :query || '%' ORDER BY `index` DESC LIMIT :pageSize OFFSET :offset")
    suspend fun getPosts(query: String, pageSize: Int, offset: Int): List<Post>

    /**
     * A post whose title, the primary key, already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPosts(posts: List<Post>)
}
