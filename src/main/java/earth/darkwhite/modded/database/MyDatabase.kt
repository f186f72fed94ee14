/*
 * Room database with Post as its only entity, exposing MyDao.
 */
package earth.darkwhite.modded.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import earth.darkwhite.modded.database.model.DownloadTypeConverter
import earth.darkwhite.modded.database.model.Post

/**
 * The converter lets Room store Post.links, a list, as one text column.
 */
@Database(entities = [Post::class], version = 1)
@TypeConverters(DownloadTypeConverter::class)
abstract class MyDatabase : RoomDatabase() {
    abstract val databaseMyDao: MyDao
}
