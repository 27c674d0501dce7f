package app.tasks

/** The pending answer of a remote call, as the Play services client waits for it. */
interface TaskSource : CompletionSource
