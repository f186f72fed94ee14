/*
 * Checks the data layer beneath the catalogue against an in-memory Room database, calling
 * PostPagingSource, the type converter, HomeRepo and HomeViewModel directly. A sync test writes
 * its node to a temporary JSON file and builds HomeRepo as AppModule does. It then pumps
 * Robolectric's main looper until the coroutine ends. The pumping is needed because the database
 * read is posted through the main thread, runs on a thread of its own, and resumes the caller
 * through main-thread listeners.
 */
package earth.darkwhite.modded

import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import earth.darkwhite.modded.data.PostPagingSource
import earth.darkwhite.modded.database.MyDatabase
import earth.darkwhite.modded.database.model.DownloadTypeConverter
import earth.darkwhite.modded.database.model.DownloadUrl
import earth.darkwhite.modded.database.model.Post
import earth.darkwhite.modded.di.AppModule
import earth.darkwhite.modded.repository.HomeRepo
import earth.darkwhite.modded.ui.home.HomeViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules under the catalogue: paging keys, the links column, the sync's replace and failure paths, and the shared search result. */
@RunWith(RobolectricTestRunner::class)
class CatalogueRulesTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from an empty database.
     */
    private val dao = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), MyDatabase::class.java)
        .build().databaseMyDao

    /**
     * Index is set apart from the constructor, and the listing order follows it.
     */
    private fun stored(title: String, index: Int, category: String = "") =
        Post(title, "", category, "", "", emptyList()).also { it.index = index.toLong() }

    @Test
    fun pagingKeysStepByFiftyPosts() = runBlocking {
        dao.insertPosts((1..200).map { stored("p$it", it) })
        // The pattern %% matches every title.
        val source = PostPagingSource(dao, "%%")

        // A refresh asks for 150 rows, three pages of fifty. It starts at the highest index, post
        // 200, with no previous key and 3 as the next key.
        val first = source.load(LoadParams.Refresh(null, 150, false)) as LoadResult.Page
        assertEquals(listOf(150, "p200", null, 3), listOf(first.data.size, first.data[0].title, first.prevKey, first.nextKey))

        // Key 3 means offset 3 × 50 = 150. Rows 200 down to 51 lie before it, so the page starts
        // at post 50, with keys 2 and 4 on either side.
        val next = source.load(LoadParams.Append(3, 50, false)) as LoadResult.Page
        assertEquals(listOf(50, "p50", 2, 4), listOf(next.data.size, next.data[0].title, next.prevKey, next.nextKey))

        // Key 4 is offset 200, past all rows, so the page is empty and has no next key, which ends
        // appending.
        val end = source.load(LoadParams.Append(4, 50, false)) as LoadResult.Page
        assertEquals(listOf(0, null), listOf(end.data.size, end.nextKey))

        // Prepending key 2 reads offset 100, which is post 100, and points back to key 1.
        val previous = source.load(LoadParams.Prepend(2, 50, false)) as LoadResult.Page
        assertEquals(listOf("p100", 1), listOf(previous.data[0].title, previous.prevKey))
    }

    @Test
    fun linksSurviveRoomAndBadJsonGivesNoLinks() = runBlocking {
        // Two links, so the column must keep a whole list in order.
        val links = listOf(DownloadUrl("arm64", "https://example.com/a"), DownloadUrl("armv7", "https://example.com/b"))
        dao.insertPosts(listOf(Post("p", "", "", "", "", links)))
        // Read back through getPosts, the links compare equal, so names and urls survive the
        // converter both ways.
        assertEquals(links, dao.getPosts("%%", 10, 0).single().links)
        // Malformed JSON yields an empty list instead of an exception.
        assertEquals(emptyList<DownloadUrl>(), DownloadTypeConverter().fromJsonToDownloadUrls("{not json"))
    }

    /** HomeRepo as AppModule joins it, its Firebase node holding this text. */
    private fun repo(node: String): HomeRepo {
        // Writes the node to a temporary file and points the system property at it before the repo
        // is built.
        FirebaseFile(node).before()
        return AppModule.provideHomeRepo(dao, AppModule.provideQueryPosts())
    }

    /** Runs the block on the main thread, as the app's coroutines run, until it ends. */
    private fun onMain(block: suspend () -> Unit) {
        // MainScope dispatches on the main looper, which Robolectric only advances when it is
        // idled.
        val job = MainScope().launch { block() }
        while (job.isActive) {
            // Runs posted work, including the post that starts the database read and the listeners
            // that resume the coroutine.
            shadowOf(Looper.getMainLooper()).idle()
            // The read itself runs on another thread, so the loop waits for it instead of
            // spinning.
            Thread.sleep(10)
        }
        // Runs anything posted as the job finished.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs HomeRepo's sync as HomeViewModel does and returns the failures it reported. */
    private fun sync(node: String, onSuccess: () -> Unit = {}): List<String> {
        val repo = repo(node)
        val failures = mutableListOf<String>()
        // Failures are collected rather than thrown, so a test can count them.
        onMain { repo.fetchNewData(onSuccess, { failures += it }) }
        return failures
    }

    @Test
    fun syncReplacesAPostWithTheSameTitle() = runBlocking {
        // An older row with the same title and a different category.
        dao.insertPosts(listOf(stored("Notes Pro", 1, "old")))
        var storedAtSuccess = emptyList<String>()
        // No failures are expected. onSuccess captures the table at the moment success is
        // reported, so the writes must be done by then.
        assertEquals(emptyList<String>(), sync("{${post("Notes Pro", 1)}, ${post("Photo Lab", 2)}}") {
            storedAtSuccess = runBlocking { dao.getPosts("%%", 10, 0).map { it.title } }
        })
        // Highest index comes first, and Notes Pro appears only once, so the sync replaced the old
        // row instead of adding a second.
        assertEquals(listOf("Photo Lab", "Notes Pro"), storedAtSuccess)
        // The replacing row carries the node's category, Cat 1, not the old one.
        assertEquals(listOf("Photo Lab" to "Cat 2", "Notes Pro" to "Cat 1"), dao.getPosts("%%", 10, 0).map { it.title to it.category })
    }

    @Test
    fun failedSyncReportsWhyOnceAndKeepsTheRows() = runBlocking {
        dao.insertPosts(listOf(stored("Notes Pro", 1)))
        // Unparseable JSON makes the database task fail.
        val failures = sync("{broken")
        // Exactly one non-blank message is expected; the list is printed if the check fails.
        assertTrue(failures.toString(), failures.size == 1 && failures[0].isNotBlank())
        // The failed sync leaves the existing rows untouched.
        assertEquals(listOf("Notes Pro"), dao.getPosts("%%", 10, 0).map { it.title })
    }

    @Test
    fun searchResultIsSharedWhenCollectedAgain() {
        // An empty node, so the sync that init starts has nothing to insert.
        val viewModel = HomeViewModel(repo("{}"))
        /** Collects the first result and counts the coroutines left running in the view model's scope. */
        fun collect(): Int {
            onMain { viewModel.searchResult.first() }
            // viewModelScope always has a Job, and its active children are the coroutines still
            // running.
            return viewModel.viewModelScope.coroutineContext[Job]!!.children.count()
        }
        val first = collect()
        // A second collection in between: if each collection started its own coroutine, the count
        // would climb.
        collect()
        // The sync that init starts may end meanwhile, so the count may only fall.
        assertTrue(collect() <= first)
    }
}
