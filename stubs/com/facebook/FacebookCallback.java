package com.facebook;

/** Stand-in for Facebook's FacebookCallback: the outcome of a Facebook flow. */
public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
