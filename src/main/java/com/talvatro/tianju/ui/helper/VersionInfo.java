/*
 * Immutable value pairing an episode count with an update time; equality and hashing use both
 * fields, so it can serve as a map key or be compared between snapshots.
 */
package com.talvatro.tianju.ui.helper;

import app.tasks.HashCombiner;

public final class VersionInfo {
    public final long updatedAt;
    public final int episodeCount;

    /**
     * The constructor takes episodeCount first, the reverse of the order toString prints.
     */
    public VersionInfo(int episodeCount, long updatedAt) {
        this.updatedAt = updatedAt;
        this.episodeCount = episodeCount;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Version(updatedAt=");
        sb.append(this.updatedAt);
        sb.append(", episodeCount=");
        return HashCombiner.appendAndBuild(sb, this.episodeCount, ')');
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VersionInfo)) {
            return false;
        }
        VersionInfo versionInfo = (VersionInfo) obj;
        if (this.updatedAt != versionInfo.updatedAt) {
            return false;
        }
        return this.episodeCount == versionInfo.episodeCount;
    }

    @Override
    public final int hashCode() {
        // For updatedAt 1 and episodeCount 2 this gives 1 * 31 + 2 = 33.
        return Integer.hashCode(this.episodeCount) + (Long.hashCode(this.updatedAt) * 31);
    }
}
