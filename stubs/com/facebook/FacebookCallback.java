// Stand-in for the Facebook SDK's FacebookCallback (result listener of a login).
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
