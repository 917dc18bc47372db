// Stand-in for the portal server (the real one can't be had): a small HTTP server on loopback that
// serves the pages the browser (app.browser.view) asks for, in the browser's page format (one key=value
// per line, a blank line after each element), and answers login and verification with the _uid/_sid
// and _v* settings ("cache" elements).  Start: java -cp target/classes portal.PortalServer [PORT [DELAY_MS]]
package portal;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class PortalServer implements HttpHandler {

    /** The verification code the stand-in accepts. */
    public static final String CODE = "1234";

    private final int delay;
    private final String logo;

    private PortalServer(int delay) throws IOException {
        this.delay = delay;
        BufferedImage img = new BufferedImage(40, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF7640A));
        g.fillRect(0, 0, 40, 24);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        StringBuilder hex = new StringBuilder();
        for (byte b : png.toByteArray()) {
            hex.append(String.format("%02X", b & 255));
        }
        logo = hex.toString();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port); each page is sent in 10 parts, delay ms apart. */
    public static HttpServer start(int port, int delay) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/portal/", new PortalServer(delay));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                args.length > 1 ? Integer.parseInt(args[1]) : 100);
        System.out.println("portal stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/portal/");
    }

    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> in = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), in);
        parse(new String(readAll(ex.getRequestBody()), "UTF-8"), in);
        String path = ex.getRequestURI().getPath().substring("/portal/".length());
        byte[] body = page(path, in).toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        int part = body.length / 10 + 1;
        for (int i = 0; i < body.length; i += part) {
            out.write(body, i, Math.min(part, body.length - i));
            out.flush();
            pause();
        }
        out.close();
    }

    private StringBuilder page(String path, Map<String, String> in) {
        StringBuilder p = new StringBuilder();
        String event = in.containsKey("event") ? in.get("event") : "10";
        if (path.equals("login")) {
            if (in.getOrDefault("user", "").isEmpty() || in.getOrDefault("pass", "").isEmpty()) {
                text(p, "帐号和密码都要填写.");
                link(p, "?event=17", "[重新登录]");
                return p;
            }
            row(p, "type=cache", "_uid=" + in.get("user"), "_sid=S" + Long.toHexString(System.nanoTime()));
            text(p, "登录成功, 欢迎 " + in.get("user") + "!");
            br(p);
            link(p, "?event=18", "[下一步: 验证]");
            br(p);
            link(p, "?event=10", "[首页]");
        } else if (path.equals("verify")) {
            if (!CODE.equals(in.get("code"))) {
                text(p, "验证码不对.");
                link(p, "?event=18", "[重新验证]");
                return p;
            }
            row(p, "type=cache", "_vertifyUser=1", "_vertifyValue=0",
                    "_lastvTime=" + new SimpleDateFormat("yyyyMMdd").format(new Date()), "_vCInterval=5", "_vTInterval=7");
            text(p, "验证成功, 七天内不用再验证.");
            br(p);
            link(p, "?event=10", "[首页]");
        } else if (path.equals("search")) {
            text(p, "搜索 \"" + in.getOrDefault("q", "") + "\": 找到3个游戏.");
            br(p);
            for (int i = 1; i <= 3; i++) {
                link(p, "game?id=" + i, "[游戏" + i + "]");
                br(p);
            }
            row(p, "type=a", "lv=2", "href=news?id=1", "value=新闻", "cache=news1");
        } else if (path.equals("game") || path.equals("news")) {
            text(p, (path.equals("game") ? "游戏" : "新闻") + in.get("id") + ": 这是一段较长的介绍文字, 用来看换行是否正确, "
                    + "每一行都不超过屏幕的宽度, 长的内容可以上下滚动查看.");
            br(p);
            row(p, "type=partline", "value=-", "space=8", "height=12");
            link(p, "?event=10", "[首页]");
        } else if (event.equals("17") || event.equals("101") || event.equals("102")) {
            row(p, "type=text", "value=用户登录", "style=1", "color=16770602");
            br(p);
            image(p);
            text(p, " 请先登录");
            br(p);
            row(p, "type=partline", "height=6");
            text(p, "帐号 ");
            row(p, "type=input", "name=user", "prompt=输入帐号", "size=100", "len=12");
            br(p);
            text(p, "密码 ");
            row(p, "type=input", "name=pass", "prompt=输入密码", "size=100", "len=12", "imp=2");
            br(p);
            row(p, "type=a", "href=login", "value=[登录]", "addField=user&pass");
            text(p, " ");
            link(p, "?event=10", "[首页]");
        } else if (event.equals("18")) {
            text(p, "请输入验证码 " + CODE + " (按确定键后输入数字, 左键删除, 再按确定结束):");
            br(p);
            row(p, "type=input", "name=code", "prompt=验证码", "size=60", "len=4", "imp=1", "lv=0");
            br(p);
            row(p, "type=a", "href=verify", "value=[验证]", "addField=code");
        } else if (event.equals("100")) {
            text(p, "帮助: 上下键按行移动, 左右键逐个移动, 确定键打开链接. 左软键是菜单, 右软键后退或退出.");
            row(p, "type=a", "lv=1", "href=?event=10", "value=首页");
        } else {
            row(p, "type=text", "value=游戏专区", "style=1", "size=2", "color=16770602");
            br(p);
            image(p);
            text(p, " 今日推荐");
            br(p);
            row(p, "type=partline", "height=6");
            for (int i = 1; i <= 4; i++) {
                link(p, "news?id=" + i, "[新闻" + i + "]");
                text(p, " ");
                row(p, "type=text", "href=game?id=" + i, "value=游戏" + i);
                br(p);
            }
            row(p, "type=partline", "height=6");
            row(p, "type=input", "name=q", "prompt=搜索游戏", "size=90", "len=10");
            row(p, "type=a", "href=search", "value=[搜索]", "addField=q");
            br(p);
            row(p, "type=img", "id=7", "href=?event=100");
            text(p, " 帮助 (图片链接)");
            br(p);
            for (int i = 1; i <= 6; i++) {
                text(p, "第" + i + "行: 较长的内容, 向下滚动.");
                br(p);
            }
            link(p, "?event=17", "[登录]");
        }
        return p;
    }

    private void image(StringBuilder p) {
        row(p, "type=img", "id=1", "data=" + logo);
    }

    private static void text(StringBuilder p, String value) {
        row(p, "type=text", "value=" + value);
    }

    private static void br(StringBuilder p) {
        row(p, "type=br");
    }

    private static void link(StringBuilder p, String href, String value) {
        row(p, "type=a", "href=" + href, "value=" + value);
    }

    private static void row(StringBuilder p, String... pairs) {
        for (String pair : pairs) {
            p.append(pair).append('\n');
        }
        p.append('\n');
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        for (int n; (n = in.read(buf)) > 0;) {
            all.write(buf, 0, n);
        }
        return all.toByteArray();
    }

    private void pause() {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
