package app.callback

import android.app.Activity
import episode.viewholder.HolderState

/** The episode pages' host: the player screen whose speed and guide the pages' gestures drive. */
class EpisodeHostCallback(@JvmField val activity: Activity) : HolderState
