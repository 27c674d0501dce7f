/*
 * Routes every observer and listener callback of EpisodePlayerActivity through one function
 * object, choosing the handler by the kind number fixed at construction. Each branch casts the
 * untyped value to what its source delivers, then reads and writes shared activity state such as
 * episodeList, selectedEpisodeIndex, initialLoad and requestGeneration. The series-details branch
 * does the most: it rebuilds episodeList, then either hands it straight to onEpisodesLoaded or
 * starts both a 5 s delayed EpisodeLoadTask and an EpisodeRoomQuery coroutine, each carrying a new
 * generation number. Other branches record plays, refresh sheet contents, open dialogs and
 * screens, and apply playback speed.
 */
package app.comment2

import android.content.Intent
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.event.model.EpisodeClickEvent
import app.event.model.EpisodeInteractSyncEvent
import app.event.model.SpeedListBean
import app.home.UiActionLambda
import app.player.EpisodePlayerLauncher
import app.episode.EpisodeAdapter
import app.episode.FunctionListViewHolder
import popup.PopupOptions
import app.util4.AppUtils
import app.util4.GlobalState
import app.util4.LocalResumeInfo
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.popup.EpisodeDownloadSheetDialog
import com.talvatro.tianju.ui.popup.VideoFeedbackDialog
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.recommendlist.adapter.AUIVideoFunctionListLayoutManager
import com.lxj.xpopup.core.BasePopupView
import kotlinx.coroutines.launch

