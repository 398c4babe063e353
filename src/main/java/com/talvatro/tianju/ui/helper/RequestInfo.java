/*
 * Immutable value describing one request by generation, page and whether it was sent; equality
 * compares all three fields and hashCode combines them.
 */
package com.talvatro.tianju.ui.helper;

import app.tasks.HashCombiner;

public final class RequestInfo {
    public final int generation;
    public final boolean sent;
    public final int page;

    /**
     * The arguments come as generation, page, sent, which differs from the field order used by
     * toString.
     */
    public RequestInfo(int generation, int page, boolean sent) {
        this.generation = generation;
        this.sent = sent;
        this.page = page;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Request(generation=");
        sb.append(this.generation);
        sb.append(", sent=");
        sb.append(this.sent);
        sb.append(", page=");
        return HashCombiner.appendAndBuild(sb, this.page, ')');
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RequestInfo)) {
            return false;
        }
        RequestInfo requestInfo = (RequestInfo) obj;
        if (this.generation != requestInfo.generation) {
            return false;
        }
        if (this.sent != requestInfo.sent) {
            return false;
        }
        return this.page == requestInfo.page;
    }

    @Override
    public final int hashCode() {
        int hashCode = Integer.hashCode(this.generation) * 31;
        // Folds the fields as ((generation * 31) + sentBit) * 31 + page; generation 1, sent true
        // and page 2 give (31 + 1) * 31 + 2 = 994.
        return Integer.hashCode(this.page) + ((hashCode + (this.sent ? 1 : 0)) * 31);
    }
}
