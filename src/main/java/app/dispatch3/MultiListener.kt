/*
 * Routes many unrelated UI, list, inset, input-method and playback callbacks to one target object,
 * and uses an integer type code to choose the work. Each interface method casts target to the
 * class its branch expects and calls into it. The pair of target and type fixed at construction
 * therefore decides which methods can run without a ClassCastException. The BRVAH load-more and
 * child-click callbacks, and the full scroll-view callback, only forward to the shared refresh,
 * item-click and vertical-scroll handlers. State lives on the targets and on class-level fields
 * such as PlaybackReporter, CursorUtil and IndexActivity, which several calls read and update.
 */
package app.dispatch3

import android.content.ClipData
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ImageStripAdapter
import app.adapter.RankPagerPanel
import app.adapter.SeriesCard
import app.adapter.SeriesSectionAdapter
import app.adapter.base.PagedAdapter
import app.adapter.listener.OnItemClickListener
import app.callback.ActivityCallback
import app.util.CursorUtil
import app.util4.AppUtils
import app.util4.SessionManager
import app.compat.TaggedHolder
import coroutines.CoroutineLauncher
import app.function.ValueConsumer
import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener as CommitContentListener
import androidx.core.view.inputmethod.InputContentInfoCompat as MusicDbHelper
import androidx.core.view.ContentInfoCompat
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams as ConstraintLayoutParams
import app.loading.LoadingStateListener
import app.loading.RefreshListener
import app.net.HeaderProvider
import app.playback.PlayRecordReporter
import app.playback.PlaybackReporter
import app.playback.ServiceTask
import app.player.EpisodePlayerLauncher
import app.profile.HomeEpisodeFragment
import app.profile.HomeEpisodeFragment2
import app.profile.HomeFragment
import app.profile.UserContentFragment
import app.request.DramaViewModel
import app.result.LaunchResult
import app.result.LaunchResultCallback
import app.scroll.OnScrollYChangeListener
import app.smoothscroll.SnapScroller
import app.ui.callback.CreatorApplyClickListener
import app.util.InsetsListener2
import app.util.ViewCompatTags
import app.util.WindowInsets2
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.network.bean.SeriesVo
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.activity.MyRewardActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.PlayRecordActivity
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SeriesRewardRankActivity
import com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity
import com.talvatro.tianju.ui.activity.WeekUpdateActivity

/**
 * target is the object each callback acts on, and type picks the branch. Methods with no branch on
 * type, such as accept, getHeaders, setClickListeners and onCommitContent, use target whatever
 * type is. Each else branch takes every code not listed before it.
 */
