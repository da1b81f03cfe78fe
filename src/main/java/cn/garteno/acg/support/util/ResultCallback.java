/*
 * Receives the outcome of an operation: the result value on success, or an integer code on error.
 */
package cn.garteno.acg.support.util;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(int code);
}
