// Stand-in for Play Core's Task: it is complete when made.
package com.google.android.play.core.tasks;

/**
 * A finished step of the in-app review; a listener added hears it at once.
 */
public class Task<T> {
    public final boolean successful;
    public final T result;

    public Task(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getResult() {
        return result;
    }
}
