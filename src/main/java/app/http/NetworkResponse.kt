/*
 * Holds one HTTP exchange result: the status code, request and response times in milliseconds,
 * okhttp headers, an optional SourceResponseBody and an untyped delegate. Equality, hash and text
 * are built from all six fields.
 */
package app.http

import okhttp3.Headers

/**
 * Parameters map by position, not by name: period becomes requestMillis, name becomes
 * responseMillis and enabled becomes delegate.
 */
class NetworkResponse(code: Int, period:Long, name:Long, header: Headers, body: SourceResponseBody?, enabled: Any?) {

    val code:Int
    val headers: Headers
    val requestMillis: Long
    val responseMillis: Long
    val body: SourceResponseBody?
    val delegate: Any?


    init {
        this.code=code
        this.requestMillis = period;
        this.responseMillis = name;
        this.headers = header;
        this.body = body;
        this.delegate = enabled
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkResponse) return false
        if (code != other.code) return false
        if (requestMillis != other.requestMillis) return false
        if (responseMillis != other.responseMillis) return false
        if (headers != other.headers) return false
        if (body != other.body) return false
        if (delegate != other.delegate) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash folds with multiplier 31 in the same field order that equals compares, and a
        // null body or delegate contributes 0, so equal objects always hash alike.
        var result = code
        result = result * 31 + requestMillis.hashCode()
        result = result * 31 + responseMillis.hashCode()
        result = result * 31 + headers.hashCode()
        result = result * 31 + (body?.hashCode() ?: 0)
        result = result * 31 + (delegate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NetworkResponse(code=" + code + ", requestMillis=" + requestMillis + ", responseMillis=" + responseMillis +
                ", headers=" + headers + ", body=" + body + ", delegate=" + delegate + ")"
    }
}
