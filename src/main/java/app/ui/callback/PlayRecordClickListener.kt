/*
 * Handles the clicks on the play-record screen, with kind choosing the button. It covers back,
 * refresh, the two type tabs, the manage toggle and delete. Edit mode on the activity is the state
 * these branches share. The tabs ignore clicks while it is on, and back or manage leave it instead
 * of acting. Every branch reports the click to the analytics helper after its own work.
 */
package app.ui.callback

import android.view.View
import android.widget.TextView
import app.request.BatchRequestCall
import app.request.MessageHandler
import app.request.ViewModelObserver
import com.talvatro.tianju.ui.activity.PlayRecordActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.ArrayList

class PlayRecordClickListener(@JvmField val activity: PlayRecordActivity, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (this.kind) {
            0 -> {
                val i = PlayRecordActivity.ZERO
                // While editing, back only leaves edit mode; the screen closes on a second back
                // press.
                if (this.activity.editMode) {
                    this.activity.exitEditMode()
                } else {
                    this.activity.finish()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                val i2 = PlayRecordActivity.ZERO
                // The page is reset before reloading, so the list is fetched again from page 1
                // instead of continuing from the last page loaded.
                this.activity.pageNum = 1
                this.activity.loadRecords()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            2 -> {
                val i3 = PlayRecordActivity.ZERO
                // Tab switches are ignored while editing, so the selection always belongs to the
                // current type.
                if (!this.activity.editMode) {
                    this.activity.switchType("manju")
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            3 -> {
                val i4 = PlayRecordActivity.ZERO
                if (!this.activity.editMode) {
                    this.activity.switchType("broadcast_drama")
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            4 -> {
                val i5 = PlayRecordActivity.ZERO
                // Manage works as a toggle. A second press goes through exitEditMode rather than
                // undoing these steps here.
                if (this.activity.editMode) {
                    this.activity.exitEditMode()
                } else {
                    val target = this.activity
                    // Entering edit mode shows the delete view and relabels the manage view. It
                    // also disables the views in binding.h and binding.g, which blocks the tab
                    // branches a second way.
                    target.editMode = true
                    val tvDelete = target.binding.d as TextView
                    tvDelete.visibility = View.VISIBLE
                    val tvManage = target.binding.f as TextView
                    tvManage.text = target.getString(2131886181)
                    (target.binding.h as TextView).isEnabled = false
                    (target.binding.g as TextView).isEnabled = false
                    val adapter = target.adapter
                    adapter.editMode = true
                    // The whole list is redrawn so that every row binds again with the adapter's
                    // new editMode.
                    adapter.notifyDataSetChanged()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                val i6 = PlayRecordActivity.ZERO
                // Nothing is sent when no record is selected.
                if (!this.activity.selected.isEmpty()) {
                    val ids = ArrayList<String>()
                    for (record in this.activity.selected) {
                        val sid = record.seriesId
                        // Missing or empty series ids are skipped. For example, selected ids "a",
                        // "" and null give ["a"]. If every id is skipped, the request still goes
                        // out with an empty list.
                        val nonEmptyId = if (sid == null) null else (if (sid.length > 0) sid else null)
                        if (nonEmptyId != null) {
                            ids.add(nonEmptyId)
                        }
                    }
                    val viewModel = this.activity.viewModel
                    // The ids go out in one BatchRequestCall rather than one call per record.
                    com.bumptech.glide.c_2.H(viewModel, BatchRequestCall(ids), ViewModelObserver(viewModel, 2), MessageHandler.toastHandler8)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
