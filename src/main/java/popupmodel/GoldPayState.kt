package popupmodel

/** The step that the coin unlock dialog shows: asking to pay, or the series unlocked. */
enum class GoldPayState {
    CONFIRM,
    UNLOCK_SUCCESS,
}
