package request

/** The received-comments screen's name for [app.request.MessageViewModel] (counts and read state). */
typealias ListViewModel = app.request.MessageViewModel
