package episode.viewholder

/** What a page's holder reports its item events to; the holder keeps it in itemCallback. */
interface EpisodeItemCallback
