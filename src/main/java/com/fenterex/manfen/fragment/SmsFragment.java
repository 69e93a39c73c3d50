/*
 * Lists text messages from the system SMS provider, newest first, below a native ad. A tap opens a
 * compose screen addressed to that message's sender. initViews loads the ad and reads the messages
 * when access allows. loadMessages fills messages and builds the adapter over that same list,
 * which the click handler indexes. onResume refreshes the ad on the same timed rule as the other
 * pages.
 */
package com.fenterex.manfen.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.permeg.fectmeay.ad.AdManager;
import com.permeg.fectmeay.config.AdConfig;
import com.fenterex.manfen.R;
import com.fenterex.manfen.monk.data.MessageItem;
import com.fenterex.manfen.utils.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class SmsFragment extends Fragment {

    private ListView listView;
    private MessageAdapter adapter;
    private RelativeLayout adView;
    /**
     * Shared by the adapter and the click handler, so list position i is messages element i.
     */
    private List<MessageItem> messages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.messenger_main, container, false);
        listView = view.findViewById(R.id.sms_listview);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        adView = view.findViewById(R.id.rl_ad);
        AdManager.getInstance().loadNativeAd(getActivity(), adView, 0);
        // On Android 6.0+ the messages are only read when SMS access has been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The check does not ask for the permission. Without it, loadMessages never runs and
            // the list view gets no adapter.
            if (ActivityCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_SMS)
                    == PackageManager.PERMISSION_GRANTED) {
                loadMessages();
            }
        }else {
            // Below Android 6.0, permissions are granted at install, so messages are read without
            // a check.
            loadMessages();
        }
    }

    private final void loadMessages() {
        // Cleared first so a second load does not append duplicates.
        messages.clear();
        ContentResolver cr = getContext().getContentResolver();
        String[] projection = new String[]{"_id", "address", "person",
                "body", "date", "type"};
        Uri uri = Uri.parse("content://sms/");
        // "date desc" sorts newest first. Of the projected columns, only address and body are used
        // below.
        Cursor cur = cr.query(uri, projection, null,
                null, "date desc");

        while (cur.moveToNext()) {
            // Column indexes are looked up for each row, and only the sender address and the body
            // are copied into each MessageItem.
            int addressColumn = cur.getColumnIndex("address");// 手机号
            int bodyColumn = cur.getColumnIndex("body");
            MessageItem mi = new MessageItem();
            mi.setPhone(cur.getString(addressColumn));
            mi.setMessage(cur.getString(bodyColumn));
            messages.add(mi);
        }
        // Closed once all rows are copied; the list keeps only the copied strings.
        cur.close();

        adapter = new MessageAdapter(messages, getContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A smsto: URI with the sender's address, sent with ACTION_SENDTO, opens a message
                // composer addressed to that number.
                Uri smsToUri = Uri.parse("smsto:" + messages.get(position).getPhone());
                Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the native ad once the configured interval has passed since it last changed.
        long recordTime = getActivity().getSharedPreferences("twice_big_changed_native", Context.MODE_PRIVATE).getLong("changed_native_times", 0l);
        if (recordTime != 0l) {
            // A recorded change time of 0 skips the reload. Otherwise the ad reloads once more
            // than the configured number of seconds, times 1000 ms, has passed.
            if (System.currentTimeMillis() - recordTime > Integer.valueOf(AdConfig.getNativeRefreshSeconds()) * 1000)
                AdManager.getInstance().loadNativeAd(getActivity(), adView, 0);
        }
    }
}
