package app.image

/**
 * The action a saved-state restorer runs when it attaches to its owner (before it starts
 * listening to the owner's lifecycle).
 */
interface AttachCallback : kotlin.jvm.functions.Function0<Unit>
