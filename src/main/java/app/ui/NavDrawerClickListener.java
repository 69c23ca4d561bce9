/*
 * Opens mainActivity's navigation drawer from the start edge when the attached view is clicked.
 * Gravity.START is the left edge in left-to-right layouts and the right edge in right-to-left
 * ones.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;

import com.fenlato.calculatorvault.MainActivity;

public class NavDrawerClickListener implements View.OnClickListener{
    public final MainActivity mainActivity;

    public NavDrawerClickListener(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        mainActivity.drawerLayout.openDrawer(Gravity.START);
    }
}
