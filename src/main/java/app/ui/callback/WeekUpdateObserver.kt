/*
 * Result callback for the weekly update screen, and mode decides what p1 holds: the date list in
 * mode 0, a failed date load in mode 1, a page of series in mode 2 and a failed page request
 * otherwise. Date results fill the date adapter and select a date. Page results fill the list
 * adapter and set its load-more state, and activity.queryDate and pageNum are checked so that
 * answers for an older selection are discarded.
 */
package app.ui.callback

import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.WeekUpdateDateBean
import com.talvatro.tianju.ui.activity.WeekUpdateActivity
import app.request.WeekUpdateSeriesPageRequest
import app.request.WeekUpdateSeriesPageResult
import app.util4.AppUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import app.loadmore.adapter.CheckableLoadMoreHelper

class WeekUpdateObserver(
	private val activity: WeekUpdateActivity,
	private val mode: Int
) : (Any?) -> Unit {
	override fun invoke(p1: Any?) {
		val activity = this.activity
		when (mode) {
			0 -> {
				val list = p1 as List<WeekUpdateDateBean>
				val listFilter: MutableList<WeekUpdateDateBean> = ArrayList()
				val it = list.iterator()
				while (it.hasNext()) {
					val next = it.next()
					val weekUpdateDateBean = next as WeekUpdateDateBean
					// Entries with a blank paramDate are dropped before display and selection.
					if (!weekUpdateDateBean.paramDate.isBlank()) {
						listFilter.add(next)
					}
				}
				activity.getDateAdapter().setList(listFilter)
				if (listFilter.isNotEmpty()) {
					val date = Date()
					// Today is formatted in several patterns so that either the full or the short
					// date text can match; for the fifth day of the third month, the short forms
					// are 3-5 and 3/5.
					val listOf = listOf("yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd", "M-d", "M/d")
					val listMap: MutableList<String> = ArrayList(listOf.size)
					for (pattern in listOf) {
						listMap.add(SimpleDateFormat(pattern, Locale.getDefault()).format(date))
					}
					val setGroupBy = listMap.toSet()
					// today's entry, matched by its date text or its week label; else the middle one
					val safeSelectedIndex = listFilter.indexOfFirst { dateBean ->
						setGroupBy.contains(dateBean.paramDate.trim()) ||
							setGroupBy.contains(dateBean.date.trim()) ||
							dateBean.week.trim().contains("today") ||
							dateBean.week.equals("\u4eca\u5929", ignoreCase = true)
					}
					// When nothing matches, the middle entry is chosen, so 7 entries give index 3.
					activity.selectDate(if (safeSelectedIndex < 0) listFilter.size / 2 else safeSelectedIndex, true)
				} else {
					// With no dates left, the query date is cleared and the series list is
					// emptied.
					activity.queryDate = ""
					activity.getListAdapter().setList(emptyList())
				}
			}
			1 -> {
				p1 as Unit
				AppUtils.showToast(activity.getString(R.string.week_update_date_failed))
			}
			2 -> {
				val response = p1 as WeekUpdateSeriesPageResult
				// only the page that is currently expected for the selected date is applied
				if (response.queryDate == activity.queryDate && response.pageNum == activity.pageNum) {
					val rows = response.page.rows
					val adapter = activity.getListAdapter()
					if (response.pageNum == 1) {
						adapter.setList(rows)
					} else {
						adapter.addData(rows)
					}
					// Paging ends on a short page or when the list reaches total; with total 45,
					// page 3 brings 5 rows and ends it.
					if (rows.size < 20 || activity.getListAdapter().data.size >= response.page.total) {
						CheckableLoadMoreHelper.loadMoreEnd(activity.getListAdapter().loadMoreModule)
					} else {
						activity.getListAdapter().loadMoreModule.loadMoreComplete()
					}
					activity.pageNum = response.pageNum + 1
				}
			}
			else -> {
				val request = p1 as WeekUpdateSeriesPageRequest
				// Failures for a date that is no longer selected are ignored, and a failed first
				// page also empties the list.
				if (request.queryDate == activity.queryDate) {
					activity.getListAdapter().loadMoreModule.loadMoreFail()
					if (request.pageNum == 1) {
						activity.getListAdapter().setList(emptyList())
					}
				}
			}
		}
	}
}
