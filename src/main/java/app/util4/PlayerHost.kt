package app.util4

/** One StageTimer subscriber: [condition] says whether its player plays, [render] redraws it. */
class PlayerHost(val condition: () -> Boolean, val render: () -> Unit)
