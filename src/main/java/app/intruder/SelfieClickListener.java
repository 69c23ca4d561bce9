/*
 * Opens the detail screen for a tapped selfie, passing the selfie object and its position as
 * extras. The position is fixed when the row is bound.
 */
package app.intruder;

import android.content.Intent;
import android.view.View;

import com.fenlato.calculatorvault.intruderSelfie.IntruderSelfieDetailActivity;

public class SelfieClickListener implements View.OnClickListener {

    public final int position;
    public final IntruderSelfieAdapter adapter;

    public SelfieClickListener(IntruderSelfieAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // A deletion can leave the bound position past the end of the list. In that case the tap
        // does nothing.
        if (adapter.selfies.size() > position) {
            Intent intent = new Intent(adapter.context, IntruderSelfieDetailActivity.class);
            // This putExtra overload needs IntruderSelfie to be Parcelable or Serializable.
            intent.putExtra("intruderSelfiExtra", adapter.selfies.get(position));
            intent.putExtra("position", position);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            adapter.context.startActivity(intent);
        }

    }
}
