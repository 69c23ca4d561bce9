package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fenlato.calculatorvault.MainActivity;

/**
 * Drawer toggle that sets the indicator state and announces the content description when the
 * drawer opens or closes.
 */
public class DrawerToggleListener extends ActionBarDrawerToggle{

    public DrawerToggleListener(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes){
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    @Override
    public void onDrawerOpened(View view) {
        // Moves the indicator to its fully open position and announces the open state.
        super.onDrawerOpened(view);
    }

    @Override
    public void onDrawerClosed(View view) {
        // Moves the indicator to its closed position and announces the closed state.
        super.onDrawerClosed(view);
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {

    }
}
