// Stand-in for the vendor's servers, which cannot be reached from here: sign-in (sdkuser), user centre
// (sdkusercenter, with the billing side's qrcodepay link), app store (appstore), community (community:
// sync and game tasks), events (api), upload policy (apitest), image storage (store) and the Aliyun OSS
// bucket host the OSS SDK puts to. One JDK HttpServer on 127.0.0.1:80, and an HttpsServer on 443 for the
// https hosts (sdkuser, sdkusercenter, apitest) with the key pair the build makes; the JVM maps those names
// to 127.0.0.1 through -Djdk.net.hosts.file=stubs/hosts, so it tells the servers apart by the Host header.
// Other addresses go to port 80 as a proxy (-Dhttp(s).proxyHost): plain HTTP gets 404 and an https
// tunnel is refused, so no fixed address is reached. Everything is kept in memory for the run and every
// answer has the shape the SDK's parsers read. The https plugin-info link (ApiClient.fetchSdkInfo) is
// not served.
package com.ld.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VendorServer {
    /** The secret the run signs its requests with (LdInfo.appSecret). */
    public static String appSecret = "ld-demo-secret";
    /** Login answers ask for real-name verification (verifyID 1, or 2 once verified). */
    public static boolean requireRealName;
    /** Login answers ask accounts without a phone to bind one (verifyPhone 1). */
    public static boolean requirePhone;
    /** Password login answers ask for the phone quick login (quickReg 2). */
    public static boolean requireQuickLogin;
    /** The sign-in server is down: its login connections close with no answer. */
    public static boolean signInDown;

    /** Same key as the SDK's CryptoUtil.TRANSPORT_KEY: the protocol's password encoding. */
    private static final String TRANSPORT_KEY = "ldsdk-login-2380";
    private static final String SERVER_KEY = "ld.stub.VendorServer";

    private static final Random random = new SecureRandom();
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<String, byte[]> objects = new HashMap<>();
    private static final List<String> accessKeys = new ArrayList<>();
    private static final List<Map<String, String>> requests = new ArrayList<>();
    private static JSONObject catalogue;
    private static int nextUid = 10001;
    private static boolean started;

    public static class Account {
        public String uid, name, pwd, phone = "", nickname = "", portrait = "", realName = "", cardId = "";
        public String token, loginKey;
        public boolean adult, phoneRegistered;
        public int amount, bonus, roleLevel;
        public final List<JSONObject> log = new ArrayList<>();
        public final Map<String, String> giftCodes = new HashMap<>();
        public final List<String> rewarded = new ArrayList<>();
        public final List<String> reserved = new ArrayList<>();
    }

    /**
     * Starts serving (once per class loader). The HttpServer is kept in the system properties, so a
     * second Robolectric sandbox takes over the port with its own handler instead of failing to bind.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            catalogue = new JSONObject(new String(readAll(VendorServer.class.getResourceAsStream("catalogue.json")), "UTF-8"));
            for (int port : new int[]{80, 443}) {
                HttpServer server = (HttpServer) System.getProperties().get(SERVER_KEY + port);
                if (server == null) {
                    server = port == 80 ? HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0) : tlsServer(port);
                    server.start();
                    System.getProperties().put(SERVER_KEY + port, server);
                } else {
                    server.removeContext("/");
                }
                server.createContext("/", VendorServer::handle);
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The https side, with the key pair the build put in -Djavax.net.ssl.trustStore. */
    private static HttpsServer tlsServer(int port) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        return server;
    }

    /** Puts the switches back to their defaults; accounts stay. */
    public static synchronized void resetOptions() {
        requireRealName = false;
        requirePhone = false;
        requireQuickLogin = false;
        signInDown = false;
    }

    /** Creates an account with a password; returns its uid. */
    public static synchronized String addAccount(String name, String password) {
        return create(name, md5(password)).uid;
    }

    /** The account with this user name or bound phone, or null. */
    public static synchronized Account account(String nameOrPhone) {
        Account account = byName(nameOrPhone);
        return account != null ? account : byPhone(nameOrPhone);
    }

    /** The last SMS code sent to this phone, or null. */
    public static synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Every request so far: its parameters plus "_route" (host name's first label and path). */
    public static synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    /** The last request with this t, action or route, or null. */
    public static synchronized Map<String, String> lastRequest(String name) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            Map<String, String> q = requests.get(i);
            if (name.equals(q.get("t")) || name.equals(q.get("action")) || name.equals(q.get("_route"))) {
                return q;
            }
        }
        return null;
    }

    /** The stored bytes of an uploaded object (key without the leading slash), or null. */
    public static synchronized byte[] storedObject(String key) {
        return objects.get("/" + key);
    }

    /**
     * QQ / WeChat sign-in asked by the external login app stand-in: the device's user of that type
     * for the game, created on first use. Returns the USER-SIGN answer.
     */
    public static synchronized String thirdPartyLogin(String type, String gameId) {
        String name = type + "_" + gameId;
        Account account = byName(name);
        if (account == null) {
            account = create(name, null);
        }
        return loginAnswer(account, false);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.split("[.:]")[0];
        String path = ex.getRequestURI().getRawPath();
        if (signInDown && (host + path).equals("sdkuser/login")) {
            ex.close();
            return;
        }
        String raw = ex.getRequestURI().getRawQuery();
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        synchronized (VendorServer.class) {
            Map<String, String> q = query(raw);
            q.put("_route", host + path);
            q.put("_scheme", ex instanceof HttpsExchange ? "https" : "http");
            requests.add(q);
            try {
                if (host.equals("ldstore")) {
                    status = putObject(ex, path, body);
                    out = new byte[0];
                } else if (host.equals("store")) {
                    out = objects.get(path);
                    status = out == null ? 404 : 200;
                    out = out == null ? new byte[0] : out;
                    type = "image/jpeg";
                } else {
                    String answer = answer(host + path, raw, q);
                    status = answer == null ? 404 : 200;
                    out = answer == null ? new byte[0] : answer.getBytes("UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = new byte[0];
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String answer(String route, String raw, Map<String, String> q) throws Exception {
        switch (route) {
            case "apitest/aliyunPolicy":
                return policy(q);
            case "community/api/rest/user/mission/game-list":
                return taskList(q);
            case "community/api/rest/user/mission/reward":
                return taskReward(q);
            case "sdkusercenter/qrcodepay":
                return obj("code", 1, "status", "unpaid", "msg", "未支付").toString();
            case "sdkuser/login":
            case "sdkusercenter/usercenter":
            case "appstore/app_menu_manager":
            case "community/api/rest/user/save":
            case "api/efunnel":
                break;
            default:
                return null;
        }
        if (!signed(raw)) {
            return error("签名错误");
        }
        if (route.equals("api/efunnel")) {
            return obj("code", 0, "msg", "ok").toString();
        }
        if (route.equals("community/api/rest/user/save")) {
            return sync(q);
        }
        String t = q.containsKey("t") ? q.get("t") : String.valueOf(q.get("action"));
        switch (t) {
            case "USER-LOADING":
                return node("fast", 1, "初始化成功", "tel", "020-00000000", "email", "support@vendor.example",
                        "qq", "000000000", "wechat", "vendor_wechat", "bbsUrl", "bbs.vendor.example",
                        "quickReg", "0", "ldbitPay", "1", "verifyimg", "0", "ispn", "0",
                        "ldqdownloadlink_1", "http://community.vendor.example/download",
                        "ldqdownloadlink_2", "http://community.vendor.example/download", "ldqimgurl", "");
            case "USER-REG":
                return register(q.get("u"), q.get("p"), null);
            case "USER-REG-FAST": {
                String pwd = randomText(8);
                Account account = create("ld" + nextUid, md5(pwd));
                return node("register", 1, "注册成功", "uid", account.uid, "username", account.name, "pwd", pwd);
            }
            case "USER-REG-PHONE":
            case "USER-FINDPWDCODE":
            case "USER-GETMOBILECODE":
            case "USER-UNTIEPHONE":
            case "VERIFY-SMS-PHONE":
            case "USER-PHONE-LOGIN-CODE":
                return sendCode(t, q.get("mobile"), q.get("uid"));
            case "USER-REG-PHONE-VERIFICATION":
                if (!checkCode("USER-REG-PHONE", q.get("mobile"), q.get("code"))) {
                    return node("register", 0, "验证码错误");
                }
                return register(q.get("mobile"), q.get("p"), q.get("mobile"));
            case "USER-SIGN":
                return signIn(q);
            case "USER-FINDPWDCODE-VERIFICATION":
            case "USER-GETMOBILECODE-VERIFICATION":
            case "USER-UNTIEPHONE-VERIFICATION":
                return verifyCode(t, q);
            case "GET-ROLE-INFO":
                return roleInfo(q);
            case "USER-GETCENTER":
                return userCenter(signedIn(q.get("u"), q.get("token")));
            case "VERIFY-ID-CARD":
                return verifyIdCard(accounts.get(q.get("useruid")), q.get("realname"), q.get("cardid"));
            case "MODIFY-PWD": {
                Account account = signedIn(q.get("useruid"), q.get("token"));
                if (account == null) {
                    return error("登录已失效，请重新登录");
                }
                if (!q.get("oldpwd").equals(account.pwd)) {
                    return node("modify", 0, "原密码错误");
                }
                account.pwd = q.get("newpwd");
                account.loginKey = randomText(24);
                return node("modify", 1, "密码修改成功");
            }
            case "GET-MSG-LIST": {
                Account account = signedIn(q.get("useruid"), q.get("token"));
                return new JSONObject().put("msg", obj("type", account == null ? "0" : "1",
                        "info", account == null ? "登录已失效，请重新登录" : "获取成功",
                        "msg_list", account == null ? new JSONArray() : catalogue.getJSONArray("messages"))).toString();
            }
            case "GET-VIP-INFO": {
                Account account = signedIn(q.get("useruid"), q.get("token"));
                if (account == null) {
                    return new JSONObject().put("vip", obj("type", "0")).toString();
                }
                int level = vipLevel(account);
                return new JSONObject().put("vip", obj("type", "1", "info", "当前VIP" + level + "，再充值"
                        + ((level + 1) * 100 - account.amount) + "元升级至VIP" + (level + 1))).toString();
            }
            case "UPLOAD-PORTRAIT": {
                Account account = signedIn(q.get("useruid"), q.get("token"));
                if (account == null) {
                    return error("登录已失效，请重新登录");
                }
                account.portrait = q.get("portraiturl");
                return node("upload", 1, "头像上传成功");
            }
            case "GET-USER-TOKEN": {
                Account account = accounts.get(q.get("useruid"));
                return account == null || account.token == null ? error("用户未登录") : node("usertoken", 1, account.token);
            }
            case "UPDATE-NICKNAME":
                return updateNickname(signedIn(q.get("useruid"), q.get("token")), q.get("nickname"));
            case "GET-LDBIT-NUM": {
                Account account = signedIn(q.get("useruid"), q.get("token"));
                if (account == null) {
                    return obj("code", 1, "message", "登录已失效，请重新登录").toString();
                }
                return obj("code", 0, "message", "成功", "data", obj("amount", "" + account.amount,
                        "bonus", "" + account.bonus, "total", "" + (account.amount + account.bonus), "extra", 0,
                        "remark", "1乐币=1元")).toString();
            }
            case "GET-LOG": {
                Account account = signedIn(q.get("useruid"), q.get("token"));
                if (account == null) {
                    return obj("code", 1, "message", "登录已失效，请重新登录").toString();
                }
                JSONArray data = new JSONArray();
                long until = Long.parseLong(q.get("logtype"));
                for (JSONObject record : account.log) {
                    if (record.getLong("at") <= until) {
                        data.put(obj("orderid", record.get("orderid"), "title", record.get("title"),
                                "amount", record.get("amount"), "time", record.get("time"), "status", "成功"));
                    }
                }
                return obj("code", 0, "data", data).toString();
            }
            case "app_reser_list_useruid":
            case "app_reser_game":
                return reserve(t, signedIn(q.get("useruid"), q.get("token")), q.get("gameid"));
            default:
                return error("未知请求");
        }
    }

    private static String register(String name, String pwdHash, String phone) {
        if (byName(name) != null || (phone != null && byPhone(phone) != null)) {
            return node("register", 0, phone != null ? "该手机号已注册" : "该账号已被注册");
        }
        Account account = create(name, pwdHash);
        if (phone != null) {
            account.phone = phone;
            account.phoneRegistered = true;
        }
        return node("register", 1, "注册成功", "uid", account.uid, "username", name, "pwd", "");
    }

    private static String sendCode(String t, String phone, String uid) throws Exception {
        String name = t.equals("USER-REG-PHONE") ? "register" : t.equals("USER-FINDPWDCODE") ? "find"
                : t.equals("VERIFY-SMS-PHONE") ? "verify" : t.equals("USER-PHONE-LOGIN-CODE") ? "phonelogin" : "bind";
        Account owner = byPhone(phone);
        if (t.equals("USER-REG-PHONE") && owner != null) {
            return error("该手机号已注册");
        }
        if (t.equals("USER-FINDPWDCODE") && owner == null) {
            return error("该手机号未绑定账号");
        }
        if (t.equals("USER-GETMOBILECODE") && owner != null) {
            return error("该手机号已被绑定");
        }
        if (t.equals("USER-UNTIEPHONE") && (owner == null || !owner.uid.equals(uid))) {
            return error("手机号与绑定的手机号不一致");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(t + ":" + phone, code);
        lastCodes.put(phone, code);
        System.out.println("[VendorServer] SMS " + t + " to " + phone + ": " + code);
        return node(name, 1, "验证码已发送");
    }

    /** A code is good once, for the request type it was sent for. */
    private static boolean checkCode(String t, String phone, String code) {
        String key = t + ":" + phone;
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private static String signIn(Map<String, String> q) throws Exception {
        String user = q.get("u");
        Account account;
        if ("1".equals(q.get("phoneflag"))) {
            if (!checkCode("USER-PHONE-LOGIN-CODE", user, q.get("pcode")) && !checkCode("VERIFY-SMS-PHONE", user, q.get("pcode"))) {
                return error("验证码错误");
            }
            account = account(user);
            if (account == null) {
                account = create(user, null);
                account.phone = user;
                account.phoneRegistered = true;
            }
            return loginAnswer(account, false);
        }
        if ("1".equals(q.get("logintype"))) {
            account = null;
            for (Account a : accounts.values()) {
                if (a.loginKey.equals(q.get("logininfo"))) {
                    account = a;
                }
            }
            return account == null ? error("登录信息已失效，请重新登录") : loginAnswer(account, true);
        }
        account = account(user);
        if (account == null) {
            return error("账号不存在");
        }
        String pwd = decodeTransport(q.get("p"));
        if (account.pwd == null || pwd == null || !account.pwd.equals(md5(pwd))) {
            return error("密码错误");
        }
        return loginAnswer(account, true);
    }

    private static String loginAnswer(Account account, boolean byPassword) {
        try {
            account.token = randomText(32);
            JSONArray unread = new JSONArray();
            JSONArray messages = catalogue.getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                if ("0".equals(messages.getJSONObject(i).getString("status"))) {
                    unread.put(messages.getJSONObject(i));
                }
            }
            boolean hasPhone = !account.phone.equals("");
            int verifyId = !requireRealName ? 0 : account.cardId.equals("") ? 1 : 2;
            JSONObject login = obj("type", "1", "info", "登录成功", "uid", account.uid, "token", account.token,
                    "gameid", "", "hasPhone", hasPhone ? "1" : "0", "phone", account.phone,
                    "vipLevel", "" + vipLevel(account), "charge_total_amount", "" + account.amount,
                    "timestamp", "" + System.currentTimeMillis() / 1000, "vipup", 0, "isadult", account.adult ? 1 : 0,
                    "ispn", "0", "quickReg", requireQuickLogin && byPassword ? "2" : "0",
                    "verifyPhone", requirePhone && !hasPhone ? "1" : "0", "is_reg_phone", account.phoneRegistered ? 1 : 0,
                    "realname", account.realName, "cardID", account.cardId,
                    "nickname", URLEncoder.encode(account.nickname, "UTF-8"), "portraiturl", account.portrait,
                    "verifyID", verifyId, "loginflag", "1", "loginkey", account.loginKey, "msg_list", unread);
            return new JSONObject().put("login", login).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String verifyCode(String t, Map<String, String> q) throws Exception {
        String phone = q.get("mobile");
        Account account = t.equals("USER-FINDPWDCODE-VERIFICATION") ? byPhone(phone) : accounts.get(q.get("uid"));
        if (account == null) {
            return node("verify", 0, t.equals("USER-FINDPWDCODE-VERIFICATION") ? "该手机号未绑定账号" : "用户不存在");
        }
        if (!checkCode(t.replace("-VERIFICATION", ""), phone, q.get("code"))) {
            return node("verify", 0, "验证码错误");
        }
        if (t.equals("USER-FINDPWDCODE-VERIFICATION")) {
            account.pwd = md5(decodeTransport(q.get("p")));
            account.loginKey = randomText(24);
            return node("verify", 1, "密码重置成功");
        }
        if (t.equals("USER-GETMOBILECODE-VERIFICATION")) {
            if (byPhone(phone) != null) {
                return node("verify", 0, "该手机号已被绑定");
            }
            account.phone = phone;
            return node("verify", 1, "绑定成功");
        }
        if (!phone.equals(account.phone)) {
            return node("verify", 0, "手机号与绑定的手机号不一致");
        }
        account.phone = "";
        return node("verify", 1, "解绑成功");
    }

    private static String roleInfo(Map<String, String> q) throws Exception {
        Account account = accounts.get(q.get("useruid"));
        if (account == null) {
            return new JSONObject().put("roleinfo", obj("code", "0", "info", "用户不存在")).toString();
        }
        if (q.get("level") != null) {
            account.roleLevel = Integer.parseInt(q.get("level"));
        }
        return new JSONObject().put("roleinfo", obj("code", "1", "info", "角色信息提交成功")).toString();
    }

    private static String userCenter(Account account) throws Exception {
        if (account == null) {
            return new JSONObject().put("usercenter", obj("status", "0", "msg", "登录已失效，请重新登录")).toString();
        }
        JSONArray gifts = new JSONArray();
        JSONArray all = catalogue.getJSONArray("giftbags");
        for (int i = 0; i < all.length(); i++) {
            JSONObject gift = new JSONObject(all.getJSONObject(i).toString());
            String code = account.giftCodes.get(gift.getString("packageid"));
            gifts.put(gift.put("number", code == null ? "" : code));
        }
        return new JSONObject().put("usercenter", obj("status", "1", "msg", "", "viplevel", "" + vipLevel(account),
                "giftbags", gifts, "coupons", catalogue.getJSONArray("coupons"))).toString();
    }

    private static String verifyIdCard(Account account, String realName, String card) throws Exception {
        if (account == null) {
            return error("用户不存在");
        }
        if (realName == null || realName.trim().equals("")) {
            return node("verify", 0, "姓名不能为空");
        }
        if (!validIdCard(card)) {
            return node("verify", 0, "身份证号码错误");
        }
        Calendar adultFrom = Calendar.getInstance();
        adultFrom.add(Calendar.YEAR, -18);
        account.adult = card.substring(6, 14).compareTo(new SimpleDateFormat("yyyyMMdd").format(adultFrom.getTime())) <= 0;
        account.realName = realName;
        account.cardId = card;
        return node("verify", 1, "认证成功", "isadult", account.adult ? 1 : 0);
    }

    /** 18 characters, a birth date, and the check digit of GB 11643. */
    private static boolean validIdCard(String card) {
        if (card == null || !card.matches("\\d{6}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
    }

    private static String updateNickname(Account account, String nickname) throws Exception {
        if (account == null) {
            return error("登录已失效，请重新登录");
        }
        if (nickname == null || nickname.trim().equals("")) {
            return error("昵称不能为空");
        }
        account.nickname = nickname;
        return new JSONObject().put("update-nickname", obj("code", "1", "info", "昵称修改成功")).toString();
    }

    /** Reservations; reserving a gift bag's id also gives the account that bag's code, sent as message. */
    private static String reserve(String action, Account account, String id) throws Exception {
        if (account == null) {
            return obj("code", 1, "message", "登录已失效，请重新登录").toString();
        }
        String message = "成功";
        if (action.equals("app_reser_game")) {
            if (!account.reserved.contains(id)) {
                account.reserved.add(id);
            }
            message = "预约成功";
            JSONArray gifts = catalogue.getJSONArray("giftbags");
            for (int i = 0; i < gifts.length(); i++) {
                if (gifts.getJSONObject(i).getString("packageid").equals(id)) {
                    if (!account.giftCodes.containsKey(id)) {
                        account.giftCodes.put(id, "LD" + id + randomText(8).toUpperCase());
                    }
                    message = account.giftCodes.get(id);
                }
            }
        }
        return obj("code", 0, "message", message, "data", new JSONArray(account.reserved)).toString();
    }

    private static String sync(Map<String, String> q) throws Exception {
        Account account = signedIn(q.get("uid"), q.get("token"));
        if (account == null) {
            return obj("code", "1", "msg", "登录已失效，请重新登录").toString();
        }
        if (q.get("nickname") != null) {
            account.nickname = q.get("nickname");
        }
        if (q.get("portrait") != null) {
            account.portrait = q.get("portrait");
        }
        return obj("code", "0", "msg", "同步成功").toString();
    }

    /** Task status: 0 not reached, 1 reached, 2 rewarded; "level" tasks count the role level sent with GET-ROLE-INFO. */
    private static int taskStatus(Account account, JSONObject task) throws Exception {
        if (account.rewarded.contains(task.getString("cid"))) {
            return 2;
        }
        boolean reached = !task.getString("type").equals("level") || account.roleLevel >= task.getInt("data");
        return reached ? 1 : 0;
    }

    private static String taskList(Map<String, String> q) throws Exception {
        Account account = accounts.get(q.get("uid"));
        if (account == null) {
            return obj("code", "1", "msg", "用户不存在", "data", new JSONArray()).toString();
        }
        JSONArray missions = new JSONArray();
        JSONArray tasks = catalogue.getJSONArray("tasks");
        boolean allComplete = true;
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = new JSONObject(tasks.getJSONObject(i).toString());
            int status = taskStatus(account, task);
            allComplete &= status == 2;
            missions.put(task.put("id", i + 1).put("status", status));
        }
        JSONObject group = obj("allComplete", allComplete, "endTime", "2027-12-31", "missions", missions);
        return obj("code", "0", "msg", "成功", "data", new JSONArray().put(group)).toString();
    }

    private static String taskReward(Map<String, String> q) throws Exception {
        Account account = accounts.get(q.get("uid"));
        JSONArray tasks = catalogue.getJSONArray("tasks");
        for (int i = 0; account != null && i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            if (task.getString("cid").equals(q.get("cid"))) {
                int status = taskStatus(account, task);
                if (status != 1) {
                    return obj("code", status == 0 ? 1 : 2, "msg", status == 0 ? "任务未达成" : "奖励已领取").toString();
                }
                account.rewarded.add(task.getString("cid"));
                account.bonus += task.getInt("rewardLb");
                addLog(account, "任务奖励：" + task.getString("name"), task.getInt("rewardLb"));
                return obj("code", 0, "msg", "领取成功").toString();
            }
        }
        return obj("code", 3, "msg", "任务不存在").toString();
    }

    /** STS-style upload credentials for a signed-in user id. */
    private static String policy(Map<String, String> q) throws Exception {
        if (!accounts.containsKey(q.get("token"))) {
            return obj("StatusCode", 403, "ErrorCode", "InvalidToken", "ErrorMessage", "上传凭证无效").toString();
        }
        String accessKey = "STS." + randomText(16);
        accessKeys.add(accessKey);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return obj("StatusCode", 200, "AccessKeyId", accessKey, "AccessKeySecret", randomText(30),
                "SecurityToken", randomText(40), "Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000))).toString();
    }

    /** The bucket's PUT: kept when the Authorization header names a key the policy gave out. */
    private static int putObject(HttpExchange ex, String path, byte[] body) throws Exception {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        boolean known = false;
        // Only the access key id in the Authorization header is matched here; the signature after
        // the colon is never checked, unlike Aliyun OSS, which recomputes the signature and
        // rejects a request where it does not match.
        for (String key : accessKeys) {
            known |= auth.startsWith("OSS " + key + ":");
        }
        // Any method other than PUT gets 403 here, whereas Aliyun OSS also serves GET and other
        // object operations to an authorised caller.
        if (!ex.getRequestMethod().equals("PUT") || !known) {
            return 403;
        }
        objects.put(path, body);
        ex.getResponseHeaders().set("ETag", "\"" + md5(body).toUpperCase() + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", randomText(24));
        return 200;
    }

    private static Account create(String name, String pwdHash) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.name = name;
        account.pwd = pwdHash;
        account.loginKey = randomText(24);
        try {
            JSONObject seed = catalogue.getJSONObject("ldbit");
            account.amount = seed.getInt("amount");
            addLog(account, seed.getString("title"), account.amount);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        accounts.put(account.uid, account);
        return account;
    }

    private static void addLog(Account account, String title, int amount) throws Exception {
        long now = System.currentTimeMillis();
        account.log.add(0, obj("orderid", "LD" + now + random.nextInt(1000), "title", title, "amount", "" + amount,
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now)), "at", now / 1000));
    }

    private static int vipLevel(Account account) {
        return Math.min(15, account.amount / 100);
    }

    private static Account byName(String name) {
        for (Account account : accounts.values()) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    private static Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (!account.phone.equals("") && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    /** The account when the token is its current session token. */
    private static Account signedIn(String uid, String token) {
        Account account = accounts.get(uid);
        return account != null && account.token != null && account.token.equals(token) ? account : null;
    }

    /** sign = MD5 of the sorted non-empty key=value pairs (values as sent, URL-encoded) and key=appSecret. */
    @SuppressWarnings("deprecation")
    private static boolean signed(String raw) {
        TreeMap<String, String> pairs = new TreeMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0 && at < pair.length() - 1) {
                pairs.put(pair.substring(0, at), pair.substring(at + 1));
            }
        }
        String sign = pairs.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : pairs.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(appSecret);
        return md5(sb.toString().getBytes()).equals(sign);
    }

    @SuppressWarnings("deprecation")
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                q.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1)));
            }
        }
        return q;
    }

    /** Reverses CryptoUtil.encode: Base64 of AES/ECB/PKCS5Padding; null when it does not decode. */
    private static String decodeTransport(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(TRANSPORT_KEY.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static String node(String name, int type, String info, Object... more) {
        try {
            return new JSONObject().put(name, obj(more).put("type", "" + type).put("info", info)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(String info) {
        return node("error", 0, info);
    }

    private static JSONObject obj(Object... keysAndValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomText(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            return md5(text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
