package app.profile

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Collects the fragment's binge-list StateFlow while the view lifecycle is STARTED
 * and submits each list to [BingeListAdapter].
 */
class StartedLaunchBlock(private val owner: BingeListFragment) {

    suspend fun run() {
        // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts it,
        // resubmitting the latest list.
        owner.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            owner.viewModel().bingeList.collect { list ->
                app.profile.BingeListAdapter.submit(owner.adapter(), list)
            }
        }
    }
}
