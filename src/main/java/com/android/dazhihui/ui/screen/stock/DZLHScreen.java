/*
 * Loads this market list screen's data by fetching one JSON file through an ApiRequest, with the
 * screen as listener.
 */
package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.network.packet.ApiRequest;

public class DZLHScreen extends MarketListScreen {
    String baseUrl = "http://news.example/";
    private final String jygzUrl = baseUrl + "wap/data/gold/jygz.json";

    @Override
    protected void loadData(int begin, boolean showDialog) {
        // Ignores begin and showDialog; every load fetches the same whole file.
        request = new ApiRequest();
        ((ApiRequest) request).setUrl(jygzUrl);
        ((ApiRequest) request).setListener(this);
        NetworkManager2.getInstance().sendRequest(request);
    }
}
