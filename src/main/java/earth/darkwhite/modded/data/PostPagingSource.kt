/*
 * Pages posts out of Room for a title search through MyDao.getPosts. Keys are page indexes that
 * load turns into row offsets of 50 per step.
 */
package earth.darkwhite.modded.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import earth.darkwhite.modded.database.MyDao
import earth.darkwhite.modded.database.model.Post

class PostPagingSource(
    private val dao: MyDao,
    private val query: String
) : PagingSource<Int, Post>() {

    /**
     * Rebuilds a key near the anchor from the closest page's neighbours, for example a page with
     * prevKey 1 gives 2.
     */
    override fun getRefreshKey(state: PagingState<Int, Post>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    // Keys are page indexes; each page step covers 50 posts.
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Post> {
        // The first load has no key, so it starts at page 0 with offset 0; key 3 reads from row
        // 150.
        val currentPage = params.key ?: 0
        val response : List<Post> = dao.getPosts(
            query = query,
            pageSize = params.loadSize,
            offset = currentPage * 50
        )
        // With a loadSize of 150, page 0 returns nextKey 3, which is offset 150, so pages follow
        // on without a gap; an empty result ends paging.
        return LoadResult.Page(
            data = response,
            prevKey = if (currentPage == 0) null else currentPage -1,
            nextKey = if (response.isNotEmpty()) currentPage + (params.loadSize / 50) else null
        )
    }
}
