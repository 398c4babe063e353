/*
 * Immutable pair of an episode index and a seek offset in milliseconds, compared by both fields.
 */
package app.cover;

public final class LocalResumeInfo {
    public final int episodeIndex;

    public final String toString() {
        return "LocalResumeInfo(episodeIndex=" + episodeIndex + ", seekMs=" + seekMs + ")";
    }

    public final long seekMs;

    public final int hashCode() {
        // Consistent with equals on both fields. Episode 2 at seek 0 hashes to 62.
        return Long.hashCode(seekMs) + (Integer.hashCode(episodeIndex) * 31);
    }

    @Override
    public final boolean equals(Object other) {
        // Identity returns true at once. Null and other types fail the instanceof check.
        if(this != other) {
            if(!(other instanceof LocalResumeInfo)) return false;

            if(episodeIndex != ((LocalResumeInfo)other).episodeIndex) return false;
            if(seekMs != ((LocalResumeInfo)other).seekMs) return false;
        }

        return true;
    }

    public LocalResumeInfo(int episodeIndex, long seekMs) {
        this.episodeIndex = episodeIndex;
        this.seekMs = seekMs;
    }
}
