package app.util4

/** Lambda for combining three snapshot timestamp flows. */
internal class SnapshotMergeLambda(private val userId: String) :
    suspend (Long?, Long?, Long?) -> Snapshot {
    /**
     * Parameter order must match the combine flow order. The refresh value only fills a null short
     * timestamp.
     */
    override suspend fun invoke(shortTs: Long?, audioTs: Long?, fallbackShortTs: Long?): Snapshot =
        Snapshot(userId, shortTs ?: fallbackShortTs, audioTs)
}
