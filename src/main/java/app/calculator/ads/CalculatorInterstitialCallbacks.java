package app.calculator.ads;

import android.util.Log;

import c.d.b.b.a.a_2;
import c.d.b.b.a.l_2;

import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;

/**
 * Full-screen callbacks for the admob interstitial shown from the calculator screen.
 */
public class CalculatorInterstitialCallbacks extends l_2 {
    public final CalculatorActivity.AdmobInterstitialLoadCallback owner;

    @Override
    public void a() {
        // Cleared because a shown interstitial is not shown again; the main screen opens after
        // dismissal.
        owner.activity.admobInterstitial = null;
        owner.activity.openMainActivity();

    }

    @Override
    public void b(a_2 adError) {
        // Also cleared on a show failure, but the main screen is not opened from here.
        owner.activity.admobInterstitial = null;
        Log.d("TAG", "The ad failed to show.");
    }

    @Override
    public void c() {
        Log.d("TAG", "The ad was shown.");
    }

    public CalculatorInterstitialCallbacks(CalculatorActivity.AdmobInterstitialLoadCallback owner) {
        this.owner = owner;
    }
}
