package videolist

/** Hears a long press on an episode page's video (the screen speeds playback up while held). */
interface OnPlaybackLongPressListener
