/*
 * Immutable value pairing an episode index with a seek position in milliseconds, compared and
 * hashed on both fields.
 */
package app.util4;

public final class LocalResumeInfo {
    public final int episodeIndex;
    public final long seekMs;

    public LocalResumeInfo(int episodeIndex, long seekMs) {
        this.episodeIndex = episodeIndex;
        this.seekMs = seekMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalResumeInfo)) {
            return false;
        }
        LocalResumeInfo localResumeInfo = (LocalResumeInfo)obj;
        return this.episodeIndex == localResumeInfo.episodeIndex &&
               this.seekMs == localResumeInfo.seekMs;
    }

    @Override
    public final int hashCode() {
        int i = Integer.hashCode(this.episodeIndex);
        // Computes 31 * hash(episodeIndex) + hash(seekMs), so instances that are equal always get
        // the same hash.
        return Long.hashCode(this.seekMs) + (i * 31);
    }

    @Override
    public final String toString() {
        return "LocalResumeInfo(episodeIndex=" + this.episodeIndex + ", seekMs=" + this.seekMs + ")";
    }
}