class MultiListener(@JvmField val target: Any, @JvmField val type: Int) :
    OnScrollYChangeListener,
    HeaderProvider,
    ValueConsumer,
    OnItemClickListener,
    LoadingStateListener,
    LaunchResultCallback,
    RefreshListener,
    ActivityCallback,
    CommitContentListener,
    InsetsListener2,
    com.chad.library.adapter.base.listener.OnLoadMoreListener,
    com.chad.library.adapter.base.listener.OnItemChildClickListener,
    NestedScrollView.OnScrollChangeListener
{
    // The first commit's no-argument form (an obfuscated mapper singleton with type 2, which reaches
    // only the final branch of each dispatch) is called by nothing and stays out.

    /** The list's load-more (BRVAH), handled as [onRefresh] of this type. */
    override fun onLoadMore() = onRefresh()

    /** The scroll view's own listener, handed on with the vertical position only. */
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) =
        onScrollChange(v, scrollY)

    /** A child view click (BRVAH), handled as [onItemClick] of this type. */
    override fun onItemChildClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) =
        onItemClick(adapter as PagedAdapter<*>, view, position)

    // Drives two independent pieces of header state from the vertical position. The toolbar fade
    // runs only while lastScrollY is positive, and the sticky tab strip only while collapseOffset
    // is positive. Each part changes views only when its boolean flag on the activity flips, so
    // repeated events in the same state only rewrite the alpha.
    override fun onScrollChange(nestedScrollView: NestedScrollView, scrollY: Int) {
        val activity = this.target as SeriesNewDetailsActivity
        val fadeEnd: Int = activity.lastScrollY
        var sticky = true
        if (fadeEnd > 0) {
            // Fade the toolbar background in while scrolling towards fadeEnd
            val alpha = (scrollY.toFloat() / (fadeEnd - activity.headerHeight).coerceAtLeast(1)).coerceIn(0.0f, 1.0f)
            activity.binding.toolbarBackground.setAlpha(alpha)
            // The toolbar counts as solid from half opacity. isSeriesLoaded keeps the last state,
            // so icons and status bar style are swapped only when that threshold is crossed.
            val solid = alpha >= 0.5f
            if (solid != activity.isSeriesLoaded) {
                activity.isSeriesLoaded = solid
                // Masking uiMode with 48 and comparing with 32 tests the night-mode bits of the
                // configuration. A solid toolbar uses light status bars only outside night mode,
                // while a transparent one never does.
                val isNight = (activity.getResources().getConfiguration().uiMode and 48) == 32
                if (solid) {
                    activity.binding.toolbar.setNavigationIcon(ContextCompat.getDrawable(activity, if (isNight) 2131689764 else 2131689475))
                    activity.setLightStatusBars(!isNight)
                } else {
                    activity.binding.toolbar.setNavigationIcon(ContextCompat.getDrawable(activity, 2131689476))
                    activity.setLightStatusBars(false)
                }
            }
        }
        val stickyOffset: Int = activity.collapseOffset
        if (stickyOffset > 0) {
            // sticky stays true from collapseOffset onwards. With an offset of 300, scrollY 299
            // hides both strips and 300 shows them; 0 and 8 are VISIBLE and GONE.
            if (scrollY < stickyOffset) {
                sticky = false
            }
            if (sticky != activity.hasLoadedSeries) {
                activity.hasLoadedSeries = sticky
                val tabSwitchRoot: View = activity.binding.tabSwitch.root as ConstraintLayout
                tabSwitchRoot.setVisibility(if (sticky) 0 else 8)
                activity.binding.flTabSticky.setVisibility(if (sticky) 0 else 8)
            }
        }
    }

    // Ignores the value it receives and works from the service's state. While playing, it
    // refreshes the media session and may report listening progress. Every call then queues a
    // ServiceTask on the service executor and checks the deadline held in
    // IndexActivity.lastExitTime.
    override fun accept(obj: Any) {
        val musicPlayerService = this.target as MusicPlayerService
        if (musicPlayerService.isPlaying) {
            musicPlayerService.mediaSession.refresh()
            val playItem = musicPlayerService.currentItem
            if (playItem != null) {
                val position = musicPlayerService.currentPosition()
                val mid = playItem.mid
                // Reporting needs a non-blank mid, a non-blank albumId and a logged-in session.
                // Without them, only the session refresh above happens before control falls
                // through to the executor step.
                if (mid != null && !mid.isBlank()) {
                    val albumId = playItem.albumId
                    if (albumId != null && !albumId.isBlank()) {
                        if (SessionManager.isLoggedIn()) {
                            // A mid that differs from PlaybackReporter.lastKey goes straight to
                            // report. The same mid sends a play record only when at least 60000 ms
                            // have passed since lastReportTime.
                            if (mid != PlaybackReporter.lastKey) {
                                PlaybackReporter.report(mid, albumId)
                            } else {
                                val currentTimeMillis = System.currentTimeMillis()
                                // Report the progress of the same item at most once a minute
                                if (currentTimeMillis - PlaybackReporter.lastReportTime >= 60000L) {
                                    // The time is stamped before the report is launched, so the
                                    // next minute counts from this tick whatever the report's
                                    // outcome.
                                    PlaybackReporter.lastReportTime = currentTimeMillis
                                    // Position is in milliseconds and is sent as whole seconds,
                                    // floored at 0: 125400 becomes 125.
                                    val coerceAtLeast: Int = (position / 1000).toInt().coerceAtLeast(0)
                                    CoroutineLauncher.launch(PlaybackReporter.scope, null, null, { PlayRecordReporter(mid, coerceAtLeast, albumId).reportPlay() }, 3)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs on every call, whether playing or not.
        musicPlayerService.executor.execute(ServiceTask(musicPlayerService, 3))
        val lastExitTime: Long = IndexActivity.lastExitTime
        // A nonzero lastExitTime works as a deadline. Once the clock passes it, the deadline is
        // cleared and selectedTabId is reset to "0", so this fires once. Playback is paused and
        // timerFinished posted only if something is still playing.
        if (lastExitTime != 0L && System.currentTimeMillis() > lastExitTime) {
            IndexActivity.lastExitTime = 0L
            IndexActivity.selectedTabId = "0"
            if (musicPlayerService.isPlaying) {
                musicPlayerService.pause()
                ProjectApplication.appViewModel.timerFinished.post(true)
            }
        }
    }

    // The branch follows type: 10 opens the image viewer on a feedback screen, 22 opens a series,
    // 23 scrolls the rank pager, and any other code switches a HomeFragment tab.
    override fun onItemClick(adapter: PagedAdapter<*>, view: View, index: Int) {
        if (this.type == 10) {
            val feedbackDetailActivity = target as FeedbackDetailActivity
            val imageView = view.findViewById<ImageView>(2131296778)
            val recyclerView = feedbackDetailActivity.binding.actionButton as RecyclerView
            // The adapter's items are copied into a new list, so the viewer gets the URLs present
            // at click time and starts at the clicked index.
            val currentImageUrls = feedbackDetailActivity.imageAdapter.items.toList()
            feedbackDetailActivity.showImageViewer(recyclerView, imageView, currentImageUrls, index)
        } else if (this.type == 22) {
            val seriesSectionAdapter = this.target as SeriesSectionAdapter
            // A position outside data, or an item that is not a SeriesCard, ends the click with no
            // effect.
            val item = seriesSectionAdapter.data.getOrNull(index) as? SeriesCard ?: return
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTime: Long = CursorUtil.lastClickTime
            // Ignore clicks that follow each other within 500 ms
            if (lastClickTime == 0L || currentTimeMillis - lastClickTime >= 500L) {
                CursorUtil.lastClickTime = currentTimeMillis
                val vo: SeriesVo = item.series
                val intent: Intent
                // If either the series or its section has type "manju", the episode player opens
                // at 0. Otherwise, the details screen opens with the seriesId extra.
                if (vo.type != "manju" && item.section.type != "manju") {
                    intent = Intent(seriesSectionAdapter.context, SeriesNewDetailsActivity::class.java).putExtra("seriesId", vo.seriesId)
                } else {
                    intent = EpisodePlayerLauncher.createIntent(seriesSectionAdapter.context, vo.seriesId, 0)
                }
                seriesSectionAdapter.context.startActivity(intent)
            }
        } else if (this.type == 23) {
            val rankPagerPanel = this.target as RankPagerPanel
            // Out-of-range indices are rejected before any pager state changes.
            if (index < 0 || index >= rankPagerPanel.items.size) {
                return
            }
            // The token is bumped and suppressSnap cleared before the running scroll is stopped.
            // Then the index is selected and recorded as pendingScrollIndex ahead of the new
            // smooth scroll.
            rankPagerPanel.scrollToken++
            rankPagerPanel.suppressSnap = false
            val recyclerView: RecyclerView = rankPagerPanel.pages
            recyclerView.stopScroll()
            rankPagerPanel.selectIndex(index)
            rankPagerPanel.pendingScrollIndex = index
            val gridManager = rankPagerPanel.gridManager
            val snapScroller = SnapScroller(recyclerView.getContext(), 2)
            // The smooth scroll targets adapter position index times 3, so index 2 aims at
            // position 6.
            snapScroller.setTargetPosition(index * 3)
            gridManager.startSmoothScroll(snapScroller)
        } else {
            val homeFragment = target as HomeFragment
            // The child request is cancelled before the tab switch, which is requested with true.
            homeFragment.cancelChildRequest()
            homeFragment.selectTab(index, true)
        }
    }

    // Type 17 reloads episodes only when seriesId is not blank. Type 25 stores a fresh millisecond
    // timestamp in the view model before its three broadcast loads. Every other code reloads
    // HomeEpisodeFragment2 and hides its recent-play row.
    override fun onChildLayout() {
        if (this.type == 17) {
            val seriesEpisodeManageActivity = this.target as SeriesEpisodeManageActivity
            if (!seriesEpisodeManageActivity.seriesId.isBlank()) {
                seriesEpisodeManageActivity.viewModel.loadEpisodes(seriesEpisodeManageActivity.seriesId)
            }
        } else if (this.type == 25) {
            val homeEpisodeFragment = target as HomeEpisodeFragment
            homeEpisodeFragment.viewModel.sessionTimestamp = System.currentTimeMillis().toString()
            homeEpisodeFragment.viewModel.loadBroadcastDrama()
            homeEpisodeFragment.viewModel.loadBroadcastType()
            homeEpisodeFragment.viewModel.loadTypedList("broadcast_drama", false)
        } else {
            val homeEpisodeFragment2 = target as HomeEpisodeFragment2
            homeEpisodeFragment2.loadEpisode(true)
            homeEpisodeFragment2.hideRecentPlay()
        }
    }

    // target must itself be the header map. The cast is unchecked, so wrong key or value types
    // only show up when entries are read. Callers get the same map object, so their changes land
    // in target.
    @Suppress("UNCHECKED_CAST")
    override fun getHeaders(): MutableMap<String?, Any?> {
        return this.target as MutableMap<String?, Any?>
    }

    // Also reached from onLoadMore, so the same type codes serve both refresh and load-more. Codes
    // 7, 9, 11, 13, 15 and 21 map to their activities, and any other code treats target as a
    // UserContentFragment.
    override fun onRefresh() {
        when (this.type) {
            7 -> {
                val creatorRewardRecordsActivity = this.target as CreatorRewardRecordsActivity
                creatorRewardRecordsActivity.loadRecords(false)
            }
            9 -> {
                val dramaMoreActivity = this.target as DramaMoreActivity
                dramaMoreActivity.loadPage(false)
            }
            11 -> {
                val filterActivity = this.target as FilterActivity
                filterActivity.reload()
            }
            13 -> {
                val myRewardActivity = this.target as MyRewardActivity
                myRewardActivity.loadData(false)
            }
            15 -> {
                val playRecordActivity = this.target as PlayRecordActivity
                playRecordActivity.loadRecords()
            }
            21 -> {
                val weekUpdateActivity = this.target as WeekUpdateActivity
                weekUpdateActivity.requestPage()
            }
            else -> {
                val userContentFragment = this.target as UserContentFragment
                userContentFragment.loadData()
            }
        }
    }

    // Both branches do the same thing. The top inset becomes the toolbar's top margin, and the
    // root gets the left, right and bottom insets as padding with top 0, so the top inset is not
    // applied twice. Type 19 uses the rank screen's views, any other code the weekly screen's, and
    // insets are returned unchanged.
    override fun onApplyWindowInsets(view: View, insets: WindowInsets2): WindowInsets2 {
        if (this.type == 19) {
            val seriesRewardRankActivity = this.target as SeriesRewardRankActivity
            // 7 = status bars, navigation bars and caption bar
            val offset = insets.getInsets(7)
            val rankToolbar: View = seriesRewardRankActivity.binding.g as FrameLayout
            val params = rankToolbar.getLayoutParams() as ConstraintLayoutParams
            params.topMargin = offset.top
            rankToolbar.setLayoutParams(params)
            (seriesRewardRankActivity.binding.b as ConstraintLayout).setPadding(offset.left, 0, offset.right, offset.bottom)
        } else {
            val seriesRewardWeeklyActivity = this.target as SeriesRewardWeeklyActivity
            val offset2 = insets.getInsets(7)
            val weeklyToolbar: View = seriesRewardWeeklyActivity.binding.titleBar as FrameLayout
            val params = weeklyToolbar.getLayoutParams() as ConstraintLayoutParams
            params.topMargin = offset2.top
            weeklyToolbar.setLayoutParams(params)
            (seriesRewardWeeklyActivity.binding.root as ConstraintLayout).setPadding(offset2.left, 0, offset2.right, offset2.bottom)
        }
        return insets
    }

    // Binds two text views inside the given view to CreatorApplyClickListener instances with codes
    // 6 and 1, both acting on the same CreatorApplyActivity.
    override fun setClickListeners(view: View) {
        val creatorApplyActivity = this.target as CreatorApplyActivity
        view.findViewById<TextView>(2131297559).setOnClickListener(CreatorApplyClickListener(creatorApplyActivity, 6))
        view.findViewById<TextView>(2131297546).setOnClickListener(CreatorApplyClickListener(creatorApplyActivity, 1))
    }

    // Follows the androidx commit-content path. From API 25, flag bit 1 asks for a read permission
    // grant first, and a failed request rejects the content by returning false.
    override fun onCommitContent(bindingValue: MusicDbHelper, flags: Int, extras: Bundle?): Boolean {
        var value: Bundle? = extras
        if (Build.VERSION.SDK_INT >= 25 && (flags and 1) != 0) {
            try {
                bindingValue.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val inputContentInfo = bindingValue.unwrap() as Parcelable
            // A fresh Bundle is created, or the given extras are copied, so the caller's bundle is
            // not altered when the content info is added.
            value = if (value == null) Bundle() else Bundle(value)
            value.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
        }
        val musicDbHelper = bindingValue
        // The content URI becomes a single-item clip carrying the description, and the link URI
        // and extras are attached to the same payload.
        val clipData = ClipData(musicDbHelper.description, ClipData.Item(musicDbHelper.contentUri))
        // Source 2 marks the content as coming from an input method; the served core's builder picks
        // the platform form from API 31.
        val bldr = ContentInfoCompat.Builder(clipData, 2)
        bldr.setLinkUri(musicDbHelper.linkUri)
        bldr.setExtras(value)
        // target must be a View. The method returns true only when performReceiveContent hands
        // back null, which in that contract means no part of the payload was left unhandled.
        return ViewCompatTags.performReceiveContent(this.target as View, bldr.build()) == null
    }

    override fun onActivityResult(activityResult: LaunchResult) {
        val result = activityResult as LaunchResult
        // Only type 8 acts whatever the result code is. Types 12 and 14 and the fallback act only
        // on resultCode -1, which is RESULT_OK.
        when (this.type) {
            8 -> {
                val customServiceWebActivity = this.target as CustomServiceWebActivity
                // The callback is cleared before it is invoked, so it is answered exactly once.
                // parseResult turns the result code and data into the value handed back to the web
                // page.
                val filePathCallback = customServiceWebActivity.filePathCallback
                if (filePathCallback != null) {
                    customServiceWebActivity.filePathCallback = null
                    filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data))
                }
            }
            12 -> {
                val loginActivity = this.target as LoginActivity
                if (result.resultCode == -1) {
                    loginActivity.finishOrReturn()
                }
            }
            14 -> {
                val mySettingsActivity = this.target as MySettingsActivity
                if (result.resultCode == -1) {
                    // With no data or no language extra, the app's default language is used. It is
                    // then converted to a locale code before the labels are refreshed.
                    val language: String = result.data?.getStringExtra("language_settings_language")
                        ?: AppUtils.getDefaultLanguage(mySettingsActivity)
                    mySettingsActivity.languageTag = AppUtils.toLocaleCode(language)
                    mySettingsActivity.updateLabels()
                }
            }
            else -> {
                // Any code other than 8, 12 and 14 lands here.
                val resetPasswordVerifyActivity = this.target as ResetPasswordVerifyActivity
                if (result.resultCode == -1) {
                    resetPasswordVerifyActivity.finish()
                }
            }
        }
    }
}
