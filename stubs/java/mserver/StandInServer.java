// Stand-in for the app's server "mserver": a small working replacement on loopback, state kept in memory.
package mserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * POST /mserver with {"method":..,"params":{..}} answers {"status","data","msg","result"};
 * GET /files/&lt;name&gt; serves uploaded files.
 * Run: java -cp target/classes:&lt;gson jar&gt; mserver.StandInServer &lt;port&gt; [seedFile] [filesDir]
 */
public class StandInServer {

    private static final String DEFAULT_SEED = "stubs/java/mserver/users.tsv";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final String LOGIN = "8def89efa14b4cb0bf9fd630b2de18ea";
    private static final String SEND_CODE = "b3c28324b1f34b4abe30ccef8cdd71c9";
    private static final String RESET_PASSWORD = "149ca0fe6ee643329974351aa95e6747";
    private static final String CHANGE_PASSWORD = "d25422ee81ee443593c4a30fd13ddbb5";
    private static final String CHANGE_PHONE = "96987d2784324ce588461e97f3cb8383";
    private static final String UPLOAD_IMAGE = "339d817ae7804bc68e264851ce40c9d0";
    private static final String SUBMIT_FORM = "1c34991dc0184fda8f1f5615825fc28f";
    private static final String UPGRADE = "croods.upgrade";

    // The same texts as the app's SysCode.errorCode.
    private static final Map<String, String> ERROR_TEXTS = new HashMap<String, String>();

    static {
        ERROR_TEXTS.put("CODE_OVERTIME", "验证码超时");
        ERROR_TEXTS.put("CODE_ERROR", "验证码不正确");
        ERROR_TEXTS.put("USER_NOT_EXIST", "账号不存在");
        ERROR_TEXTS.put("PASSWORD_ERROR", "密码错误");
        ERROR_TEXTS.put("NOT_LOGIN", "未登录或该账号已在其他地方登录");
        ERROR_TEXTS.put("PHONE_ERROR", "手机号码不存在");
        ERROR_TEXTS.put("OPERATE_ERROR", "操作失败");
    }

    private final HttpServer http;
    private final File filesDir;
    private final Random random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, Code> codes = new HashMap<String, Code>();
    private final Map<String, String> sentCodes = new HashMap<String, String>();
    private final Map<String, JsonElement> forms = new HashMap<String, JsonElement>();
    private JsonObject upgrade = new JsonObject();

    private static class User {
        String loginName;
        String password;
        String phone;
        String id;
        String name;
    }

    private static class Code {
        final String code;
        final String token;

        Code(String code, String token) {
            this.code = code;
            this.token = token;
        }
    }

    /** A refused request, answered with status false and this error key. */
    private static class Failure extends Exception {
        final String key;

        Failure(String key) {
            super(key);
            this.key = key;
        }
    }

