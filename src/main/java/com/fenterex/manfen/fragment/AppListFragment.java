/*
 * Shows the apps that the bound ProMsgService reports as installed in a three-column grid, under a
 * native ad. onCreateView loads the ad and binds the service. The list is fetched and the adapter
 * built only when the connection arrives, so the grid is empty until then. A tap records a click
 * for that package through ClickStore, redraws the grid and passes the package to the ad manager's
 * launch handler. onDestroy releases the binding.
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
import android.support.v7.widget.GridLayoutManager;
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

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends Fragment {
    private RecyclerView recyclerView;
    private BaseListAdapter adapter;
    private List<NameBean> beans = new ArrayList<>();
    /**
     * Kept in a field so onDestroy can unbind the same connection object that was bound.
     */
    private ServiceConnection connection;
    private ProMsgService service;
    private RelativeLayout adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.page_app_list, container, false);
        recyclerView = view.findViewById(R.id.rv_app_list);
        initViews(view);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                AppListFragment.this.service = ((ProMsgService.LocalBinder) service).getService();
                // Replaces the empty initial list. The adapter built in setupGrid keeps a
                // reference to this list, and openApp indexes the same list.
                beans = AppListFragment.this.service.getInstalledApps();
                setupGrid();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                //ignored.
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running. The connection callback
        // arrives later, after this method has returned the view.
        getActivity().bindService(new Intent(getActivity(), ProMsgService.class), connection, Context.BIND_AUTO_CREATE);

        return view;
    }

    private void initViews(View view) {
        adView = view.findViewById(R.id.rl_three_ad);
        AdManager.getInstance().loadNativeAd(getActivity(), adView, 0);
    }

    private void setupGrid() {
        // Three columns, so with 7 apps the rows hold 3, 3 and 1 icons.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The anonymous adapter casts each holder to BaseListAdapter.ViewHolder and looks up the
        // label and icon views by id before binding from beans.
        adapter = new BaseListAdapter(beans, R.layout.item_app_icon) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindHolder((BaseListAdapter.ViewHolder) holder, position);
            }

            public void bindHolder(BaseListAdapter.ViewHolder holder, int position) {
                final TextView name = (TextView) holder.findView(R.id.tv_name);
                final ImageView icon = (ImageView) holder.findView(R.id.iv_app);
                bindItem(name, icon, position);
            }
        };
        adapter.setItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openApp(view, position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // connection is set in onCreateView, so unbinding is skipped only when no view was ever
        // created.
        if (connection != null)
            getActivity().unbindService(connection);
    }

    private void openApp(View view, int position) {
        // position indexes beans, the same list the adapter shows, so it names the tapped icon's
        // package.
        final String packageName = beans.get(position).getPackageName();
        ClickStore.recordClick(getContext(), packageName);
        // The click is stored before the redraw and before the package is handed to the ad
        // manager.
        adapter.notifyDataSetChanged();
        AdManager.getInstance().onAppLaunch(getContext(), 0, packageName);
    }

    private void bindItem(TextView name, ImageView icon, int index) {
        final NameBean bean = beans.get(index);
        name.setText(bean.getLabel());
        icon.setImageDrawable(bean.getIcon());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the native ad once the configured interval has passed since it last changed.
        long recordTime = getActivity().getSharedPreferences("twice_big_changed_native", Context.MODE_PRIVATE).getLong("changed_native_times", 0l);
        if (recordTime != 0l) {
            // Same timed ad reload as the other pages: a recorded change time of 0 skips it,
            // otherwise the ad reloads once the configured number of seconds has elapsed.
            if (System.currentTimeMillis() - recordTime > Integer.valueOf(AdConfig.getNativeRefreshSeconds()) * 1000)
                AdManager.getInstance().loadNativeAd(getActivity(), adView, 0);
        }
    }

}
