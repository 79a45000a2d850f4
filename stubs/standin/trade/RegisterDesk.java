package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Device registration (activation) of the trade stand-in, function 210 of subsystem 203: a
 * verification code sent to a mobile (request_type 1), activation with that code (active_type 2),
 * which issues the user certificate, and the certificate check at start (type or register_type 3).
 * Also recommending the app to a friend (20453) and the recommender given at registration (51206).
 * No SMS reaches this machine, so an activation by an SMS the user sends is refused, and a code is
 * only told through the stand-in's log. Codes, certificates and recommendations are its state.
 */
class RegisterDesk {

    static final int REGISTER = 210;
    static final int RECOMMEND = 20453;
    static final int RECOMMENDER = 51206;

    private static RegisterDesk instance;

    /** mobile -> code sent */
    private final Map<String, String> codes = new HashMap<String, String>();
    /** mobile -> certificate issued */
    private final Map<String, String> certs = new HashMap<String, String>();
    private final Set<String> recommended = new HashSet<String>();
    private final Random random = new Random();

    static synchronized RegisterDesk get() {
        if (instance == null) {
            instance = new RegisterDesk();
        }
        return instance;
    }

    static boolean handles(TablePacket req) {
        int f = req.getFunctionId();
        return req.getSubSystemNo() == TradeBook.MACS_SUB_SYSTEM && (f == REGISTER || f == RECOMMEND || f == RECOMMENDER);
    }

    private static String p(TablePacket req, String name) {
        String v = req.getInfoByParam(name);
        return v == null ? "" : v.trim();
    }

    private static boolean mobile(String m) {
        return m.matches("1\\d{10}");
    }

    synchronized void answer(TablePacket req, TablePacket rep) throws TradeBook.Refused {
        if (req.getFunctionId() == RECOMMEND) {
            String friend = p(req, "recommended_phone");
            if (!mobile(friend)) {
                throw new TradeBook.Refused("-35", "被推荐人手机号码不正确");
            }
            if (!recommended.add(friend)) {
                throw new TradeBook.Refused("-36", "该号码已被推荐过");
            }
            rep.appendRow();
            rep.setInfoByParam("recommended_phone", friend);
            return;
        }
        if (req.getFunctionId() == RECOMMENDER) {
            if (!mobile(p(req, "recommend_mobile"))) {
                throw new TradeBook.Refused("-37", "推荐人手机号码不正确");
            }
            rep.appendRow();
            rep.setInfoByParam("recommend_mobile", p(req, "recommend_mobile"));
            return;
        }
        if (p(req, "request_type").equals("1")) {
            String m = p(req, "mobile");
            if (!mobile(m)) {
                throw new TradeBook.Refused("-30", "手机号码不正确");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(m, code);
            System.out.println("[trade stand-in] SMS to " + m + ": 验证码 " + code);
            rep.appendRow();
            rep.setInfoByParam("mobile", m);
            return;
        }
        if (p(req, "type").equals("3") || p(req, "register_type").equals("3")) {
            String m = p(req, "phone").isEmpty() ? p(req, "phone_number") : p(req, "phone");
            String cert = certs.get(m);
            if (cert == null || !cert.equals(p(req, "cert"))) {
                throw new TradeBook.Refused("-61", "证书无效，请重新激活");
            }
            rep.appendRow();
            rep.setInfoByParam("mobile", m);
            return;
        }
        if (!p(req, "active_type").isEmpty()) {
            String m = p(req, "mobile");
            if (p(req, "verify_code").isEmpty()) {
                throw new TradeBook.Refused("-33", "未收到您的注册短信，请稍后再试");
            }
            if (!mobile(m)) {
                throw new TradeBook.Refused("-30", "手机号码不正确");
            }
            if (!p(req, "verify_code").equals(codes.get(m))) {
                throw new TradeBook.Refused("-31", "验证码不正确");
            }
            codes.remove(m);
            String cert = certificate(m);
            certs.put(m, cert);
            rep.appendRow();
            rep.setInfoByParam("mobile", m);
            rep.setInfoByParam("user_cert", cert);
            rep.setErrorInfo("激活成功");
            return;
        }
        throw new TradeBook.Refused("-32", "未知的注册请求");
    }

    private String certificate(String mobile) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((mobile + ":" + System.nanoTime()).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code last sent to the mobile (for tests), or null. */
    synchronized String codeSentTo(String mobile) {
        return codes.get(mobile);
    }
}
