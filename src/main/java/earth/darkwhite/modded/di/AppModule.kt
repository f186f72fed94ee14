/*
 * Hilt module whose providers are all singletons for the whole app. It builds the Room database
 * from a bundled asset and exposes its DAO. It also supplies a Firebase Realtime Database
 * reference, typed as a Query. HomeRepo is then built from the DAO and that Query, so Hilt must
 * resolve both first.
 */
package earth.darkwhite.modded.di

import android.content.Context
import androidx.room.Room
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import earth.darkwhite.modded.database.MyDao
import earth.darkwhite.modded.database.MyDatabase
import earth.darkwhite.modded.repository.HomeRepo
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Singleton
    @Provides
    fun provideDatabase(@ApplicationContext context: Context): MyDatabase {
        // The database file is named after the app's package name. Room copies the asset only when
        // no database file with that name exists yet, so later launches keep the stored rows.
        return Room.databaseBuilder(context, MyDatabase::class.java, context.packageName)
            .createFromAsset("data/androeed_db.db")
            .build()
    }

    @Singleton
    @Provides
    fun provideDao(database: MyDatabase): MyDao {
        return database.databaseMyDao
    }
    @Singleton
    @Provides
    fun provideHomeRepo(
        dataSource: MyDao,
        firebase: Query
    ): HomeRepo {
        return HomeRepo(dataSource, firebase)
    }

    @Singleton
    @Provides
    fun provideQueryPosts(): Query {
        // Typing the reference as a Query lets HomeRepo read the whole node with a single get
        // call.
        return FirebaseDatabase.getInstance("https://sample-project.example/").getReference("androeed_v1")
    }
}
