/*
 * The pager's adapter serves a fixed array of four fragment instances and a string array of
 * titles, read by the same index, so their orders must line up. After the pager, onCreate posts
 * the shortcut notification and asks for READ_SMS with request code 0 when it is missing.
 * onRequestPermissionsResult then rebuilds only the SMS page.
 */
package com.fenterex.manfen.light;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fenterex.manfen.BaseActivity;
import com.fenterex.manfen.R;
import com.fenterex.manfen.fragment.AppGridFragment;
import com.fenterex.manfen.fragment.AppListFragment;
import com.fenterex.manfen.fragment.ClickStatsFragment;
import com.fenterex.manfen.fragment.SmsFragment;
import com.fenterex.manfen.utils.NotificationHelper;

/**
 * The main screen: the four pages in a ViewPager, in the order their ad slots number them. Posts
 * the ongoing shortcut notification and asks for READ_SMS, which the SMS page needs.
 */
public class MainLightActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_light);

        // New instances on each onCreate; FragmentPagerAdapter calls getItem only when no fragment
        // is already attached under its tag, so after a restore the restored fragments are shown,
        // not these.
        final Fragment[] pages = {new SmsFragment(), new AppGridFragment(), new AppListFragment(), new ClickStatsFragment()};
        // Needs at least as many entries as pages, or getPageTitle throws
        // ArrayIndexOutOfBoundsException for the later positions.
        final String[] titles = getResources().getStringArray(R.array.page_titles);
        final ViewPager pager = findViewById(R.id.vp_pages);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        NotificationHelper.showNotification(this, 0);

        // Asking only when the permission is missing spares users who already granted it a dialog.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because only READ_SMS is requested; an interrupted request
        // gives an empty array, which the length check turns into doing nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The SMS page reads messages when its view is created: detaching and attaching it
            // again builds the view anew, now with the permission.
            for (Fragment page : getSupportFragmentManager().getFragments()) {
                if (page instanceof SmsFragment) {
                    getSupportFragmentManager().beginTransaction().detach(page).attach(page).commit();
                }
            }
        }
    }
}
