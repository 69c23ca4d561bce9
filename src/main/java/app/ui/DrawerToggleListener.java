package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fenlato.calculatorvault.MainActivity;

/**
 * Drawer toggle that sets the indicator state and announces the content description when the
 * drawer opens or closes.
 */
public class DrawerToggleListener extends b.b.c.c_2{

    public DrawerToggleListener(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes){
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    @Override
    public void c(View view) {
        // 1 is the fully open position of the drawer indicator.
        f(1);
        if (e) {
            int openDrawerRes = g;
            a.d(openDrawerRes);
        }
    }

    @Override
    public void d(View view) {
        // 0 is the closed position of the drawer indicator.
        f(0);
        if (e) {
            int closeDrawerRes = f;
            a.d(closeDrawerRes);
        }
    }

    @Override
    public void b(View view, float v) {

    }
}
