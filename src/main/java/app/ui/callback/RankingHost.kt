package app.ui.callback

/**
 * Marks the activity that hosts the ranking pages (HomePhbActivity): a ranking page that loads its
 * list hands the first series to such a host for its header.
 */
interface RankingHost
