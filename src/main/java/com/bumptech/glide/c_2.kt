package com.bumptech.glide

import androidx.lifecycle.viewModelScope
import app.request.BaseViewModel
import app.request.RequestScope
import app.request.RequestWithCallbacks
import com.talvatro.tianju.network.bean.BaseResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The project's short-named helpers (kept under the name the files call): launching a view model
 * request and the quoted strings of multipart headers.
 */
object c_2 {
    /** Gives [recyclerView] its layout manager and adapter. */
    @JvmStatic
    fun u(recyclerView: androidx.recyclerview.widget.RecyclerView, manager: androidx.recyclerview.widget.RecyclerView.LayoutManager, adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>) {
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
    }

    /**
     * Runs [request] in the view model's scope: code 200 hands its data to [onSuccess], any other
     * answer or an error hands a message to [onFail] (empty for 401); what the callbacks return is
     * ignored. A Global request shows the loading indicator until the last one ends.
     */
    @JvmStatic
    fun <T> G(
        viewModel: BaseViewModel,
        request: suspend () -> BaseResponse<T>,
        onSuccess: (T) -> Any?,
        onFail: (String) -> Any?,
        scope: RequestScope
    ): Job {
        if (scope == RequestScope.Global) {
            viewModel.loadingCount++
            viewModel.loadingLiveData.l(true)
        }
        @Suppress("UNCHECKED_CAST")
        return viewModel.viewModelScope.launch {
            RequestWithCallbacks(scope, viewModel, request, onFail as (String) -> Unit, onSuccess as (Any?) -> Unit)()
        }
    }

    /** [G] without the loading indicator. */
    @JvmStatic
    fun <T> H(
        viewModel: BaseViewModel,
        request: suspend () -> BaseResponse<T>,
        onSuccess: (T) -> Any?,
        onFail: (String) -> Any?
    ): Job = G(viewModel, request, onSuccess, onFail, RequestScope.None)

    /** Appends [value] in double quotes, escaping line breaks and quotes, as multipart headers want. */
    @JvmStatic
    fun b(sb: StringBuilder, value: String) {
        sb.append('"')
        for (c in value) {
            when (c) {
                '\n' -> sb.append("%0A")
                '\r' -> sb.append("%0D")
                '"' -> sb.append("%22")
                else -> sb.append(c)
            }
        }
        sb.append('"')
    }

    /** The colour list at [index] of [array] (a plain colour or a colour state list resource). */
    @JvmStatic
    fun i(context: android.content.Context, array: android.content.res.TypedArray, index: Int): android.content.res.ColorStateList =
        com.google.android.material.resources.MaterialResources.getColorStateList(context, array, index)
            ?: android.content.res.ColorStateList.valueOf(0)

    // An episode's duration (seconds, as the server writes it) in ms; 0 when absent.
    @JvmStatic
    fun f(duration: String?): Long {
        val seconds = duration?.trim()?.toDoubleOrNull() ?: return 0L
        return if (seconds > 0) (seconds * 1000).toLong() else 0L
    }

    /**
     * The audio player's song list of [details]: its playable episodes by episode number, each as a
     * [app.event.model.Music] (episode id, series id, play URL, series cover and title, its creator as artist).
     */
    @JvmStatic
    fun c(details: com.talvatro.tianju.network.bean.SeriesDetails): List<app.event.model.Music> =
        details.episodes.filter { it.isAllowPlay }.sortedBy { it.episodeNumber }.map { episode ->
            app.event.model.Music().apply {
                mid = episode.episodeId
                albumId = details.seriesVo.seriesId
                userId = details.creatorUserProfileVo?.userId
                title = episode.title
                artist = details.creatorUserProfileVo?.nickname ?: details.seriesVo.title
                trackNumber = episode.episodeNumber
                uri = episode.originalFilePlayUrl
                coverSmall = details.seriesVo.coverUrl
                coverBig = details.seriesVo.coverUrl
                musicName = details.seriesVo.title
                musicDesc = episode.description
            }
        }

    /** Whether [userId] is on [reward]'s ranking: as its own entry (mine) or among the ranked users. */
    @JvmStatic
    fun J(reward: com.talvatro.tianju.network.bean.SeriesRewardBean, userId: String): Boolean =
        userId.isNotBlank() && (reward.mine?.userId == userId || reward.users.any { it.userId == userId })
}
