package episode.viewholder

/** The screen that the episode pages' gestures act on, set on each holder by the adapter. */
interface HolderState
