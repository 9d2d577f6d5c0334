// Part of the stand-in server (see StandInServer): account paths as the app's account screens call
// them. The app posts the WeChat sign-in code for binding as the plain request body.
package server;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import server.StandInServer.Fail;

final class Account {
    private Account() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("POST", "/rest/user/register/attach/wechat", r -> {
            r.me();
            String code = r.text().trim();
            if (code.startsWith("{")) {
                code = new JSONObject(code).optString("code");
            }
            if (code.isEmpty()) {
                throw new Fail(400, 1011, "no WeChat code");
            }
            JSONObject info = StandInServer.wechatUser(code);
            Long other = s.wechat.get(info.getString("unionid"));
            if (other != null && other.longValue() != r.uid) {
                // above 7000 the app shows the server's own text (RestClientErrorHandler)
                throw new Fail(400, 7001, "该微信已绑定其他帐号");
            }
            s.wechat.values().removeIf(v -> v.longValue() == r.uid);
            s.wechat.put(info.getString("unionid"), r.uid);
            return info;
        });
        // a WeChat user's avatar: a picture in a colour of its own, as WeChat would serve it
        s.open("GET", "/wechat/headimg/{code}", r -> {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(r.p[0].hashCode() & 0xffffff));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return new StandInServer.Raw(200, "image/png", png.toByteArray());
        });
        // a parent's invitee joins the family: name, password, relation and photo as form fields
        s.open("POST", "/rest/classsquare/family/join", r -> {
            long uid = r.num("inviterId", 0); // the invited account, as the invited login answered it
            if (!s.invites.containsKey(uid)) {
                throw new Fail(404, 404, "no such invitation");
            }
            StandInServer.checkPassword(r.part("password"));
            JSONObject u = s.users.get(uid);
            u.put("displayName", String.valueOf(r.part("displayName"))).put("relation", r.part("relation"));
            for (JSONObject c : s.childrenOf(uid)) { // the relation to the family's children, as the member lists read it
                if (r.part("relation") != null && !r.part("relation").trim().isEmpty()) {
                    People.setRelation(c, uid, r.part("relation"));
                }
            }
            String pic = s.keepFile(r, r.parts().get("attachBytes"));
            if (pic != null) {
                u.put("picture", pic);
            }
            s.passwords.put(uid, r.part("password"));
            s.invites.remove(uid);
            Areas.touch(u);
            return "ok";
        });
    }
}
