/*
 * Collects trading site addresses from three settings keys into one list with each address once,
 * held by a process-wide singleton. loadSites must run to fill or refresh the list, and until then
 * getSites returns an empty list. Both methods synchronize on the instance, and getSites hands
 * back a copy, so callers never see a reload halfway done.
 */
package com.wellebex.winner.pazq.common.util;

import com.wellebex.armo.sdk.common.site.SiteAddress;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.SiteSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易站点列表：设置中 site_cm、site_ct、site_un 的站点（"名称@地址:端口"，逗号分隔），同一地址只列一次
 */
public class SiteManager {

    /**
     * Keys are read in this order, so when an address appears under several keys, the entry from
     * the earliest key is kept.
     */
    private static final String[] LIST_KEYS = {"site_cm", "site_ct", "site_un"};
    private static SiteManager instance;
    private final List<SiteAddress> sites = new ArrayList<SiteAddress>();

    public static synchronized SiteManager getInstance() {
        if (instance == null) {
            instance = new SiteManager();
        }
        return instance;
    }

    /** 从设置重新读取站点 */
    public synchronized void loadSites() {
        // Clearing first means a reload that finds no usable entries leaves an empty list rather
        // than the old sites.
        sites.clear();
        List<String> seen = new ArrayList<String>();
        for (String key : LIST_KEYS) {
            String list = SiteSettings.get(RequestSender.getAppContext(), key);
            if (list == null) {
                continue;
            }
            for (String entry : list.split(",")) {
                if (entry.trim().length() == 0) {
                    continue;
                }
                SiteAddress site;
                try {
                    // Entries that the SiteAddress constructor rejects with
                    // IllegalArgumentException are skipped, and the rest of the load goes on.
                    site = new SiteAddress(entry);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                // Duplicates are judged only by getAddress(), so a second name for the same
                // address is dropped.
                if (!seen.contains(site.getAddress())) {
                    seen.add(site.getAddress());
                    sites.add(site);
                }
            }
        }
    }

    public synchronized List<SiteAddress> getSites() {
        return new ArrayList<SiteAddress>(sites);
    }
}
