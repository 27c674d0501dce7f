package app.event.model

/** The audio player's queue and current track were cleared. */
class PlayerClearEvent
