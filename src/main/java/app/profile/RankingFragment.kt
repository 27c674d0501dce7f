/*
 * A fragment that lists series from an address given in its arguments. setupViews attaches the
 * lazily created adapter and asks the view model to request that address. observeData subscribes
 * to the same view model's commentLiveData with a callback holding this fragment.
 */
package app.profile

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.SeriesRankBadgeAdapter
import app.base.BaseFragment
import app.callbacks.ActionCallback
import app.util.CursorUtil
import databinding.HomeEpisodeFragmentLayoutBinding as FilterHeadBinding
import app.factory.LiveDataObserver
import app.request.DramaViewModel
import app.ui.callback.ListItemClickAction
import com.bumptech.glide.c_2

class RankingFragment : BaseFragment() {

    private lateinit var rankinFragmentListLayoutBinding: FilterHeadBinding

    /**
     * Both are created on first access, so observeData and setupViews share one view model.
     */
    private val adapterLazy = lazy { SeriesRankBadgeAdapter() }
    private val viewModelLazy = lazy { DramaViewModel() }


    /**
     * Observed with the fragment itself as lifecycle owner, not viewLifecycleOwner.
     */
    override fun observeData() {
        viewModelLazy.value.commentLiveData.observe(
            this,
            LiveDataObserver(ActionCallback(this, 29), 0.toByte())
        )
    }

    override fun inflateView(inflater: LayoutInflater): View {
        rankinFragmentListLayoutBinding = FilterHeadBinding.inflate(layoutInflater)
        return rankinFragmentListLayoutBinding.root
    }

    override fun setupViews() {
        c_2.u(rankinFragmentListLayoutBinding.rvList, LinearLayoutManager(hostContext()), seriesRankBadgeAdapter)
        val url = arguments?.getString("url") ?: ""
        // A missing or blank url skips the request; otherwise a single trailing slash is dropped
        // before the path is appended, so "top/" becomes "top".
        if(!url.isBlank()) {
            viewModelLazy.value.requestUrl("https://api.dramaapp.example/${if (url.endsWith("/")) url.dropLast(1) else url}")
        }
        CursorUtil.setOnItemClickListener(seriesRankBadgeAdapter, ListItemClickAction(this, 24))
    }

    /**
     * Goes through adapterLazy, so both uses in setupViews get one adapter instance.
     */
    val seriesRankBadgeAdapter: SeriesRankBadgeAdapter
        get() = adapterLazy.value
}
