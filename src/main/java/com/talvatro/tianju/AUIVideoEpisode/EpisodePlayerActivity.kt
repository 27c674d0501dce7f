/*
 * Hosts the episode list player for one series. The view binding is assigned in getContentView,
 * and every later method dereferences it, so getContentView has to run first. initView configures
 * the list view, reads the launch extras and asks the episode view model to load the series.
 * initData connects three LiveData sources to EpisodePlayerCallback instances that share this
 * activity and differ only by index. onResume and onStop toggle the list view's background flag.
 */
package com.talvatro.tianju.AUIVideoEpisode

import android.view.View
import app.factory.EpisodePlayerCallback
import app.factory.LiveDataObserver
import app.factory.ServiceFactory
import app.lazy.ServiceLocator
import app.playback.MusicServiceClient
import app.playback.PlaybackController
import com.talvatro.tianju.AUIVideoEpisode.view.AUIVideoEpisodeListView
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.databinding.EpisodePlayerLayoutBinding
import com.talvatro.tianju.network.bean.SeriesDetails

class EpisodePlayerActivity : BaseActivity() {
    private lateinit var episodePlayerLayoutBinding: EpisodePlayerLayoutBinding
    /**
     * Both view models come from the ServiceFactory singleton and are created on the first
     * `.value` read, which happens in initView.
     */
    private val episodeViewModel = lazy {   ServiceFactory
    .getInstance()
    .getAlternateViewModel()
    }
    private val playerViewModel = lazy {   ServiceFactory
    .getInstance()
    .getDefaultViewModel()
    }
    private var seriesDetails: SeriesDetails? = null
    private var videoId: String = ""
    private var seriesId: String = ""
    private var startPosition: Int = 0
    private val episodeItems = arrayListOf<Any>()
    override fun getContentView(): View? {
        episodePlayerLayoutBinding = EpisodePlayerLayoutBinding .inflate(getLayoutInflater())
        return episodePlayerLayoutBinding!!.root
    }
    override fun initView() {
        // Keeps the screen awake while episodes play, and FLAG_SECURE stops the window content
        // from appearing in screenshots or on non-secure displays.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE,
            android.view.WindowManager.LayoutParams.FLAG_SECURE)
        var collectionView = episodePlayerLayoutBinding!!.episodeListView
        var styleConfig = AUIVideoEpisodeListView.StyleConfig(mode = AUIVideoEpisodeListView.PlayMode.NO_MODE)
        collectionView.setStyleConfig(styleConfig)
        // Missing extras fall back to an empty string or 0, so loadEpisodes receives "" when no
        // seriesId was passed.
        videoId = getIntent().getStringExtra("videoId") ?: ""
        seriesId = getIntent().getStringExtra("seriesId") ?: ""
        startPosition = getIntent().getIntExtra("position", 0)
        episodeViewModel!!.value.loadEpisodes(seriesId)
    }
    override fun initData() {
        // Each observer wraps this activity with its own index (0 for likes, 1 for player errors,
        // 2 for repository events), so the callback can tell the three sources apart.
        episodeViewModel!!.value.getLikeLiveData().observe(
            this
          , LiveDataObserver(0, EpisodePlayerCallback(this, 0))
        )
        playerViewModel!!.value.getErrorMessage().observe(
            this
          , LiveDataObserver(0, EpisodePlayerCallback(this, 1))
        )
    ServiceLocator.getRepository().getEventLiveData().observeEvent(
        this
        , LiveDataObserver(0, EpisodePlayerCallback(this, 2))
        )
    }
    override fun onResume() {
        super.onResume()
        // Stops any playback held by PlaybackController each time the activity comes to the
        // foreground.
        MusicServiceClient.getMusicService()
        PlaybackController.stopPlayback()
        episodePlayerLayoutBinding!!.episodeListView.setOnBackground(false)
    }
    override fun onStop() {
        super.onStop()
        // Marks the list as backgrounded, which is the reverse of the false set in onResume.
        episodePlayerLayoutBinding!!.episodeListView.setOnBackground(true)
    }

}
