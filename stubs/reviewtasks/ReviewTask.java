// Stand-in for Play Core's review Task (under the name the project imports): it is complete when made.
package reviewtasks;

/**
 * A finished step of the in-app review; a listener added hears it at once.
 */
public class ReviewTask<T> {
    public final boolean successful;
    public final T result;

    public ReviewTask(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    public ReviewTask<T> addOnCompleteListener(ReviewCompleteListener<T> listener) {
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
