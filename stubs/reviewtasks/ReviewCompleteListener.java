// Stand-in for Play Core's OnCompleteListener of a review task (under the name the project imports).
package reviewtasks;

public interface ReviewCompleteListener<T> {
    void onComplete(ReviewTask<T> task);
}
