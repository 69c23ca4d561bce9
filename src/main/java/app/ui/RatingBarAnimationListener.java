/*
 * Copies each animated value of a ValueAnimator into a RatingBar so the stars move with the
 * animation. The MainActivity argument is accepted but not stored.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.widget.RatingBar;

import com.fenlato.calculatorvault.MainActivity;

public class RatingBarAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final RatingBar ratingBar;

    public RatingBarAnimationListener(MainActivity mainActivity, RatingBar ratingBar){
        this.ratingBar = ratingBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a float animator such as ValueAnimator.ofFloat. Any other value type
        // throws ClassCastException.
        Float rating = (Float) animation.getAnimatedValue();
        ratingBar.setRating(rating);
    }
}
