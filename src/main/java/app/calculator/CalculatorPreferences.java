/*
 * Opens the app's private "CalculatorVault" shared preferences on construction and exposes them
 * through the prefs field.
 */
package app.calculator;

import android.content.Context;
import android.content.SharedPreferences;

public class CalculatorPreferences{

    public SharedPreferences prefs;
    public CalculatorPreferences(Context context){

        prefs= context.getSharedPreferences("CalculatorVault", Context.MODE_PRIVATE);

    }

}
