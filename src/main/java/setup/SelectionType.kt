package setup

/** What SetupSelectionActivity lets the user pick; its name travels in the "setup_mode" extra. */
enum class SelectionType {
    COUNTRY,
    LANGUAGE,
}
