package app.ui;

import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.fenlato.calculatorvault.MainActivity;

import java.util.concurrent.Executor;

/**
 * On a successful review-info request, caches the info and starts the review flow activity.
 */
public final class ReviewFlowListener implements c.d.b.d.a.h.a_2 {
    public final MainActivity mainActivity;

    public final c.d.b.d.a.h.r reviewTask;

    public ReviewFlowListener(MainActivity mainActivity, c.d.b.d.a.h.r task){
        this.mainActivity = mainActivity;
        this.reviewTask = task;
    }

    @Override
    public final void a(c.d.b.d.a.h.r task) {
        MainActivity mainActivity = this.mainActivity;
        c.d.b.d.a.h.r reviewTask = this.reviewTask;
        // On failure nothing is launched and the cached review info is left unchanged.
        if (task.e()) {
            ReviewInfo reviewInfo = mainActivity.reviewInfo = (ReviewInfo) task.d();
            c.d.b.d.a.f.c_2 reviewManager = mainActivity.reviewManager;
            // Launches the in-app review flow dialog
            Intent intent = new Intent(mainActivity, PlayCoreDialogWrapperActivity.class);
            intent.putExtra("confirmation_intent", reviewInfo.a());
            // Passes the current system UI visibility so the review dialog keeps the same window
            // state.
            intent.putExtra("window_flags", mainActivity.getWindow().getDecorView().getWindowSystemUiVisibility());
            c.d.b.d.a.h.n completionSource = new c.d.b.d.a.h.n<>();
            intent.putExtra("result_receiver", new c.d.b.d.a.f.b_2(reviewManager.b, completionSource));
            mainActivity.startActivity(intent);
            // Read the task only after starting the activity; the result receiver completes it
            // later.
            c.d.b.d.a.h.r flowTask = completionSource.a;
            ReviewCompleteListener completeListener = new ReviewCompleteListener(mainActivity, reviewTask);
            Executor executor = c.d.b.d.a.h.e_2.a;
            // The completion listener runs on the given executor once the flow finishes.
            flowTask.b.a(new c.d.b.d.a.h.g_2<>(executor, completeListener));
            flowTask.c();
        }
    }
}
