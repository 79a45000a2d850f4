package standin.im;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The IM server's HTTP interfaces (paths from assets/paimsdk_config.xml and the kit's HTTP
 * managers), each answered from {@link ImBook}. Answers carry code "200" with a body, or another
 * code with a message.
 */
final class ImHttpApi {
    private ImHttpApi() {
    }

    static JSONObject answer(ImBook book, String path, String user, JSONObject req) {
        if (user == null || !book.users.containsKey(user)) {
            return fail("1111", "loginsession 无效");
        }
        switch (path) {
            case "/login/logout":
                book.logout(user);
                return ok(null);
            // ------------------------------------------------------------ sync
            case "/sync/versions": {
                JSONObject v = new JSONObject();
                for (int i = 1; i <= 10; i++) {
                    v.put("k" + i, book.version());
                }
                return ok(v);
            }
            case "/sync/baseUser":
                return ok(book.baseUser(user));
            case "/sync/roster":
                return ok(book.roster(user));
            case "/sync/groupAllChange":
                return ok(book.groupChanges(user));
            case "/sync/sysRelative":
            case "/sync/keyword":
            case "/sync/groupMember":
            case "/sync/groupBaseinfo":
            case "/sync/msgHint":
                return ok(new JSONObject().fluentPut("list", new JSONArray()).fluentPut("isEnd", true)
                        .fluentPut("version", String.valueOf(book.version())));
            case "/sync/publicInfo":
            case "/sync/publicAttention":
                return new JSONObject().fluentPut("responseCode", 0).fluentPut("isEnd", true)
                        .fluentPut("version", String.valueOf(book.version())).fluentPut("list", new JSONArray());
            // ------------------------------------------------------------ messages
            case "/message/send":
                book.onStanza(user, req.getString("message"));
                return ok(null);
            case "/message/fetchOffline":
                return ok(book.fetchOffline(user, "offlinemessage"));
            case "/message/fetchOnline":
                return ok(book.fetchOffline(user, "onlinemessage"));
            case "/message/offlineReceipt":
            case "/message/onlineReceipt":
                book.confirmOffline(user, req.getString("receiptmsgRandom"));
                return ok(null);
            // ------------------------------------------------------------ users and friends
            case "/login/userQuery": {
                JSONObject u = book.findByUsername(req.getString("viewusername"));
                return u == null ? fail("404", "用户不存在") : ok(u);
            }
            case "/login/userMixQuery":
                return ok(book.search(user, req.getString("paramList")));
            case "/login/customuserquery": {
                JSONObject u = book.findByCustomId(req.getString("sourcesys"), req.getString("customid"));
                return u == null ? fail("404", "用户不存在") : ok(u);
            }
            case "/login/newcreateroster":
            case "/login/verifyNewFriend": {
                JSONObject u = book.addFriend(user, req.getString("jid"));
                return u == null ? fail("404", "用户不存在") : ok(u);
            }
            case "/login/removeroster":
                return book.removeFriend(user, req.getString("jid")) ? ok(null) : fail("404", "不是好友");
            case "/login/editRosterGroup":
                return book.setBlacklisted(user, req.getString("jid"), req.getIntValue("groupName") == 2) ? ok(null) : fail("404", "不是好友");
            case "/login/editRosterNick":
                return book.setRemark(user, req.getString("jid"), req.getString("nickname")) ? ok(null) : fail("404", "不是好友");
            case "/login/autoAgreeFriend":
            case "/login/batchRosterDeny":
            case "/login/batchDenyAndClearCommend":
            case "/login/deleteCommend":
                return ok(null);
            case "/user/updateThirdInfo":
                book.updateProfile(user, req);
                return ok(null);
            // ------------------------------------------------------------ groups
            case "/group/createGroup": {
                JSONObject g = book.createGroup(user, req.getString("groupname"), req.getString("grouptype"),
                        ImServer.list(req.get("invite_usernames")), req.getString("portraiturl"));
                return ok(book.groupInfo(g.getString("groupId")));
            }
            case "/group/inviteJoinGroup":
                return done(book.invite(user, req.getString("groupid"), ImServer.list(req.get("invite_usernames"))));
            case "/group/memberJoinGroup":
                return done(book.join(user, req.getString("groupid")));
            case "/group/kickMember":
                return done(book.kick(user, req.getString("groupid"), ImBook.local(req.getString("kick"))));
            case "/group/memberQuitGroup":
                return done(book.quit(user, req.getString("groupid")));
            case "/group/updateGroupName":
                return done(book.rename(user, req.getString("groupid"), req.getString("groupname")));
            case "/group/groupInfo":
            case "/group/groupSettingInfo":
            case "/group/groupVersion": {
                JSONObject g = book.groupInfo(req.getString("groupid"));
                return g == null ? fail("404", "群组不存在") : ok(g);
            }
            case "/group/memberInfo":
                return ok(book.members(req.getString("groupid"), ImServer.list(req.get("usernameList"))));
            case "/group/synGroupAndMemberInfo": {
                JSONObject g = book.groupInfo(req.getString("groupid"));
                if (g == null) {
                    return fail("404", "群组不存在");
                }
                return ok(new JSONObject().fluentPut("groupInfo", g.toJSONString()).fluentPut("adrBookSwitch", "1")
                        .fluentPut("memberList", book.members(req.getString("groupid"), null).toJSONString())
                        .fluentPut("isEnd", true).fluentPut("gversion", g.getString("gversion")));
            }
            case "/group/adrBookGroupList": {
                JSONArray list = new JSONArray();
                for (JSONObject g : book.groups.values()) {
                    if (g.getJSONArray("members").contains(user)) {
                        list.add(book.groupInfo(g.getString("groupId")));
                    }
                }
                return ok(list);
            }
            case "/group/msgRemindSwitch":
            case "/group/saveToContact":
            case "/group/updateNickName":
            case "/group/setPortrait":
            case "/group/uploadOperation":
                return ok(null);
            // ------------------------------------------------------------ files
            case "/file/token":
                return book.files.token(user, req);
            // ------------------------------------------------------------ public accounts (none)
            case "/public/list":
            case "/public/enableList":
            case "/public/search":
            case "/public/associate":
            case "/public/album":
            case "/public/batchSubscribe":
                return ok(new JSONArray());
            default:
                return fail("404", "没有这个接口：" + path);
        }
    }

    private static JSONObject ok(Object body) {
        JSONObject o = new JSONObject().fluentPut("code", "200").fluentPut("message", "success");
        if (body != null) {
            o.put("body", body);
        }
        return o;
    }

    private static JSONObject fail(String code, String message) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message);
    }

    private static JSONObject done(String error) {
        return error == null ? ok(null) : fail("400", error);
    }
}
