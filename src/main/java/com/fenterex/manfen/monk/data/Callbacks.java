/*
 * Groups callback types; OnAppsLoadedListener receives the installed apps that a scan found.
 */
package com.fenterex.manfen.monk.data;

import com.fenterex.manfen.utils.NameBean;

import java.util.LinkedList;

public interface Callbacks {

    interface OnAppsLoadedListener {
        void onAppsLoaded(LinkedList<NameBean> result);
    }

}
