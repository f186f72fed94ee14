/*
 * Exposes the home screen's paged search results from the repository and starts one background
 * data fetch when the view model is created.
 */
package earth.darkwhite.modded.ui.home

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import dagger.hilt.android.lifecycle.HiltViewModel

import earth.darkwhite.modded.database.model.Post
import earth.darkwhite.modded.repository.HomeRepo

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val repo: HomeRepo,
) : ViewModel() {

    private val _query = MutableStateFlow("")

    /**
     * transformLatest cancels the previous query's pager once a new query arrives, and cachedIn
     * keeps loaded pages for the view model's lifetime.
     */
    val searchResult: Flow<PagingData<Post>> = _query.transformLatest { query ->
        emitAll(repo.getSearchResultPager(query))
    }.cachedIn(viewModelScope)

    init {
        Log.d("earth.darkwhite.modded", "HomeViewModel init")
        viewModelScope.launch {
            // The success callback does nothing; a failure is only logged together with the value
            // passed to it.
            repo.fetchNewData({ }, {
                Log.d("earth.darkwhite.modded", "HomeViewModel: fetchNewData onFailedFetch, ($it)")
            })
        }
    }

    /**
     * MutableStateFlow ignores a value equal to the current one, so resubmitting the same query
     * does not reload.
     */
    fun onSearchQuerySubmit(query: String) {
        _query.value = query
    }

}
