package app.ui;

import com.fenlato.calculatorvault.MainActivity;

/**
 * Completion listener for the review flow task that clears the cached review info.
 */
public final class ReviewCompleteListener implements c.d.b.d.a.h.a_2 {
    public final MainActivity mainActivity;

    public final c.d.b.d.a.h.r reviewTask;

    public ReviewCompleteListener(MainActivity mainActivity, c.d.b.d.a.h.r reviewTask){
        this.mainActivity = mainActivity;
        this.reviewTask = reviewTask;
    }

    @Override
    public final void a(c.d.b.d.a.h.r task) {
        // Drops the cached review info when the original review request did not succeed
        if (!reviewTask.e()) {
            mainActivity.reviewInfo = null;
        }
    }
}
