package reviewtasks;

public interface ReviewCompleteListener<T> {
    void onComplete(ReviewTask<T> task);
}
