/*
 * Starts the Play in-app review once the review-info request completes. On success it caches the
 * info on mainActivity, launches the flow with mainActivity's reviewManager and adds a
 * ReviewCompleteListener to run afterwards. A failed request does nothing here.
 */
package app.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.fenlato.calculatorvault.MainActivity;

public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final MainActivity mainActivity;

    public final Task<ReviewInfo> reviewTask;

    public ReviewFlowListener(MainActivity mainActivity, Task<ReviewInfo> task){
        this.mainActivity = mainActivity;
        this.reviewTask = task;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // The chained assignment caches the info on mainActivity and keeps a local copy for
            // the launch call.
            ReviewInfo reviewInfo = mainActivity.reviewInfo = task.getResult();
            ReviewManager reviewManager = mainActivity.reviewManager;
            // Launches the in-app review flow dialog
            Task<Void> flowTask = reviewManager.launchReviewFlow(mainActivity, reviewInfo);
            // The stored reviewTask, not the task passed to this method, is handed on for the
            // later success check.
            ReviewCompleteListener completeListener = new ReviewCompleteListener(mainActivity, reviewTask);
            // The completion listener runs once the flow finishes.
            flowTask.addOnCompleteListener(completeListener);
        }
    }
}
