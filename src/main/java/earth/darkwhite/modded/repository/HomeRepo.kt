package earth.darkwhite.modded.repository

import android.util.Log
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.google.firebase.database.Query
import earth.darkwhite.modded.data.PostPagingSource
import earth.darkwhite.modded.database.MyDao
import earth.darkwhite.modded.database.model.Post
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await
import javax.inject.Inject

class HomeRepo
@Inject
constructor(
    private val dataSource: MyDao,
    private val firebase: Query,
)  {

    // The source in use, told after an insert that the rows changed, since it reads Room directly.
    private var pagingSource: PostPagingSource? = null

    fun getSearchResultPager(query: String): Flow<PagingData<Post>> {
        // Wrapping in % makes a LIKE pattern that matches the query anywhere; an empty query gives
        // "%%", which matches every row.
        val dbQuery = "%$query%"
        // Pager needs a fresh PagingSource after each invalidation, so a factory is passed, not an
        // instance.
        val pagingSourceFactory = { PostPagingSource(dataSource, dbQuery).also { pagingSource = it } }

        return Pager(
            config = PagingConfig(
                pageSize = 50,
            ),
            pagingSourceFactory = pagingSourceFactory
        ).flow
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun fetchNewData(onSuccessFetch: () -> Unit, onFailedFetch: (String) -> Unit){
        Log.d("earth.darkwhite.modded","HomeRepo fetchNewData: ")
        try {
            val posts = arrayListOf<Post>()
            val task = firebase.get()
            task.addOnSuccessListener {
                Log.d("earth.darkwhite.modded","HomeRepo fetchNewData addOnSuccessListener: = ${it?.childrenCount}")
                // A null snapshot or a child that does not map to Post throws here, inside the
                // listener, outside the catch below.
                for (ds in it!!.children) {
                    posts.add(ds.getValue(Post::class.java)!!)
                }
            }.addOnFailureListener {
                Log.d("earth.darkwhite.modded","HomeRepo fetchNewData addOnFailureListener: ${it.localizedMessage}")
                // A "Permission denied" message is replaced with a generic text; a null message
                // throws.
                onFailedFetch(if(it.message!! == "Permission denied") "Error fetching data" else it.localizedMessage ?: "Error fetching data")
            }
            // Waits for the fetch so posts is filled before the insert check; a failed fetch is
            // reported by the failure listener and ends here.
            if (runCatching { task.await() }.isFailure) return
            // An empty node leaves posts empty, so the database is left unchanged.
            if(posts.isNotEmpty()) {
                Log.d("earth.darkwhite.modded","HomeRepo fetchNewData: insertPosts")
                dataSource.insertPosts(posts)
                pagingSource?.invalidate()}
            onSuccessFetch()
        }catch (e: Exception){
            Log.d("earth.darkwhite.modded","HomeRepo fetchNewData: Exception = ${e.localizedMessage}")
            onFailedFetch(e.localizedMessage ?: "Error fetching data")
        }
    }
}
