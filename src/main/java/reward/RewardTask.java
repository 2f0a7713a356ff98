/*
 * Shows a short "title +amount" toast for a reward.
 */
package reward;

import android.app.Activity;
import android.widget.Toast;

/**
 * The reward popup: "title +amount".
 */
public class RewardTask {
    public Activity activity;
    public String title;
    public long amount;

    public RewardTask(Activity activity, String title, long amount) {
        this.activity = activity;
        this.title = title;
        this.amount = amount;
    }

    public void show() {
        // Only the toast is shown; no balance changes here.
        Toast.makeText(activity, title + " +" + amount, Toast.LENGTH_SHORT).show();
    }
}
