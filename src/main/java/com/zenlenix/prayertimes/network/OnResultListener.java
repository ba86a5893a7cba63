package com.zenlenix.prayertimes.network;

/**
 * The result of one RestClient call, delivered on the
 * main thread. On failure data is null and message is the server's error body or the exception's
 * message, never null.
 */
public interface OnResultListener<T> {

    /**
     * On success the message is "".
     */
    void onResult(T data, boolean success, String message);
}
