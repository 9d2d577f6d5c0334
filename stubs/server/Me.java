// Part of the stand-in server (see StandInServer): the Me area's support chat, block switch, topic
// search and paid teacher videos, the child-teacher news and searches, user card, following,
// the library's borrow check, wallet (income ledger, binding a WeChat account to be paid to,
// withdrawals, unbinding with an SMS code), the referral list and the bonus's bank card, shares, the
// user's live-cast time and the report screen's content types; answered from what the app stored and
// from seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class Me {
    private Me() {
    }

    /** What the user earned (kind "income", e.g. referral bonuses paid out) less what was withdrawn. */
    static double income(StandInServer s, long uid) {
        double sum = 0;
        for (JSONObject o : s.list("income")) {
            sum += o.optLong("userId") == uid ? o.optDouble("money", 0) : 0;
        }
        for (JSONObject o : s.list("withdrawal")) {
            sum -= o.optLong("userId") == uid ? o.optDouble("money", 0) : 0;
        }
        return sum;
    }

    /** The schools opened with the user's recommend code, as the referral list shows them: under review until a child is in. */
    static java.util.List<JSONObject> recommended(StandInServer s, JSONObject u) throws Exception {
        String code = Members.bonusInfo(u).getString("recommendCode");
        java.util.List<JSONObject> l = new java.util.ArrayList<>();
        for (JSONObject sc : s.schools.values()) {
            if (code.equalsIgnoreCase(sc.optString("referralCode"))) {
                int n = School.children(s, sc.getLong("id"), 0).size();
                l.add(new JSONObject().put("id", sc.getLong("id")).put("schoolName", sc.optString("name")).put("createTime", sc.optLong("createTime"))
                        .put("schoolChildNum", n).put("status", n > 0 ? "CHECK_SUCCESS" : "CHECK"));
            }
        }
        l.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        return l;
    }

    static boolean follows(StandInServer s, long uid, long other) {
        for (JSONObject a : s.list("follow")) {
            if (a.optLong("userId") == uid && a.optLong("targetId") == other) {
                return true;
            }
        }
        return false;
    }

    static boolean blocked(StandInServer s, long uid, long other) {
        for (JSONObject b : s.list("block")) {
            if (b.optLong("userId") == uid && b.optLong("targetId") == other) {
                return true;
            }
        }
        return false;
    }

    /** A page of a training's comments from offset, newest first. */
    static JSONArray trainReplies(StandInServer s, long trainId, int from) throws Exception {
        JSONArray a = new JSONArray();
        java.util.List<JSONObject> all = s.list("trainreply");
        for (int i = all.size() - 1; i >= 0 && a.length() < GOODS_PAGE; i--) {
            JSONObject c = all.get(i);
            JSONObject u = s.users.get(c.optLong("senderId"));
            if (c.optLong("trainId") == trainId && from-- <= 0) {
                a.put(new JSONObject(c, new String[]{"id", "score", "content", "createTime"}).put("senderName", u == null ? "" : u.optString("displayName")));
            }
        }
        return a;
    }

    /** The user's own training order, which must be paid. */
    static JSONObject paidTrainOrder(StandInServer s, StandInServer.Req r, long id) throws Exception {
        JSONObject o = s.find("order", id);
        if (!o.has("trainId") || o.optLong("userId") != r.me().getLong("id") || !o.optBoolean("paid")) {
            throw new Fail(403, 403, "order " + id + " not paid");
        }
        return o;
    }

    /** A paid training order as the app shows it, with one attendance code per place. */
    static JSONObject trainOrder(StandInServer s, StandInServer.Req r, long id) throws Exception {
        JSONObject o = paidTrainOrder(s, r, id), t = s.seededById("trains", o.getLong("trainId"));
        JSONArray codes = new JSONArray();
        for (int i = 1; i <= o.optInt("quantity"); i++) {
            codes.put(new JSONObject().put("code", o.getString("tradeNumber") + "-" + i).put("status", 1));
        }
        return new JSONObject(t, new String[]{"priceDesp", "trainDate", "address", "cellphone"}).put("title", t.optString("trainName"))
                .put("payTime", o.optLong("updateTime")).put("consumptionCodes", codes).put("status", o.has("refund") ? "退款中" : "待参加")
                .put("canRefund", !o.has("refund")).put("invoiced", o.optBoolean("invoiced")).put("invoiceInfo", o.opt("invoiceInfo"));
    }

    static final int GOODS_PAGE = 10;

    /** A page of the shop's goods for "you may like", from offset. */
    static JSONArray goods(StandInServer s, int from) throws Exception {
        JSONArray all = s.seeded("goods"), a = new JSONArray();
        for (int i = from; i < all.length() && a.length() < GOODS_PAGE; i++) {
            a.put(all.getJSONObject(i));
        }
        return a;
    }

    static void routes(StandInServer s) throws Exception {
        // topic search: TagSearchActivity asks with offset 0 and pageSize 0, meaning all
        s.on("GET", "/rest/ugcengin/label/query/v50", r -> {
            r.me();
            String key = r.q.getOrDefault("keyword", "");
            java.util.Set<String> names = new java.util.LinkedHashSet<>();
            JSONArray hot = s.seeded("hotLabels");
            for (int i = 0; i < hot.length(); i++) {
                names.add(hot.getJSONObject(i).optString("routeName"));
            }
            for (JSONObject l : s.list("label")) {
                names.add(l.getString("label"));
            }
            JSONArray a = new JSONArray();
            long from = r.num("offset", 0), size = r.num("pageSize", 0);
            for (String n : names) {
                if (n.contains(key) && from-- <= 0 && (size <= 0 || a.length() < size)) {
                    a.put(n);
                }
            }
            return a;
        });
        // paid teacher videos, as ChildTeacherVideoDetailActivity reads them: payStatus 1 to pay, 2 paid, 3 free;
        // an exchange that goes through answers the play address as content
        s.on("GET", "/rest/school/teacherremit/vedio/detail/get/v43/{id}", r -> {
            JSONObject v = s.seededById("teacherVideos", r.id(0));
            return new JSONObject(v, new String[]{"id", "title", "subtiTle", "desp", "duration", "cover", "price"})
                    .put("payStatus", v.optInt("price") <= 0 ? 3 : School.owns(s, r, v) ? 2 : 1).put("schooMaster", r.me().optBoolean("schoolMaster"));
        });
        s.on("GET", "/rest/school/teacherremit/vedio/list/get/v43", r -> {
            JSONArray all = s.seeded("teacherVideos"), a = new JSONArray();
            for (int i = (int) r.num("offset", 0); i < all.length() && a.length() < r.num("size", 20); i++) {
                JSONObject v = all.getJSONObject(i);
                a.put(new JSONObject(v, new String[]{"id", "title", "subtiTle", "desp", "duration", "cover", "price"})
                        .put("payStatus", v.optInt("price") <= 0 ? 3 : School.owns(s, r, v) ? 2 : 1).put("schooMaster", r.me().optBoolean("schoolMaster")));
            }
            return a;
        });
        s.on("GET", "/rest/school/teacherremit/vedio/play/get/v43/{id}", r -> {
            JSONObject v = s.seededById("teacherVideos", r.id(0));
            if (!School.owns(s, r, v) && !r.me().optBoolean("schoolMaster")) {
                throw new Fail(403, 403, "not bought");
            }
            s.add("videoplay", new JSONObject().put("userId", r.uid).put("videoId", v.getLong("id")));
            return v.optString("playUrl");
        });
        s.on("GET", "/rest/school/teacherremit/vedio/playrecord/get/v43", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject p : s.list("videoplay")) {
                if (p.optLong("userId") == r.me().getLong("id")) {
                    JSONObject v = s.seededById("teacherVideos", p.optLong("videoId"));
                    a.put(new JSONObject(v, new String[]{"id", "title", "duration", "cover"}).put("createTime", p.optLong("createTime")));
                }
            }
            return a;
        });
        s.on("POST", "/rest/school/teacherremit/vedio/exchange/v43/{id}", r -> {
            JSONObject v = s.seededById("teacherVideos", r.id(0)), u = r.me();
            if (!School.owns(s, r, v)) {
                if (u.optInt("wawaCurrency") < v.optInt("price")) {
                    return new JSONObject().put("yesOrNot", false).put("content", "not enough currency");
                }
                Areas.touch(u.put("wawaCurrency", u.optInt("wawaCurrency") - v.optInt("price")));
                s.add("videobuy", new JSONObject().put("userId", r.uid).put("videoId", v.getLong("id")));
            }
            return new JSONObject().put("yesOrNot", true).put("content", v.optString("playUrl"));
        });
        // the class library's question before a borrow: remind when the child still has books out
        s.on("GET", "/rest/classsquare/borrow/check/book/{child}/{book}", r -> {
            Books.classChild(s, r, r.id(0));
            int out = Books.histories(s, r.id(0), true).length();
            return new JSONObject().put("remind", out > 0).put("content", out > 0 ? out + " book(s) not returned yet" : "");
        });
        // following other users and their posts
        s.on("POST", "/rest/user/attention/join/v50/{user}", r -> {
            r.me();
            if (!s.users.containsKey(r.id(0)) || r.id(0) == r.uid) {
                throw new Fail(400, 1011, "cannot follow " + r.p[0]);
            }
            if (!follows(s, r.uid, r.id(0))) {
                s.add("follow", new JSONObject().put("userId", r.uid).put("targetId", r.id(0)));
            }
            return "ok";
        });
        s.on("POST", "/rest/user/attention/cancel/v50/{user}", r -> {
            long other = r.id(0), me = r.me().getLong("id");
            s.list("follow").removeIf(a -> a.optLong("userId") == me && a.optLong("targetId") == other);
            return "ok";
        });
        s.on("GET", "/rest/user/attention/following/v50/{user}", r -> {
            r.me();
            JSONArray a = new JSONArray();
            for (JSONObject f : s.list("follow")) {
                JSONObject u = s.users.get(f.optLong("targetId"));
                if (f.optLong("userId") == r.id(0) && u != null) {
                    a.put(new JSONObject().put("attentionUserId", u.getLong("id")).put("attentionUserName", u.optString("displayName"))
                            .put("attentionUserPicture", u.optString("picture")).put("desc", "").put("latest", false)
                            .put("mutualAttention", follows(s, u.getLong("id"), r.id(0))).put("updateTime", f.optLong("createTime")));
                }
            }
            return new JSONObject().put("attentions", a).put("updateTime", System.currentTimeMillis());
        });
        s.on("POST", "/rest/ugcengin/portal/userFollow/homepage/v54", r -> {
            long uid = r.json().optLong("userId", r.me().getLong("id"));
            java.util.List<JSONObject> recs = new java.util.ArrayList<>();
            for (JSONObject rec : s.list("show")) {
                if (follows(s, uid, rec.optLong("recorderId")) && rec.optInt("status") == 0) {
                    recs.add(rec);
                }
            }
            return new JSONObject().put("entities", Squares.feed(s, r, recs, 0, 3)).put("when", 0);
        });
        // user card: who the user is to the viewer (shared classes, blocked or not); for the children both are family of
        // (the one given, or all), the user's relation, and where the viewer manages the child (creator or admin) the
        // user's family right; the child's creator may remove the user from the family
        s.on("GET", "/rest/user/contact/usercard/{user}/{child}", r -> {
            r.me();
            JSONObject u = s.users.get(r.id(0));
            if (u == null) {
                throw new Fail(404, 404, "no such user");
            }
            StringBuilder names = new StringBuilder();
            for (JSONObject c : s.classesOf(r.id(0))) {
                if (s.classMembers(c.getLong("classId")).contains(r.uid)) {
                    names.append(names.length() > 0 ? " " : "").append(c.optString("className"));
                }
            }
            JSONArray relations = new JSONArray(), powers = new JSONArray();
            boolean remove = false;
            for (JSONObject c : s.childrenOf(r.uid)) {
                long id = c.getLong("id");
                if (!s.families.get(id).contains(r.id(0)) || r.id(1) > 0 && id != r.id(1)) {
                    continue;
                }
                JSONObject rel = c.optJSONObject("relations");
                relations.put(new JSONObject().put("childId", id).put("chidlName", c.optString("displayName"))
                        .put("relation", rel == null ? "" : rel.optString(String.valueOf(r.id(0)))));
                int mine = Squares.right(c, r.uid), theirs = Squares.right(c, r.id(0));
                if (r.id(0) != r.uid && mine <= 2 && theirs > 1) {
                    powers.put(new JSONObject().put("childId", id).put("title", c.optString("displayName"))
                            .put("desp", theirs == 2 ? "Admin" : "Member"));
                }
                remove |= r.id(0) != r.uid && mine == 1;
            }
            return new JSONObject().put("userId", r.id(0)).put("userType", u.optInt("userType")).put("name", u.optString("displayName"))
                    .put("picture", u.optString("picture")).put("cellphone", u.optString("cellphone")).put("desp", "")
                    .put("position", u.optInt("userType") != StandInServer.TEACHER ? "" : u.optBoolean("schoolMaster") ? "Principal" : "Teacher")
                    .put("className", names.toString()).put("sendable", names.length() > 0).put("relations", relations)
                    .put("powers", powers).put("removeFamily", remove).put("black", blocked(s, r.uid, r.id(0)));
        });
        // the card's block switch: the app sends value = blocked (UserCardActivity.setBlack)
        s.on("POST", "/rest/user/contact/acceptmsg", r -> {
            JSONObject j = r.json();
            long other = j.optLong("msgGroupId");
            r.me();
            if (!s.users.containsKey(other)) {
                throw new Fail(404, 404, "no such user");
            }
            s.list("block").removeIf(b -> b.optLong("userId") == r.uid && b.optLong("targetId") == other);
            if (j.optBoolean("value")) {
                s.add("block", new JSONObject().put("userId", r.uid).put("targetId", other));
            }
            return "ok";
        });
        // support chat: the app sends a multipart "feedbackModel" (JSON) with an optional picture
        s.on("*", "/api/rest/v4/user/feedback/send", r -> {
            JSONObject u = r.me(), j = r.part("feedbackModel") != null ? new JSONObject(r.part("feedbackModel")) : r.json();
            String pic = r.parts().isEmpty() ? null : s.keepFile(r, r.parts().get("picture"));
            if (j.optString("content").trim().isEmpty() && pic == null) {
                throw new Fail(400, 1011, "empty feedback");
            }
            return s.add("feedback", j.put("userId", r.uid).put("picture", pic == null ? "" : pic).put("senderType", 1)
                    .put("senderName", u.optString("displayName")).put("senderPicture", u.optString("picture"))
                    .put("sendTime", System.currentTimeMillis()));
        });
        // the chat's pages: "old" the 20 before a send time (0: the newest), newest first; "update" all after it, oldest first
        s.on("GET", "/api/rest/v4/user/feedback/fetch/{dir}/{time}", r -> {
            long t = r.id(1);
            boolean old = "old".equals(r.p[0]);
            JSONArray a = new JSONArray();
            List<JSONObject> l = new ArrayList<>(s.list("feedback"));
            Collections.sort(l, (x, y) -> Long.compare(x.optLong("sendTime"), y.optLong("sendTime")) * (old ? -1 : 1));
            for (JSONObject o : l) {
                long at = o.optLong("sendTime");
                if (o.optLong("userId") == r.me().getLong("id") && (old ? (t == 0 || at < t) && a.length() < 20 : at > t)) {
                    a.put(o);
                }
            }
            return a;
        });
        // teacher trainings: the order form, an order (unpaid until its payment is confirmed), and for a paid
        // order the attendance codes, its details, a refund request, a later invoice and a comment
        s.on("GET", "/api/rest/v1/teacher/train/{id}/detail", r -> {
            r.me();
            JSONObject t = s.seededById("trains", r.id(0));
            return new JSONObject(t, new String[]{"commpany", "commpanyId", "trainDate", "priceDesp", "address", "city", "cellphone", "canApply"})
                    .put("commpanyLogo", "").put("replys", trainReplies(s, r.id(0), 0));
        });
        s.on("GET", "/api/rest/v1/teacher/train/{id}/reply/list", r -> {
            r.me();
            return trainReplies(s, s.seededById("trains", r.id(0)).getLong("id"), (int) r.num("offset", 0));
        });
        s.on("GET", "/api/rest/v1/teacher/train/company/{id}/course", r -> {
            r.me();
            JSONArray all = s.seeded("trains"), a = new JSONArray();
            for (int i = 0, skip = (int) r.num("offset", 0); i < all.length(); i++) {
                JSONObject t = all.getJSONObject(i);
                if (t.optLong("commpanyId") == r.id(0) && skip-- <= 0 && a.length() < GOODS_PAGE) {
                    a.put(new JSONObject(t, new String[]{"id", "trainName", "trainDate", "priceDesp"}));
                }
            }
            return a;
        });
        s.on("GET", "/api/rest/v1/teacher/train/{id}/order", r -> {
            r.me();
            return new JSONObject(s.seededById("trains", r.id(0)), new String[]{"price", "trainName", "priceDesp", "trainDate", "address", "commpany", "maxBuyCount"});
        });
        s.on("POST", "/api/rest/v4/train/order/pay/{id}", r -> {
            JSONObject t = s.seededById("trains", r.id(0)), j = r.json();
            int n = j.optInt("quantity");
            String pay = j.optString("paymentPlatform");
            if (!t.optBoolean("canApply") || n < 1 || n > t.optInt("maxBuyCount") || !pay.matches("ALIPAY|TENPAY")) {
                throw new Fail(400, 1011, "cannot order");
            }
            JSONObject o = s.add("order", new JSONObject().put("userId", r.me().getLong("id")).put("trainId", t.getLong("id")).put("quantity", n)
                    .put("money", n * t.getDouble("price")).put("paymentPlatform", pay).put("invoiced", j.optBoolean("invoiced"))
                    .put("invoiceInfo", j.optJSONObject("invoiceInfo")).put("status", 0).put("paid", false));
            o.put("tradeNumber", String.valueOf(o.getLong("id"))).put("returnUrl", "/app/teacher/train/paid.shtml");
            return Reading.payCall(o);
        });
        s.on("GET", "/api/rest/v1/teacher/train/myorder/paysucceed", r -> trainOrder(s, r, r.num("orderNumber", 0)));
        s.on("GET", "/api/rest/v1/teacher/train/myorder", r -> {
            JSONArray a = new JSONArray();
            long below = r.num("minDataId", 0);
            for (JSONObject o : s.list("order")) {
                if (o.has("trainId") && o.optBoolean("paid") && o.optLong("userId") == r.me().getLong("id") && (below <= 0 || o.getLong("id") < below)) {
                    a.put(trainOrder(s, r, o.getLong("id")).put("id", o.getLong("id")));
                }
            }
            return a;
        });
        s.on("GET", "/api/rest/v1/teacher/train/myorder/{id}/detail", r -> trainOrder(s, r, r.id(0)));
        s.on("PUT", "/api/rest/v1/teacher/train/myorder/{id}/refund", r -> {
            JSONObject o = paidTrainOrder(s, r, r.id(0));
            if (o.has("refund")) {
                throw new Fail(400, 1011, "refund already asked for");
            }
            o.put("refund", System.currentTimeMillis());
            return "ok";
        });
        s.on("PUT", "/api/rest/v1/teacher/train/myorder/{id}/invoice", r -> {
            JSONObject o = paidTrainOrder(s, r, r.id(0)), j = r.json();
            if (o.optBoolean("invoiced") || j.optString("invoice").trim().isEmpty()) {
                throw new Fail(400, 1011, "cannot invoice");
            }
            o.put("invoiced", true).put("invoiceInfo", j);
            return "ok";
        });
        s.on("PUT", "/api/rest/v1/teacher/train/{id}/reply/create", r -> {
            JSONObject j = r.json();
            r.me();
            boolean bought = false;
            for (JSONObject o : s.list("order")) {
                bought |= o.optLong("trainId") == r.id(0) && o.optBoolean("paid") && o.optLong("userId") == r.uid;
            }
            if (!bought || j.optString("content").trim().length() < 5 || j.optInt("score") < 1) {
                throw new Fail(400, 1011, "cannot comment");
            }
            s.add("trainreply", j.put("trainId", r.id(0)).put("senderId", r.uid));
            return "ok";
        });
        // picture-book shop: the cart's delivery and discount notes, "you may like" paged by offset, and an
        // order made of the cart's product ids and counts, unpaid until paid in the order's web page
        s.on("GET", "/api/rest/reading/cart/info/v44", r -> {
            r.me();
            JSONObject i = s.seed.optJSONObject("cartInfo");
            return new JSONObject(i, new String[]{"deliveredInfo", "discountInfo"}).put("recommend", goods(s, 0));
        });
        s.on("GET", "/api/rest/reading/cart/recommend/v44", r -> {
            r.me();
            return goods(s, (int) r.num("offset", 0));
        });
        s.on("POST", "/rest/order/userorder/create/v43", r -> {
            r.me();
            JSONArray in = r.array(), items = new JSONArray();
            double total = 0;
            for (int i = 0; i < in.length(); i++) {
                JSONObject p = in.getJSONObject(i), g = s.seededById("goods", p.getLong("id"));
                int n = p.optInt("productNum");
                if (n <= 0) {
                    throw new Fail(400, 1011, "bad count for " + g.getLong("id"));
                }
                total += n * g.getDouble("cost");
                items.put(new JSONObject().put("productId", g.getLong("id")).put("productNum", n).put("cost", g.getDouble("cost")));
            }
            if (items.length() == 0) {
                throw new Fail(400, 1011, "empty order");
            }
            return s.add("order", new JSONObject().put("userId", r.uid).put("products", items)
                    .put("money", Math.round(total * 100) / 100.0).put("status", 0).put("paid", false)).getLong("id");
        });
        // M3 the referral list (newest first, below minDataId, of one status unless "null") and the bank card the bonus is paid to
        s.on("GET", "/api/rest/v3/user/bonus/list", r -> {
            String status = r.q.getOrDefault("status", "null");
            long below = r.num("minDataId", 0);
            JSONArray a = new JSONArray();
            for (JSONObject b : recommended(s, r.me())) {
                if ((below <= 0 || b.getLong("id") < below) && ("null".equals(status) || status.equals(b.getString("status"))) && a.length() < 20) {
                    a.put(b);
                }
            }
            return a;
        });
        s.on("POST", "/api/rest/v3/user/bonus/userinfo", r -> {
            JSONObject u = r.me(), j = r.json();
            s.checkCode(u.optString("cellphone"), j.optString("verificationCode"));
            for (String k : new String[]{"reallyName", "bankName", "bankCard"}) {
                if (j.optString(k).trim().isEmpty()) {
                    throw new Fail(400, 1011, k + " is needed");
                }
                u.put(k, j.getString(k).trim());
            }
            Areas.touch(u);
            return Members.bonusInfo(u);
        });
        // wallet: one income entry; bound status 2 unbound, 1 bound, 3 unbinding applied for
        s.on("GET", "/rest/currency/mywallet/v60", r -> {
            JSONObject u = r.me();
            return new JSONArray().put(new JSONObject().put("title", "My income").put("subTitle", "Referral bonus")
                    .put("route", "wawa://my_income").put("number", String.format("%.2f", income(s, r.uid))).put("unit", "yuan"));
        });
        s.on("GET", "/api/rest/v1/wallet/my/income/v43", r -> {
            JSONObject u = r.me();
            return new JSONObject().put("boundStatus", u.optInt("walletBound", 2)).put("currentMoney", income(s, r.uid))
                    .put("boundInfo", u.optString("walletAccount")).put("recordUrl", r.url("/app/wallet/record.shtml"));
        });
        s.on("POST", "/api/rest/v1/wallet/req/bound/v43", r -> {
            JSONObject u = r.me(), j = r.json();
            if (j.optString("uniqueKey").isEmpty() || u.optInt("walletBound", 2) != 2) {
                throw new Fail(400, 1011, "cannot bind");
            }
            u.put("walletBound", 1).put("walletAccount", j.optString("platform") + " " + j.optString("uniqueKey"));
            return "ok";
        });
        s.on("POST", "/api/rest/v1/wallet/req/withdrawals/v43", r -> {
            JSONObject u = r.me();
            long money = r.num("money", 0);
            if (u.optInt("walletBound", 2) != 1 || money <= 0 || money > 1000 || money > income(s, r.uid)) {
                throw new Fail(400, 1011, "cannot withdraw " + money);
            }
            s.add("withdrawal", new JSONObject().put("userId", r.uid).put("money", money).put("account", u.optString("walletAccount")));
            return "ok";
        });
        s.on("GET", "/api/rest/v1/wallet/req/cancel/bound/code/v43", r -> {
            String phone = r.me().optString("cellphone"), code = String.format("%06d", s.random.nextInt(1000000));
            s.codes.put(phone, code);
            s.sms.put(phone, code);
            return "ok";
        });
        s.on("POST", "/api/rest/v1/wallet/req/cancel/bound/v43", r -> {
            JSONObject u = r.me();
            s.checkCode(u.optString("cellphone"), r.arg("verificationCode"));
            u.put("walletBound", 3);
            return "ok";
        });
        s.on("POST", "/api/rest/v1/wallet/req/cancel/unbound/v43", r -> {
            JSONObject u = r.me();
            if (u.optInt("walletBound", 2) == 3) {
                u.put("walletBound", 1);
            }
            return "ok";
        });
        // M9 shares: a key per shared item, which the share page (public_key) is opened with
        s.on("PUT", "/api/rest/v1/share/healthy/{class}", r -> {
            JSONObject c = s.classes.get(r.id(0));
            if (c == null || !s.classMembers(r.id(0)).contains(r.me().getLong("id"))) {
                throw new Fail(404, 404, "class not found");
            }
            return new JSONObject().put("sharedKey", shareKey(s, r, "healthy", r.id(0))).put("title", c.optString("className"))
                    .put("desp", c.optString("schoolName")).put("picture", "");
        });
        s.on("PUT", "/api/rest/v1/share/baby_show/{id}/{type}", r -> shareKey(s, r, "baby_show", r.id(0)));
        s.on("PUT", "/api/rest/v1/share/{kind}/{id}", r -> shareKey(s, r, r.p[0], r.id(1)));
        s.on("GET", "/api/rest/v1/share/question/{id}", r -> shareKey(s, r, "question", r.id(0)));
        s.on("GET", "/rest/read/item/shared/{type}/{id}", r -> shareKey(s, r, "read_" + r.p[0], r.id(1)));
        s.on("POST", "/rest/live/cast/{when}/share/v52/{id}", r -> {
            JSONObject l = s.find("live", r.id(1));
            return new JSONObject().put("title", l.optString("title")).put("desp", l.optString("desp", l.optString("title")))
                    .put("url", r.url("/shared_record.shtml?public_key=" + shareKey(s, r, "live_" + r.p[0], r.id(1))));
        });
        // M4 the operator's news for teachers: menus, a menu's news (older than minDataId), replies and their likes; searches
        s.on("GET", "/api/rest/v1/teacher/news/menu", r -> {
            r.me();
            return s.seeded("newsMenus");
        });
        s.on("GET", "/api/rest/v1/teacher/news/{menu}/index", r -> new JSONObject().put("teacherNews", news(s, r, r.id(0), Long.MAX_VALUE)));
        s.on("GET", "/api/rest/v1/teacher/news/{menu}/list", r -> news(s, r, r.id(0), r.num("minDataId", 0)));
        s.on("GET", "/api/rest/v1/teacher/news/{id}/reply/list", r -> {
            r.me();
            long min = r.num("minDataId", 0);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : s.list("newsreply")) {
                if (o.optLong("newsId") == r.id(0) && o.optLong("replyToId") == 0 && (min <= 0 || o.getLong("id") < min)) {
                    l.add(new JSONObject(o.toString()).put("liked", o.getJSONArray("likers").toString().matches(".*\\b" + r.uid + "\\b.*"))
                            .put("replyComments", newsComments(s, o.getLong("id"))));
                }
            }
            return Squares.offsetPage(r, l, "id", "senderId", "senderName", "senderPicture", "createTime", "content", "likeCount", "liked",
                    "index", "replyComments");
        });
        // a reply is a floor (numbered in order); a reply to a floor or to one of its comments (replyToId) is a comment
        // of that floor, and the answer is then the floor's comments
        s.on("PUT", "/api/rest/v1/teacher/news/{id}/reply/create", r -> {
            JSONObject u = r.me(), j = r.json();
            s.seededById("teacherNews", r.id(0));
            if (j.optString("content").trim().isEmpty()) {
                throw new Fail(400, 1011, "empty reply");
            }
            JSONObject floor = j.optLong("replyToId") > 0 ? s.find("newsreply", j.getLong("replyToId")) : null;
            int index = 0;
            for (JSONObject o : s.list("newsreply")) {
                index = o.optLong("newsId") == r.id(0) ? Math.max(index, o.optInt("index")) : index;
            }
            JSONObject reply = s.add("newsreply", new JSONObject().put("newsId", r.id(0)).put("senderId", r.uid).put("senderName", u.optString("displayName"))
                    .put("senderPicture", u.optString("picture")).put("content", j.getString("content")).put("likeCount", 0)
                    .put("likers", new JSONArray()).put("replyToId", floor == null ? 0 : floor.getLong("id"))
                    .put("replyToUserId", j.optLong("replyToUserId")).put("replyToUserName", j.optString("replyToUserName")));
            if (floor == null) {
                return reply.put("index", index + 1);
            }
            return new JSONObject(floor.toString()).put("replyComments", newsComments(s, floor.getLong("id")));
        });
        s.on("PUT", "/api/rest/v1/teacher/news/reply/{id}/like", r -> {
            JSONObject o = s.find("newsreply", r.id(0));
            return Discover.likeReply(s, r, new JSONObject[]{o, o});
        });
        s.on("DELETE", "/api/rest/v1/teacher/news/reply/{id}/delete", r -> {
            long id = r.id(0);
            s.list("newsreply").remove(Squares.own(s, r, "newsreply", id));
            s.list("newsreply").removeIf(o -> o.optLong("replyToId") == id);
            return "ok";
        });
        s.on("POST", "/rest/school/teacherremit/info/search/get/v43", r -> remitSearch(s, r, "teacherNews"));
        s.on("POST", "/rest/school/teacherremit/vedio/search/get/v43", r -> remitSearch(s, r, "teacherVideos"));
        // M12 the user's live-cast time: what is left, and each cast watched
        s.on("GET", "/rest/live/cast/mytime/v50", r -> new JSONObject().put("liveCastTime",
                Integer.parseInt(Reading.account(s, r).getString("timeLeft"))).put("liveCastTimeList", watched(s, r))
                .put("desp", s.seed.optString("rechargeDesp")));
        s.on("GET", "/rest/live/cast/mytime/info/v50", r -> watched(s, r));
        // the report screen's launch class asks for the complaint content types under their v42 path
        s.on("GET", "/rest/system/complain/contenttypes/v42", r -> s.seeded("complainTypes"));
        // the search screen's training search: trainings whose name holds the keyword, 10 from offset, as list rows
        s.on("GET", "/api/rest/v1/teacher/search/train", r -> {
            r.me();
            String key = r.arg("keyword") == null ? "" : r.arg("keyword").trim();
            JSONArray all = s.seeded("trains"), a = new JSONArray();
            long skip = r.num("offset", 0);
            for (int i = 0; i < all.length() && a.length() < 10; i++) {
                JSONObject t = all.getJSONObject(i);
                if (!key.isEmpty() && t.optString("trainName").contains(key) && skip-- <= 0) {
                    a.put(new JSONObject(t, new String[]{"id", "city", "trainDate"}).put("channelName", t.optString("commpany"))
                            .put("presentPrice", t.optString("priceDesp")).put("cover", t.optString("cover")));
                }
            }
            return a;
        });
    }

    static String shareKey(StandInServer s, Req r, String kind, long id) throws Exception {
        String key = UUID.randomUUID().toString().replace("-", "");
        s.add("shared", new JSONObject().put("sharedKey", key).put("kind", kind).put("targetId", id).put("userId", r.me().getLong("id")));
        return key;
    }

    /** The comments of a news reply (a floor), oldest first, as the reply's replyComments. */
    static JSONArray newsComments(StandInServer s, long floor) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : s.list("newsreply")) {
            if (o.optLong("replyToId") == floor) {
                a.put(new JSONObject(o, new String[]{"id", "replyToId", "replyToUserId", "replyToUserName", "senderId", "senderName", "createTime", "content"})
                        .put("headPicture", o.optString("senderPicture")));
            }
        }
        return a;
    }

    /** A menu's news, newest first, older than before, 20 at most, with their reply counts. */
    static JSONArray news(StandInServer s, Req r, long menu, long before) throws Exception {
        r.me();
        JSONArray all = s.seeded("teacherNews"), a = new JSONArray();
        for (int i = all.length() - 1; i >= 0 && a.length() < 20; i--) {
            JSONObject n = all.getJSONObject(i);
            if (n.optLong("menuId") == menu && (before <= 0 || n.getLong("id") < before)) {
                int replies = 0;
                for (JSONObject o : s.list("newsreply")) {
                    replies += o.optLong("newsId") == n.getLong("id") ? 1 : 0;
                }
                a.put(new JSONObject(n.toString()).put("replyCount", replies));
            }
        }
        return a;
    }

    /** Operator items whose title holds the keyword (the body), pageSize from offset; a news item's desp is its subtitle. */
    static JSONArray remitSearch(StandInServer s, Req r, String kind) throws Exception {
        r.me();
        String key = r.text().trim();
        JSONArray all = s.seeded(kind), a = new JSONArray();
        long skip = r.num("offset", 0);
        for (int i = 0; i < all.length() && a.length() < r.num("pageSize", 10); i++) {
            JSONObject o = all.getJSONObject(i);
            if (!key.isEmpty() && o.optString("title").contains(key) && skip-- <= 0) {
                a.put(new JSONObject(o, new String[]{"id", "title", "subtiTle", "cover", "duration"})
                        .put("subtiTle", o.optString("subtiTle", o.optString("desp"))).put("createTime", o.optLong("senderTime", o.optLong("createTime"))));
            }
        }
        return a;
    }

    /** The live casts the user watched, newest first, 20 from offset. */
    static JSONArray watched(StandInServer s, Req r) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject w : s.list("watch")) {
            if (w.optLong("userId") == r.me().getLong("id")) {
                JSONObject live = null;
                for (JSONObject c : s.list("live")) {
                    live = c.getLong("id") == w.optLong("liveCastId") ? c : live;
                }
                l.add(new JSONObject().put("title", live == null ? "" : live.optString("title"))
                        .put("duration", w.optInt("minutes")).put("fromTime", w.optLong("since")));
            }
        }
        return Squares.offsetPage(r, l, "title", "duration", "fromTime");
    }
}
