/*
 * Builds a grid page from bundled drawables and from the name and URL string arrays, next to a
 * native ad. onCreateView inflates the layout and calls initViews. initViews loads the ad, fills
 * items through loadNames and buildItems, then hands items to a SimpleAdapter keyed by "image" and
 * "text". onResume reloads the ad when the shared change timestamp is older than the configured
 * refresh interval.
 */
package com.fenterex.manfen.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.permeg.fectmeay.ad.AdManager;
import com.permeg.fectmeay.config.AdConfig;
import com.fenterex.manfen.R;
import com.fenterex.manfen.light.LightWebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixed grid of bundled icons. Each icon is paired by position with a name and a URL from string
 * arrays, and a tap opens LightWebActivity with that URL.
 */
public class AppGridFragment extends Fragment {

    private RelativeLayout adView;
    private GridView gridView;
    private SimpleAdapter adapter;
    /**
     * The 48 entries are matched by index to app_list_name and app_list_url. Both arrays need at
     * least 48 entries: loadNames would throw with fewer names, and a tap would throw with fewer
     * URLs.
     */
    private int[] iconIds = { R.drawable.t,
            R.drawable.aj, R.drawable.z, R.drawable.ae, R.drawable.r,
            R.drawable.am, R.drawable.a9, R.drawable.a7, R.drawable.x,
            R.drawable.ab, R.drawable.ao, R.drawable.l, R.drawable.ap,
            R.drawable.al, R.drawable.m, R.drawable.v, R.drawable.j,
            R.drawable.y, R.drawable.ar, R.drawable.ak, R.drawable.a1,
            R.drawable.w, R.drawable.ah, R.drawable.a5, R.drawable.ai,
            R.drawable.ac, R.drawable.a2, R.drawable.k, R.drawable.o,
            R.drawable.an, R.drawable.aq, R.drawable.af, R.drawable.u,
            R.drawable.q, R.drawable.ag, R.drawable.s, R.drawable.p,
            R.drawable.h, R.drawable.a8, R.drawable.a0, R.drawable.a_,
            R.drawable.n, R.drawable.aa, R.drawable.i, R.drawable.ad1,
            R.drawable.a6, R.drawable.a3, R.drawable.a4};

    /**
     * Replaced with a fresh list by buildItems, so the adapter must be created after loading to
     * see the filled list.
     */
    private List<Map<String, Object>> items = new ArrayList<>();

    /**
     * Filled in initViews and indexed by the tapped grid position, so URL i belongs to icon i.
     */
    String[] appUrls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.free_main, container, false);

        gridView = view.findViewById(R.id.gv);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        adView = view.findViewById(R.id.rl_two_ad);
        AdManager.getInstance().loadNativeAd(getActivity(), adView, 0);

        // Must run before the adapter is built, because buildItems swaps in a new list and the
        // adapter keeps the list it is given.
        loadNames();

        appUrls = getContext().getResources().getStringArray(R.array.app_list_url);
        final String[] alias = {"image", "text"};
        // The alias keys match the map keys from buildItems. SimpleAdapter sets the Integer
        // drawable id into R.id.iv and the name text into R.id.tv.
        adapter = new SimpleAdapter(getContext(), items, R.layout.free_gridview, alias, new int[]{R.id.iv, R.id.tv});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Intent intent = new Intent(getContext(), LightWebActivity.class);
                // Position 0 opens the first URL of app_list_url, passed under the extra key
                // "urlString".
                intent.putExtra("urlString", appUrls[position]);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the native ad once the configured interval has passed since it last changed.
        long recordTime = getActivity().getSharedPreferences("twice_big_changed_native", Context.MODE_PRIVATE).getLong("changed_native_times", 0l);
        // A stored time of 0 means no change was recorded, so no reload happens. With a refresh
        // value of "30", a record 31000 ms old reloads and one 29000 ms old does not. A
        // non-numeric value makes Integer.valueOf throw.
        if (recordTime != 0l) {
            if (System.currentTimeMillis() - recordTime > Integer.valueOf(AdConfig.getNativeRefreshSeconds()) * 1000)
                AdManager.getInstance().loadNativeAd(getActivity(), adView, 0);
        }

    }

    public void loadNames() {
        final String[] defaultNames = getContext().getResources().getStringArray(R.array.app_list_name);
        final String[] names = new String[defaultNames.length];
        // Copies only the first iconIds.length names. Extra names are ignored; fewer than 48
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < iconIds.length; i++) {
            names[i] = defaultNames[i];
        }
        buildItems(names);
    }

    private void buildItems(String[] names) {
        // Starts a new list on each call, so calling it again does not duplicate entries.
        items = new ArrayList<>();
        for (int i = 0; i < iconIds.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", iconIds[i]);
            map.put("text", names[i]);
            items.add(map);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
