package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.IOException;
import java.util.Properties;

/**
 * The site information of the trade stand-in (subsystem 203, 232), asked for by the about screen
 * and the trade keyboard: the site this server stands for, as the app's site settings
 * (assets/trade_site.properties) name it: its address (the first of site_current) and the name the
 * site lists (site_cm, site_ct, site_un) give that address.
 */
final class SiteDesk {

    static final int SITE_INFO = 232;

    private SiteDesk() {
    }

    static boolean handles(TablePacket req) {
        return req.getSubSystemNo() == TradeBook.MACS_SUB_SYSTEM && req.getFunctionId() == SITE_INFO;
    }

    static void answer(TablePacket rep) throws TradeBook.Refused {
        Properties p;
        String address;
        try {
            p = TradeServer.settings();
            address = TradeServer.siteAddress();
        } catch (IOException e) {
            throw new TradeBook.Refused("-1", "站点配置不可读: " + e.getMessage());
        }
        String name = address;
        for (String list : new String[]{"site_cm", "site_ct", "site_un"}) {
            for (String site : p.getProperty(list, "").split(",")) {
                int at = site.indexOf('@');
                if (at > 0 && name.equals(address) && site.substring(at + 1).trim().equals(address)) {
                    name = site.substring(0, at).trim();
                }
            }
        }
        rep.appendRow();
        rep.setInfoByParam("site_name", name + " " + address);
        rep.setInfoByParam("site_address", address);
        rep.setIndex(0);
    }
}
