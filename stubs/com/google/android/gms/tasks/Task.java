// Stand-in for Play services' Task: a task that is already complete; a listener added hears it at once.
package com.google.android.gms.tasks;

public class Task<T> {
    public final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
