package app.comment2

/** Run once a sheet has finished expanding or hiding. */
typealias CompleteCallback = () -> Unit
