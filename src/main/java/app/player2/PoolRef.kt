package app.player2

/** The array pool that PlayerCacheHandler's default mode describes. */
class PoolRef
