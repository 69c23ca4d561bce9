/*
 * Runs when the in-app review flow finishes, and ReviewFlowListener attaches it to the launch
 * task. It does not read the flow's own result. Instead it checks the review-info task it was
 * given and clears mainActivity.reviewInfo when that task did not succeed.
 */
package app.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.fenlato.calculatorvault.MainActivity;

public final class ReviewCompleteListener implements OnCompleteListener<Void> {
    public final MainActivity mainActivity;

    public final Task<ReviewInfo> reviewTask;

    public ReviewCompleteListener(MainActivity mainActivity, Task<ReviewInfo> reviewTask){
        this.mainActivity = mainActivity;
        this.reviewTask = reviewTask;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        // Drops the cached review info when the original review request did not succeed
        if (!reviewTask.isSuccessful()) {
            mainActivity.reviewInfo = null;
        }
    }
}
