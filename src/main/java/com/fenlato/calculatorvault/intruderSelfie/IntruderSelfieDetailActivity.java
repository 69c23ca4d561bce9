/*
 * Opens a full-screen pager over every intruder selfie, starting at the page given by the
 * "position" extra. It runs the same descending query on the time column as the list screen, so a
 * position taken from that list points to the same selfie while the rows are unchanged. The
 * database helper is taken in onCreate and released in onDestroy.
 */
package com.fenlato.calculatorvault.intruderSelfie;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.intruder.IntruderPagerAdapter;
import app.ui.FaceDownActivity;

import ads.VaultUtils;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.data.IntruderSelfie;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class IntruderSelfieDetailActivity extends FaceDownActivity {
    public ViewPager viewPager;
    /**
     * Starts as an empty list, so the pager adapter still gets a non-null list if the query
     * throws.
     */
    public ArrayList<IntruderSelfie> selfies = new ArrayList<>();
    public DatabaseHelper databaseHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie_detail);
        VaultUtils.setStatusBarColor(this,R.color.colorPrimaryDark);

        VaultUtils.setupToolbar(this, getString(R.string.intruder_selfie));

        int position;
        if (getIntent() != null) {
            Intent intent = getIntent();
            // A missing extra falls back to the first page.
            position = intent.getIntExtra("position", 0);
        } else {
            position = 0;
        }

        viewPager = (ViewPager) findViewById(R.id.intruderSelfie_viewPager);

        try {
            if (databaseHelper == null) {
                databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            }
            Dao<IntruderSelfie, Integer> intruderDao = databaseHelper.getIntruderSelfieDao();
            QueryBuilder<IntruderSelfie, Integer> qBuilder = intruderDao.queryBuilder();
            // Same ordering as the list screen, so the indices match between the two screens.
            qBuilder.orderBy("time", false);
            selfies = (ArrayList<IntruderSelfie>) qBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        IntruderPagerAdapter adapter = new IntruderPagerAdapter(this, selfies);
        viewPager.setAdapter(adapter);
        // ViewPager clamps an out-of-range index; for example, position 5 with 3 selfies opens
        // page 2.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onDestroy() {
        if (databaseHelper != null) {
            // Balances the getHelper call made in onCreate; clearing the field stops a second
            // release.
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        super.onDestroy();
    }

}