// Each kind handles one observer or listener of EpisodePlayerActivity.
class EpisodePlayerCallback(private val activity: EpisodePlayerActivity, private val kind: Int) : (Any?) -> Unit {
   /**
    * Each branch assumes the value type its source sends, so a mismatched value fails at the cast;
    * kinds 0 to 16 have branches, and any other kind treats the value as a SpeedListBean.
    */
   override fun invoke(value: Any?) {
      when (this.kind) {
         0 -> {
            // The value is cast but not used; any emission reloads details for the current
            // seriesId.
            value as Int?
            this.activity.episodeViewModel.loadSeriesDetail(this.activity.seriesId)
         }
         1 -> {
            value as EpisodeInteractSyncEvent?
            val list = this.activity.episodeList
            if (!list.isEmpty()) {
               // Runs only with a non-empty list; the updates are applied through UiActionLambda
               // kind 7.
               AppUtils.applyLikeUpdates(list, UiActionLambda(this.activity, 7)::invoke)
            }
         }
         2 -> {
            // Page-selection index; it acts only while initialLoad is still true and the index
            // lies within episodeList.
            val index = value as Int?
            if (this.activity.initialLoad) {
               val list = this.activity.episodeList
               val size: Int = list.size
               val intValue: Int = index!!
               if (intValue >= 0 && intValue < size) {
                  // Playback state is reset only when the page changes, so reselecting the same
                  // index keeps it.
                  if (this.activity.selectedEpisodeIndex != intValue) {
                     this.activity.resetPlaybackState()
                  }

                  this.activity.selectedEpisodeIndex = intValue
                  this.activity.showEpisodeTitle(this.activity.selectedEpisodeIndex)
                  // When the series sheet exists, it marks the new episode and redraws its whole
                  // list.
                  val sheet = this.activity.seriesSheet
                  if (sheet != null) {
                     val selected: Int = this.activity.selectedEpisodeIndex
                     val episodeAdapter = sheet.episodeAdapter
                     episodeAdapter.selectedPosition = selected
                     episodeAdapter.notifyDataSetChanged()
                  }

                  val listSize: Int = list.size
                  val selected: Int = this.activity.selectedEpisodeIndex
                  if (selected >= 0 && selected < listSize) {
                     val episode = list[selected]
                     // Records a play of the selected episode with progress 0.
                     this.activity.episodeViewModel.recordPlay(PlayRecordParam(episode.episodeId, 0, 0, episode.seriesId))
                  }
               }
            }
         }
         3 -> {
            val event = value as EpisodeClickEvent
            // getOrNull skips recording when the clicked index is outside episodeList instead of
            // throwing.
            val episode = this.activity.episodeList.getOrNull(event.episodeIndex)
            if (episode != null) {
               this.activity.episodeViewModel.recordPlay(PlayRecordParam(episode.episodeId, 0, event.progress, episode.seriesId))
            }
         }
         4 -> {
            // A null value throws at the !! before any state changes.
            val details = (value as SeriesDetails?)!!
            this.activity.seriesDetails = details
            // Requests a page of 6 series of the same type as this one.
            this.activity.episodeViewModel.loadPagedSeries(PageRequestParam(pageSize = 6, type = details.seriesVo.type, seriesId = this.activity.seriesId))
            this.activity.seriesTitle = details.seriesVo.title
            // Keeps the text before the first dot: "12.50" becomes "12", and a price with no dot
            // is kept whole.
            this.activity.goldPrice = details.seriesVo.price.substringBefore(".")
            // The stored preferred quality defaults to -1 and is clamped to -1..2, so a stored 5
            // becomes 2.
            val defaultQuality: Int = AppUtils.getInt2(-1, "preferred_video_quality").coerceIn(-1, 2)
            val list = this.activity.episodeList
            // Clearing first means a repeated delivery replaces the episodes instead of appending
            // to them.
            list.clear()

            for (episode in details.episodes) {
               episode.seriesVo = details.seriesVo
               // A tier kept in episodeIndexMap for this episode id wins over the default.
               val tier = this.activity.episodeIndexMap[episode.episodeId]
               episode.selectedQualityTier = tier ?: defaultQuality
               list.add(episode)
            }

            this.activity.logStage("details_received", "episodeCount=" + list.size)
            // An empty result is reported only after the initial load has finished; during the
            // initial load nothing happens.
            if (list.isEmpty()) {
               if (!this.activity.initialLoad) {
                  val message: String = this.activity.getString(2131886461)
                  this.activity.handleLoadError(message)
               }
            } else if (this.activity.initialLoad) {
               // The kept selection is clamped into range: index 9 with 4 episodes becomes 3, and
               // -1 becomes 0.
               val index: Int = this.activity.selectedEpisodeIndex.coerceIn(0, list.lastIndex)
               this.activity.selectedEpisodeIndex = index
               this.activity.showEpisodeTitle(index)
               val sheet = this.activity.seriesSheet
               if (sheet != null) {
                  sheet.bind(details, index)
               }

               this.activity.pendingIndex = -1
               val allowPlay: Boolean = list[index].isAllowPlay
               if (!list.isEmpty()) {
                  // Equals index here, since index is already clamped into the list.
                  val position: Int = Math.max(0, Math.min(index, list.size - 1))
                  // The screen's own load path submits the episodes (with the list's preloading)
                  // and starts the page; the play gate holds back an episode that may not play.
                  // The list commits again, so the page plays where the user stood.
                  this.activity.initialLoad = false
                  // The current generation is passed unchanged; only the branch below increments
                  // it.
                  this.activity.onEpisodesLoaded(details, list.toList(), LocalResumeInfo(position, -1L), this.activity.requestGeneration)
               }
            } else {
               // Each later details delivery bumps requestGeneration, so an older EpisodeRoomQuery
               // that finishes afterwards fails its generation check and does nothing.
               val generation: Int = this.activity.requestGeneration + 1
               this.activity.requestGeneration = generation
               val episodes = list.toList()
               val fallback: LocalResumeInfo
               if (episodes.isEmpty()) {
                  fallback = LocalResumeInfo(0, -1L)
               } else {
                  // Fallback start is initialEpisodeIndex clamped to the list, replaced by the
                  // position of resumeEpisodeId when a non-blank id matches; e.g. an id found at 4
                  // gives start 4 even if initialEpisodeIndex is 0.
                  var startIndex: Int = this.activity.initialEpisodeIndex.coerceIn(0, episodes.lastIndex)
                  val resumeId: String? = this.activity.resumeEpisodeId?.takeIf { !it.isBlank() }
                  val matchedIndex: Int? = if (resumeId != null) episodes.indexOfFirst { it.episodeId == resumeId }.takeIf { it >= 0 } else null
                  if (matchedIndex != null) {
                     startIndex = matchedIndex
                  }
                  // Only a positive resumeSeekMs is kept; 0 or less becomes -1.
                  val seekMs: Long = this.activity.resumeSeekMs.takeIf { it > 0L } ?: -1L
                  fallback = LocalResumeInfo(startIndex, seekMs)
               }

               this.activity.initialLoad = false
               this.activity.pendingSeekMs = -1L
               // Any earlier delayed task and job are cancelled before new ones are stored, so at
               // most one of each stays pending.
               this.activity.cancelPendingRunnable()
               // Posted to run after 5000 ms with the same generation, details, episodes and
               // fallback as the query below.
               val loadTask: Runnable = EpisodeLoadTask(generation, this.activity, details, episodes, fallback)
               (this.activity.episodePlayerActivityLayoutBinding.containerView as FrameLayout).postDelayed(loadTask, 5000L)
               this.activity.pendingRunnable = loadTask
               this.activity.pendingJob?.cancel(null)

               // The job runs in lifecycleScope, so it ends with the activity's lifecycle.
               this.activity.pendingJob = this.activity.lifecycleScope.launch {
                  EpisodeRoomQuery(this@EpisodePlayerCallback.activity, generation, fallback, details, episodes).run()
               }
            }
         }
         5 -> {
            // Only the rows of the page are shown, and only when the sheet exists.
            val response = value as BasePageResponse<SeriesListBean>
            val sheet = this.activity.seriesSheet
            if (sheet != null) {
               sheet.relatedAdapter.setList(response.rows)
            }
         }
         6 -> {
            // Load failures surface only after the initial load; a blank message is replaced by a
            // string resource.
            val message = value as String?
            if (!this.activity.initialLoad) {
               this.activity.logStage("request_failed", message!!)
               val text: String = message.ifBlank { this.activity.getString(2131886862) }
               this.activity.handleLoadError(text)
            }
         }
         7 -> {
            // Reloads episodes only if the delivered series ids include this screen's seriesId.
            val seriesIds = value as List<*>?
            if (seriesIds != null && seriesIds.contains(this.activity.seriesId)) {
               this.activity.episodeViewModel.loadEpisodes(this.activity.seriesId)
            }
         }
         8 -> {
            val coinsBalance: String? = (value as UserInfoBean).coinsBalance
            // A null or blank coin balance is shown as "0"; the value goes to goldBalance and to
            // the pay dialog if one exists.
            var balance = "0"
            if (coinsBalance != null) {
               balance = if (coinsBalance.isBlank()) "0" else coinsBalance
            }
            this.activity.goldBalance = balance
            this.activity.goldPayDialog?.setCoins(balance)
         }
         9 -> {
            // The follow state is applied only when the series sheet exists.
            val followed = value as Boolean?
            val sheet = this.activity.seriesSheet
            if (sheet != null) {
               sheet.setFollowState(followed!!)
            }
         }
         10 -> {
            // The jump is bounded by both episodeList and the list view's items, so it runs only
            // when both hold the index.
            val index: Int = (value as Number).toInt()
            if (index >= 0 && index < this.activity.episodeList.size) {
               val videoList = this.activity.episodePlayerActivityLayoutBinding.videoList as AUIVideoFunctionListView
               if (index >= 0) {
                  val items = videoList.items
                  if (!items.isEmpty() && index < items.size) {
                     // The list's own jump selects the page, moves the layout to it and plays it.
                     videoList.scrollToEpisode(index, false)
                  }
               }
            }
         }
         11 -> {
            // Opens the gold payment dialog for the delivered number.
            this.activity.showGoldPayDialog((value as Number).toInt())
         }
         12 -> {
            val series = value as SeriesListBean
            // Opens a new player screen for the chosen series.
            this.activity.startActivity(EpisodePlayerLauncher.createIntent(this.activity, series.seriesId, 0))
         }
         13 -> {
            val targetSeriesId = value as String
            // Opens the details screen with the target id under the "seriesId" extra.
            this.activity.startActivity(Intent(this.activity, SeriesNewDetailsActivity::class.java).putExtra("seriesId", targetSeriesId))
         }
         14 -> {
            if (value as Boolean) {
               this.activity.scrollToSelected()
            }
         }
         15 -> {
            val hidden = value as Boolean
            // Visibility 8 is View.GONE and 0 is View.VISIBLE; hiding removes the toolbar and
            // scrolls to the selected episode, showing restores the playback position.
            this.activity.episodePlayerActivityLayoutBinding.toolbar.visibility = if (hidden) 8 else 0
            if (hidden) {
               this.activity.scrollToSelected()
            } else {
               this.activity.restorePlaybackPosition()
            }
         }
         16 -> {
            // Menu action codes: 1 quality, 2 speed, 3 download sheet, 5 clear screen, 6 feedback;
            // any other code does nothing.
            when ((value as Number).toInt()) {
               1 -> this.activity.showQualityDialog()
               2 -> this.activity.showSpeedDialog()
               3 -> {
                  val list = this.activity.episodeList
                  if (!list.isEmpty()) {
                     val coverUrl: String? = this.activity.seriesDetails?.seriesVo?.coverUrl
                     var statusText = ""
                     val cover: String = coverUrl ?: ""
                     val seriesId = this.activity.seriesId
                     val title = this.activity.seriesTitle
                     val selected: Int = this.activity.selectedEpisodeIndex
                     val seriesVo = this.activity.seriesDetails?.seriesVo
                     if (seriesVo != null) {
                        // Completed and ongoing series use different status strings, both
                        // formatted with episodeCount; without seriesVo the text stays empty.
                        statusText = if ("completed" == seriesVo.serializationStatus) {
                           this.activity.getString(2131886295, seriesVo.episodeCount)
                        } else {
                           this.activity.getString(2131887332, seriesVo.episodeCount)
                        }
                     }

                     // The sheet gets the whole episode list and the current selection.
                     val popup: BasePopupView = EpisodeDownloadSheetDialog(this.activity, this.activity, seriesId, title, cover, list, selected, statusText, "manju")
                     val options = PopupOptions()
                     options.dismissOnBackPressed = true
                     options.dismissOnTouchOutside = true
                     options.autoDismiss = true
                     options.atView = null
                     options.watchView = null
                     options.hasShadowBg = false
                     // Download sheet: blurred background, no shadow, draggable.
                     options.hasBlurBg = true
                     options.touchPoint = null
                     options.enableDrag = true
                     options.isThreeDrag = false
                     options.isDarkTheme = false
                     options.isCenterHorizontal = false
                     popup.popupInfo = options
                     popup.t()
                  }
               }
               5 -> {
                  // Clear screen is switched on only while GlobalState.enabled is false.
                  if (!GlobalState.enabled) {
                     (this.activity.episodePlayerActivityLayoutBinding.videoList as AUIVideoFunctionListView).setClearScreenEnabled(true)
                  }
               }
               6 -> {
                  val popup: BasePopupView = VideoFeedbackDialog(this.activity)
                  val options = PopupOptions()
                  options.dismissOnBackPressed = true
                  options.dismissOnTouchOutside = true
                  options.autoDismiss = true
                  options.atView = null
                  options.watchView = null
                  options.touchPoint = null
                  options.isThreeDrag = false
                  options.isDarkTheme = false
                  options.isCenterHorizontal = false
                  options.hasShadowBg = false
                  // Feedback dialog: no blur, no shadow, no drag.
                  options.enableDrag = false
                  options.hasBlurBg = false
                  popup.popupInfo = options
                  popup.t()
               }
            }
         }
         else -> {
            // Any other kind applies a chosen playback speed, stored in GlobalState.scaleX and
            // read back for every visible player.
            val speed = value as SpeedListBean
            GlobalState.scaleX = speed.value
            val videoList = this.activity.episodePlayerActivityLayoutBinding.videoList as AUIVideoFunctionListView
            var position: Int = videoList.listLayoutManager.findFirstVisibleItemPosition()
            val lastPosition: Int = videoList.listLayoutManager.findLastVisibleItemPosition()
            // Apply the new speed and each item's quality tier to every visible player.
            while (position <= lastPosition) {
               val holder = videoList.findHolder(position)
               if (holder != null) {
                  val controller = EpisodeAdapter.playerOf(holder)
                  if (controller != null) {
                     val newSpeed: Float = GlobalState.scaleX
                     controller.player?.setSpeed(newSpeed)
                     val tier: Int
                     if (position >= 0) {
                        val items = videoList.items
                        if (position < items.size) {
                           // The tier is raised to at least -1, and -1 is used when the position
                           // is outside items; e.g. a stored -3 becomes -1.
                           tier = Math.max(-1, items[position].selectedQualityTier)
                        } else {
                           tier = -1
                        }
                     } else {
                        tier = -1
                     }
                     controller.selectQuality(tier, false)
                  }
                  // Only the list's own FunctionListViewHolder items have their quality text
                  // refreshed.
                  if (holder is FunctionListViewHolder) {
                     holder.updateQualityText()
                  }
               }
               position++
            }
            // After the loop, the controls at the list's current position are refreshed.
            videoList.updateHolderControls(videoList.currentPosition)
            // The label shows the title of the speed whose value equals the new speed, or "1.0x"
            // when none matches.
            val current = AppUtils.getPlaybackSpeeds().firstOrNull { it.value == GlobalState.scaleX }
            this.activity.episodePlayerActivityLayoutBinding.speedText.text = current?.title ?: "1.0x"
         }
      }
   }
}
