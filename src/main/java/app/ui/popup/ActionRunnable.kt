package app.ui.popup

/** The name the episode screens post [PendingUiRunnable]'s deferred UI actions under. */
class ActionRunnable(target: Any, kind: Int) : Runnable by PendingUiRunnable(target, kind)
