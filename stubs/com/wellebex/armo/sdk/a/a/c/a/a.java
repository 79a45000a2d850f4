package com.wellebex.armo.sdk.a.a.c.a;

import com.wellebex.armo.sdk.a.a.c.ab;
import com.wellebex.armo.sdk.a.a.c.ac;
import com.wellebex.armo.sdk.a.a.c.ad;
import com.wellebex.armo.sdk.a.a.c.b.h;
import com.wellebex.armo.sdk.a.a.c.j;
import com.wellebex.armo.sdk.a.a.c.p;
import com.wellebex.armo.sdk.a.a.c.q;
import com.wellebex.armo.sdk.a.a.c.r;
import com.wellebex.armo.sdk.a.a.c.y;
import com.wellebex.sdk.core.packet.table.TablePacket;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the quote packet factory: a(bytes) rebuilds a reply as the short-named packet of its function id.
 */
public class a {

    public static p a(byte[] data) {
        switch (TablePacket.peekFunctionId(data)) {
            case r.FUNCTION_ID:
                return new r(data);
            case h.FUNCTION_ID:
                return new h(data);
            case y.FUNCTION_ID:
                return new y(data);
            case q.FUNCTION_ID:
                return new q(data);
            case ad.FUNCTION_ID:
                return new ad(data);
            case ac.FUNCTION_ID:
                return new ac(data);
            case j.FUNCTION_ID:
                return new j(data);
            case ab.FUNCTION_ID:
                return new ab(data);
            default:
                return new p(data);
        }
    }

}
