/*
 * Shows apps ranked by launch count from the bound ProMsgService, as a parts chart in TimesView, a
 * total and one row per app with its count. The list is first built in onServiceConnected. Each
 * later onResume rebuilds it while the service is held, so clicks made on other pages show up on
 * return. setupList computes the total, feeds per-app counts to the chart and makes a fresh
 * adapter over beans. A row tap records the click and hands the package to the ad manager.
 */
package com.fenterex.manfen.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.permeg.fectmeay.ad.AdManager;
import com.permeg.fectmeay.config.AdConfig;
import com.fenterex.manfen.R;
import com.fenterex.manfen.adapter.BaseListAdapter;
import com.fenterex.manfen.monk.ProMsgService;
import com.fenterex.manfen.monk.data.ClickStore;
import com.fenterex.manfen.utils.NameBean;
import com.fenterex.manfen.utils.TimesView;

import java.util.ArrayList;
import java.util.List;

public class ClickStatsFragment extends Fragment {
    private ServiceConnection connection;
    private ProMsgService service;

    private RecyclerView recyclerView;
    private BaseListAdapter adapter;
    private List<NameBean> beans = new ArrayList<>();
    /**
     * Sum of all launch counts. computeTotal recomputes it before each display.
     */
    private long total;
    private TimesView timesView;
    private TextView totalView;
    private RelativeLayout adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.page_statistic, container, false);
        initViews(view);
        // Looked up after initViews; neither step uses the other's views, so the order is free.
        recyclerView = view.findViewById(R.id.rv_click_apps);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder s) {
                service = ((ProMsgService.LocalBinder) s).getService();
                // The order from getRankedApps sets both the row order and the chart part order.
                beans = service.getRankedApps();
                setupList();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                //ignored.
            }
        };

        getActivity().bindService(new Intent(getActivity(), ProMsgService.class), connection, Context.BIND_AUTO_CREATE);

        return view;
    }

    private void initViews(View view) {
        adView = view.findViewById(R.id.rl_four_ad);
        timesView = view.findViewById(R.id.pv_content);
        totalView = view.findViewById(R.id.tv_click_count);
        AdManager.getInstance().loadNativeAd(getActivity(), adView, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // service is null before the first connection. In that case the list is left to
        // onServiceConnected, and only the ad check runs.
        if (service != null) {
            beans = service.getRankedApps();
            setupList();
        }
        // Reload the native ad once the configured interval has passed since it last changed.
        long recordTime = getActivity().getSharedPreferences("twice_big_changed_native", Context.MODE_PRIVATE).getLong("changed_native_times", 0l);
        if (recordTime != 0l) {
            if (System.currentTimeMillis() - recordTime > Integer.valueOf(AdConfig.getNativeRefreshSeconds()) * 1000)
                AdManager.getInstance().loadNativeAd(getActivity(), adView, 0);
        }

    }

    private void computeTotal() {
        // Reset first so repeated setupList calls do not accumulate. Counts 3, 5 and 0 give 8.
        total = 0;
        for (NameBean bean : beans) {
            total += bean.getLaunchCount();
        }
    }

    private void setupList() {
        computeTotal();
        // Counts follow the order of beans, so chart part i matches row i. For counts 3, 5 and 0
        // the chart gets {3, 5, 0}.
        timesView.setParts(partCounts());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BaseListAdapter(beans, R.layout.item_app_click) {

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindHolder((BaseListAdapter.ViewHolder) holder, position);
            }

            public void bindHolder(BaseListAdapter.ViewHolder holder, final int position) {
                final ImageView appIcon = (ImageView) holder.findView(R.id.iv_app);
                final TextView appName = (TextView) holder.findView(R.id.tv_name);
                final TextView times = (TextView) holder.findView(R.id.tv_count);
                bindItem(appIcon, appName, times, position);
            }
        };
        adapter.setItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final String packageName = beans.get(position).getPackageName();
                ClickStore.recordClick(getContext(), packageName);
                // Rows redraw from the same beans. Counts and the total are fetched again from the
                // service only in onResume.
                adapter.notifyDataSetChanged();
                AdManager.getInstance().onAppLaunch(getContext(), 0, packageName);
            }
        });
        recyclerView.setAdapter(adapter);
        // Shows the sum computed at the start of this method, for example 8.
        totalView.setText(String.valueOf(total));
    }

    private void bindItem(ImageView appIcon, TextView appName, TextView times, int index) {
        final NameBean bean = beans.get(index);
        appIcon.setImageDrawable(bean.getIcon());
        appName.setText(bean.getLabel());
        // Displayed as "x 5" for an app launched 5 times.
        times.setText("x " + bean.getLaunchCount());
    }

    private long[] partCounts() {
        // The array is the same length as beans; an empty list gives an empty array.
        final long[] counts = new long[beans.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = beans.get(i).getLaunchCount();
        }
        return counts;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreateView if one was made.
        if (connection != null)
            getActivity().unbindService(connection);
    }

}