    private StandInServer(int port, File seed, File filesDir) throws IOException {
        loadUsers(seed);
        this.filesDir = filesDir;
        if (!filesDir.isDirectory() && !filesDir.mkdirs()) {
            throw new IOException("Cannot make folder " + filesDir);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/mserver", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleApi(exchange);
            }
        });
        http.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleFile(exchange);
            }
        });
    }

    public static StandInServer start(int port) throws IOException {
        return start(port, new File(DEFAULT_SEED), newTempDir());
    }

    public static StandInServer start(int port, File seed, File filesDir) throws IOException {
        StandInServer server = new StandInServer(port, seed, filesDir);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: mserver.StandInServer <port> [seedFile] [filesDir]");
            System.exit(2);
        }
        File seed = new File(args.length > 1 ? args[1] : DEFAULT_SEED);
        File files = args.length > 2 ? new File(args[2]) : newTempDir();
        StandInServer server = start(Integer.parseInt(args[0]), seed, files);
        System.out.println("StandInServer listening at " + server.getUrl() + " (files in "
                + server.getFilesDir() + ")");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/mserver";
    }

    public File getFilesDir() {
        return filesDir;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to that phone, or null. */
    public synchronized String sentCode(String phone) {
        return sentCodes.get(phone);
    }

    /** {"app": {"versionCode",..}, "resources": [{"name","url","updateTime"}]}; both optional. */
    public synchronized void setUpgrade(String json) {
        upgrade = JsonParser.parseString(json).getAsJsonObject();
    }

    private static File newTempDir() throws IOException {
        return Files.createTempDirectory("mserver-files").toFile();
    }

    private void loadUsers(File seed) throws IOException {
        List<String> lines = Files.readAllLines(seed.toPath(), UTF_8);
        for (int i = 1; i < lines.size(); i++) {
            if (lines.get(i).trim().isEmpty()) {
                continue;
            }
            String[] columns = lines.get(i).split("\t", -1);
            if (columns.length < 5) {
                throw new IOException("Bad line " + (i + 1) + " in " + seed);
            }
            User user = new User();
            user.loginName = columns[0];
            user.password = columns[1];
            user.phone = columns[2];
            user.id = columns[3];
            user.name = columns[4];
            users.put(user.loginName, user);
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain; charset=utf-8", "POST only".getBytes(UTF_8));
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(readAll(exchange.getRequestBody()))
                    .getAsJsonObject();
            JsonElement params = request.get("params");
            JsonElement data = call(request.get("method").getAsString(),
                    params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject());
            answer.addProperty("status", true);
            answer.add("data", data);
            answer.addProperty("msg", "");
            answer.addProperty("result", "SUCCESS");
        } catch (Failure f) {
            fail(answer, f.key);
        } catch (RuntimeException e) {
            System.err.println("StandInServer: unreadable request: " + e);
            fail(answer, "OPERATE_ERROR");
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
    }

    private static void fail(JsonObject answer, String key) {
        answer.addProperty("status", false);
        answer.add("data", JsonNull.INSTANCE);
        answer.addProperty("msg", ERROR_TEXTS.get(key));
        answer.addProperty("result", key);
    }

    private synchronized JsonElement call(String method, JsonObject params) throws Failure {
        switch (method) {
            case LOGIN:
                return login(params);
            case SEND_CODE:
                return sendCode(params);
            case RESET_PASSWORD:
                return resetPassword(params);
            case CHANGE_PASSWORD:
                return changePassword(params);
            case CHANGE_PHONE:
                return changePhone(JsonParser.parseString(required(params, "changeDto")).getAsJsonObject());
            case UPLOAD_IMAGE:
                return uploadImages(JsonParser.parseString(required(params, "journalFileDto")).getAsJsonArray());
            case SUBMIT_FORM:
                return submitForm(params);
            case UPGRADE:
                return upgrade(params);
            default:
                throw new Failure("OPERATE_ERROR");
        }
    }

    private JsonElement login(JsonObject params) throws Failure {
        User user = users.get(param(params, "loginName"));
        if (user == null) {
            throw new Failure("USER_NOT_EXIST");
        }
        if (!user.password.equals(param(params, "password"))) {
            throw new Failure("PASSWORD_ERROR");
        }
        String sessionId = newId();
        sessions.put(sessionId, user.loginName);
        JsonObject userJson = new JsonObject();
        userJson.addProperty("id", user.id);
        userJson.addProperty("loginName", user.loginName);
        userJson.addProperty("name", user.name);
        JsonObject detail = new JsonObject();
        detail.addProperty("mobilePhone", user.phone);
        JsonObject data = new JsonObject();
        data.addProperty("sessionid", sessionId);
        data.add("user", userJson);
        data.add("userDetail", detail);
        return data;
    }

    private JsonElement sendCode(JsonObject params) throws Failure {
        String phone = param(params, "phone");
        if (phone == null || phone.isEmpty()
                || ("1".equals(param(params, "type")) && userByPhone(phone) == null)) {
            throw new Failure("PHONE_ERROR");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String token = newId();
        codes.put(phone, new Code(code, token));
        sentCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return new JsonPrimitive(token);
    }

    private JsonElement resetPassword(JsonObject params) throws Failure {
        String phone = param(params, "phone");
        Code code = phone == null ? null : codes.get(phone);
        if (code == null || !code.token.equals(param(params, "JSESSIONID"))) {
            throw new Failure("CODE_OVERTIME");
        }
        if (!code.code.equals(param(params, "msgCode"))) {
            throw new Failure("CODE_ERROR");
        }
        User user = userByPhone(phone);
        if (user == null) {
            throw new Failure("PHONE_ERROR");
        }
        user.password = required(params, "password");
        codes.remove(phone);
        return new JsonPrimitive("密码重置成功");
    }

    private JsonElement changePassword(JsonObject params) throws Failure {
        String sessionId = param(params, "JSESSIONID");
        User user = sessionId == null ? null : users.get(sessions.get(sessionId));
        if (user == null) {
            throw new Failure("NOT_LOGIN");
        }
        if (!user.password.equals(param(params, "oldPassword"))) {
            throw new Failure("PASSWORD_ERROR");
        }
        user.password = required(params, "password");
        return new JsonPrimitive("密码修改成功");
    }

    private JsonElement changePhone(JsonObject dto) throws Failure {
        String newPhone = param(dto, "newPhone");
        Code code = newPhone == null ? null : codes.get(newPhone);
        if (code == null) {
            throw new Failure("CODE_OVERTIME");
        }
        if (!code.code.equals(param(dto, "messageCode"))) {
            throw new Failure("CODE_ERROR");
        }
        User user = users.get(param(dto, "loginName"));
        if (user == null) {
            throw new Failure("USER_NOT_EXIST");
        }
        user.phone = newPhone;
        codes.remove(newPhone);
        return new JsonPrimitive("修改成功");
    }

    private JsonElement uploadImages(JsonArray files) throws Failure {
        List<String> endings = new ArrayList<String>();
        List<byte[]> contents = new ArrayList<byte[]>();
        for (JsonElement element : files) {
            JsonObject file = element.getAsJsonObject();
            String suffix = param(file, "suffix");
            suffix = suffix == null ? "" : suffix.startsWith(".") ? suffix.substring(1) : suffix;
            if (!suffix.matches("[A-Za-z0-9]{0,10}")) {
                throw new Failure("OPERATE_ERROR");
            }
            contents.add(Base64.getDecoder().decode(required(file, "base64File").replaceAll("\\s", "")));
            endings.add(suffix.isEmpty() ? "" : "." + suffix);
        }
        JsonArray ids = new JsonArray();
        for (int i = 0; i < endings.size(); i++) {
            String id = newId();
            try {
                Files.write(new File(filesDir, id + endings.get(i)).toPath(), contents.get(i));
            } catch (IOException e) {
                throw new Failure("OPERATE_ERROR");
            }
            ids.add(id);
        }
        return ids;
    }

    private JsonElement submitForm(JsonObject params) throws Failure {
        JsonElement form = JsonParser.parseString(required(params, "brokeNews"));
        String id = newId();
        forms.put(id, form);
        return new JsonPrimitive(id);
    }

    private JsonElement upgrade(JsonObject params) {
        int versionCode = params.get("versionCode").getAsInt();
        long since = params.get("since").getAsLong();
        int n = params.get("n").getAsInt();
        JsonObject data = new JsonObject();
        JsonElement app = upgrade.get("app");
        if (app != null && app.isJsonObject()
                && app.getAsJsonObject().get("versionCode").getAsInt() > versionCode) {
            data.add("appVO", app.deepCopy());
        } else {
            data.add("appVO", JsonNull.INSTANCE);
        }
        List<JsonObject> fresh = new ArrayList<JsonObject>();
        JsonElement resources = upgrade.get("resources");
        if (resources != null && resources.isJsonArray()) {
            for (JsonElement resource : resources.getAsJsonArray()) {
                if (resource.getAsJsonObject().get("updateTime").getAsLong() > since) {
                    fresh.add(resource.getAsJsonObject().deepCopy());
                }
            }
        }
        Collections.sort(fresh, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("updateTime").getAsLong(), b.get("updateTime").getAsLong());
            }
        });
        JsonArray resVOs = new JsonArray();
        long latest = -1;
        for (int i = 0; i < fresh.size() && i < n; i++) {
            resVOs.add(fresh.get(i));
            latest = Math.max(latest, fresh.get(i).get("updateTime").getAsLong());
        }
        data.add("resVOs", resVOs);
        data.addProperty("latestUpdateTime", latest);
        return data;
    }

    private User userByPhone(String phone) {
        for (User user : users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private static String param(JsonObject params, String name) {
        JsonElement value = params.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String required(JsonObject params, String name) throws Failure {
        String value = param(params, name);
        if (value == null || value.isEmpty()) {
            throw new Failure("OPERATE_ERROR");
        }
        return value;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(filesDir, name);
        if (!"GET".equals(exchange.getRequestMethod()) || name.isEmpty() || name.startsWith(".")
                || name.contains("/") || name.contains("\\") || !file.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(exchange, 200, type != null ? type : "application/octet-stream",
                Files.readAllBytes(file.toPath()));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
