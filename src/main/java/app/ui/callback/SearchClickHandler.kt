/*
 * Handles item clicks on the search screen's adapters, and mode picks the adapter. Modes 0, 1, 4
 * and 5 open series details for the clicked row's seriesId, mode 2 deletes a history keyword while
 * editing, and mode 3 copies a history keyword into the search box when not editing. Any other
 * mode opens a user profile. The Number position is converted to Int before indexing.
 */
package app.ui.callback

import android.content.Intent
import android.view.View
import com.talvatro.tianju.network.bean.FollowerUserBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.UserInfoActivity
import app.util4.AppUtils
import app.adapter.SeriesListAdapter
import app.adapter.SeriesListAdapter2
import app.adapter.base.PagedAdapter

class SearchClickHandler(
	private val mode: Int,
	private val activity: SearchActivity
) : (PagedAdapter<*>, View, Number) -> Unit {
	override fun invoke(p1: PagedAdapter<*>, p2: View, p3: Number) {
		val activity = this.activity
		when (mode) {
			0 -> {
				val intValue = p3.toInt()
				val intent = Intent(activity, SeriesNewDetailsActivity::class.java)
				activity.startActivity(
					intent.putExtra("seriesId", ((activity.guessAdapter as SeriesListAdapter).data[
						intValue
					] as SeriesListBean).seriesId)
				)
			}
			1 -> {
				val intValue3 = p3.toInt()
				val intent3 = Intent(activity, SeriesNewDetailsActivity::class.java)
				activity.startActivity(
					intent3.putExtra("seriesId", ((activity.hotAdapter as SeriesListAdapter2).data[
						intValue3
					] as SeriesListBean).seriesId)
				)
			}
			2 -> {
				val intValue4 = p3.toInt()
				// in edit mode a click removes the keyword from the stored history
				if (activity.historyAdapter.showAction) {
					// With getOrNull, an out-of-range position gives null instead of throwing, and
					// the click is then ignored.
					val listAdapterC = activity.historyAdapter.data.getOrNull(
						intValue4
					) as String?

					if (listAdapterC != null) {
						val listC = SearchActivity.loadHistory()
						// Storage is rewritten only when the keyword was really in the loaded
						// history.
						if (listC.remove(listAdapterC)) {
                            AppUtils.putString(
                                "search_history_keywords",
								if (listC.isEmpty()) {
									null
								} else {
									listC.joinToString("\u0001")
								}
                            )
							activity.refreshHistory()
							// Removing the last keyword also leaves history edit mode.
							if (listC.isEmpty()) {
								activity.exitHistoryEdit()
							}
						}
					}
				}
			}
			3 -> {
				val intValue2 = p3.toInt()
				// In edit mode a tap here does nothing, because mode 2 handles that case.
				if (!activity.historyAdapter.showAction) {
					val str = activity.historyAdapter.data[intValue2] as String
					activity.binding.searchInput.setText(str)
					// This puts the cursor after the inserted text, so a 5-character keyword
					// leaves it at index 5.
					activity.binding.searchInput.setSelection(str.length)
				}
			}
			4 -> {
				val intValue5 = p3.toInt()
				val intent4 = Intent(activity, SeriesNewDetailsActivity::class.java)
				activity.startActivity(
					intent4.putExtra("seriesId", (activity.suggestAdapter.data[intValue5] as SeriesListBean).seriesId)
				)
			}
			5 -> {
				val intValue6 = p3.toInt()
				val intent5 = Intent(activity, SeriesNewDetailsActivity::class.java)
				activity.startActivity(
					intent5.putExtra("seriesId", (activity.resultAdapter.data[intValue6] as SeriesListBean).seriesId)
				)
			}
			else -> {
				val intValue7 = p3.toInt()
				val userBean = activity.userAdapter.data.getOrNull(intValue7) as FollowerUserBean?
				if (userBean != null && userBean.userId > 0) {
					activity.startActivity(
						Intent(activity, UserInfoActivity::class.java).putExtra(
							"user_id", userBean.userId.toString()
						)
					)
				}
			}
		}
	}
}
