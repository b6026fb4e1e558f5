/*
 * Stand-in for the Pinba backend's API (network/API.java): every path, kept in memory with the
 * rules the app's callers imply. Replies are {"code":200,"msg":"ok","data":...}; failures carry
 * another code (400 bad request, 401 bad X-CSRF-TOKEN, 403 not the owner, 404 not found) and a msg.
 * JSON names are the app's entity field names. Paging as the app sends it: perPage is the page
 * number (from 1), pageNum the page size. Flags: 100 yes, 101 no. Like types: 201 like, 203 collect;
 * targets (to_type): 201 topic, 202 comment, 203 resume, 204 demand, 205 user (expert).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

final class Backend {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Fields holding an uploaded file's key: stored as the file's URL on this server. */
    private static final Set<String> FILE_KEYS = new HashSet<>(Arrays.asList(
            "head_img", "bg_img", "img", "group_image", "img_front", "img_back", "img_hold", "record", "video"));
    private static final long CODE_TTL = 10 * 60 * 1000, REVIEW_MS = 3000;

    /** A stored kind of record, by id_. */
    private static final class Table extends LinkedHashMap<Integer, JsonObject> {
        int next = 1;

        JsonObject add(JsonObject o) {
            o.addProperty("id_", next);
            if (!o.has("create_time")) {
                o.addProperty("create_time", now());
            }
            put(next++, o);
            return o;
        }

        List<JsonObject> where(Predicate<JsonObject> p) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : values()) {
                if (p.test(o)) {
                    l.add(o);
                }
            }
            return l;
        }
    }

    /** A refused request: becomes {"code":code,"msg":msg}. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class Req {
        final Map<String, String> q;
        final JsonObject b;
        final List<String> vars = new ArrayList<>();

        Req(Map<String, String> q, JsonObject b) {
            this.q = q;
            this.b = b;
        }

        String q(String k) {
            String v = q.get(k);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        int qi(String k) {
            return (int) qd(k);
        }

        double qd(String k) {
            try {
                return Double.parseDouble(q(k));
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    private interface Route {
        Object run(Req r);
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> csrf = new HashSet<>();
    private final Table users = new Table(), companies = new Table(), photos = new Table(), demands = new Table(),
            resumes = new Table(), specialties = new Table(), topics = new Table(), comments = new Table(),
            marks = new Table(), cards = new Table(), groups = new Table(), members = new Table(),
            relations = new Table(), greets = new Table(), feedbacks = new Table(), reports = new Table(),
            shares = new Table(), personalProofs = new Table(), companyProofs = new Table();
    private final Map<String, Integer> accounts = new HashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<String, JsonObject> codes = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> categories = new HashMap<>();
    private final List<JsonObject> places = new ArrayList<>();
    private final Random random = new Random();
    private int subId;

    Backend() {
        JsonObject c = StubServer.json("categories.json");
        for (String name : c.keySet()) {
            if (!name.equals("_")) {
                categories.put(name, rows(c.getAsJsonArray(name), false));
            }
        }
        places.addAll(rows(StubServer.json("places.json").getAsJsonArray("places"), true));
        routes();
    }

    private static List<JsonObject> rows(JsonArray a, boolean place) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) {
            JsonArray r = e.getAsJsonArray();
            int n = place ? 1 : 0;
            JsonObject o = new JsonObject();
            o.addProperty("id_", r.get(0).getAsInt());
            o.addProperty("parent_id", r.get(1).getAsInt());
            if (place) {
                o.addProperty("level", r.get(2).getAsInt());
            }
            o.addProperty("name", r.get(2 + n).getAsString());
            o.addProperty("zh_cn_name", r.get(2 + n).getAsString());
            o.addProperty("en_name", r.get(3 + n).getAsString());
            o.addProperty("name_en", r.get(3 + n).getAsString());
            l.add(o);
        }
        for (JsonObject o : l) {
            o.addProperty("more", l.stream().anyMatch(x -> I(x, "parent_id") == I(o, "id_")) ? 1 : 0);
        }
        return l;
    }

    // ---- dispatch ----

    synchronized String handle(String method, String path, Map<String, String> query, JsonObject body, String token) {
        JsonObject out = new JsonObject();
        try {
            Req r = new Req(query, body);
            String[] seg = path.split("/", -1);
            Route route = routes.get(method + " " + path);
            String key = method + " " + path;
            if (route == null) {
                for (Map.Entry<String, Route> e : routes.entrySet()) {
                    String[] p = e.getKey().split(" ", 2);
                    String[] ps = p[1].split("/", -1);
                    if (!p[0].equals(method) || ps.length != seg.length) {
                        continue;
                    }
                    List<String> vars = new ArrayList<>();
                    for (int i = 0; i < ps.length && vars != null; i++) {
                        if (ps[i].equals("*")) {
                            vars.add(seg[i]);
                        } else if (!ps[i].equals(seg[i])) {
                            vars = null;
                        }
                    }
                    if (vars != null) {
                        route = e.getValue();
                        key = e.getKey();
                        r.vars.addAll(vars);
                        break;
                    }
                }
            }
            need(route != null, 404, "no such API: " + method + " /" + path);
            // deleteSpecialty and deleteCards send no X-CSRF-TOKEN header (API.java).
            if (method.equals("POST") && !key.endsWith("/delete/*") || key.equals("POST company/delete/*")) {
                need(token != null && csrf.contains(token), 401, "invalid or missing X-CSRF-TOKEN");
            }
            fileUrls(body);
            Object data = route.run(r);
            out.addProperty("code", 200);
            out.addProperty("msg", data instanceof Msg ? ((Msg) data).msg : "ok");
            out.add("data", data instanceof Msg ? ((Msg) data).data : GSON.toJsonTree(data));
        } catch (Fail f) {
            out.addProperty("code", f.code);
            out.addProperty("msg", f.getMessage());
        }
        return GSON.toJson(out);
    }

    /** A success carrying its own msg. */
    private static final class Msg {
        final String msg;
        final JsonElement data;

        Msg(String msg, Object data) {
            this.msg = msg;
            this.data = GSON.toJsonTree(data);
        }
    }

    private void on(String key, Route r) {
        routes.put(key, r);
    }

    private void routes() {
        on("GET token/*", r -> {
            String t = UUID.randomUUID().toString();
            csrf.add(t);
            return t;
        });
        on("GET file/token/*", r -> StubServer.FILES.token());
        userRoutes();
        categoryRoutes();
        companyRoutes();
        demandAndResumeRoutes();
        expertAndTopicRoutes();
        friendRoutes();
        groupRoutes();
        cardRoutes();
    }

    // ---- sign-in, registration, user ----

    private void userRoutes() {
        on("POST vercode", r -> {
            String phone = phone(r.b);
            String type = S(r.b, "type");
            if ("10003".equals(type)) {
                need(byPhone(phone) == null, 400, "this phone number is already registered");
            } else if ("10001".equals(type)) {
                need(byPhone(phone) != null, 404, "this phone number is not registered");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            JsonObject v = new JsonObject();
            v.addProperty("sessionId", UUID.randomUUID().toString());
            v.addProperty("code", code);
            JsonObject s = v.deepCopy();
            s.addProperty("phone", phone);
            s.addProperty("type", type);
            s.addProperty("time", System.currentTimeMillis());
            codes.put(S(v, "sessionId"), s);
            return new Msg("verification code " + code, v);
        });
        on("POST vercode/check", r -> {
            JsonObject s = codes.get(String.valueOf(S(r.b, "sessionId")));
            need(s != null && System.currentTimeMillis() - L(s, "time") < CODE_TTL, 400, "the verification code has expired, please get a new one");
            need(S(s, "code").equals(S(r.b, "code")), 400, "the verification code is incorrect");
            s.addProperty("verified", true);
            return null;
        });
        on("POST user/register", r -> {
            String phone = phone(r.b);
            need(byPhone(phone) == null, 400, "this phone number is already registered");
            checkCode(phone, S(r.b, "vercode"), false);
            String inv = S(r.b, "invcode");
            need(inv == null || inv.isEmpty() || !users.where(u -> inv.equals(S(u, "invite_code"))).isEmpty(), 400, "the invitation code does not exist");
            JsonObject u = newUser(phone, null);
            if (inv != null && !inv.isEmpty()) {
                u.addProperty("friend_invite_code", inv);
            }
            if (S(r.b, "password") != null) {
                passwords.put(I(u, "id_"), S(r.b, "password"));
            }
            return null;
        });
        on("POST user/login", r -> {
            JsonObject u = byPhone(phone(r.b));
            need(u != null, 404, "this phone number is not registered");
            String pw = passwords.get(I(u, "id_"));
            need(pw != null, 400, "no password set for this account, please set one with \"forgot password\"");
            need(pw.equalsIgnoreCase(String.valueOf(S(r.b, "password"))), 400, "wrong password");
            return login(u);
        });
        on("POST user/password/forget", r -> {
            JsonObject u = byPhone(phone(r.b));
            need(u != null, 404, "this phone number is not registered");
            required(r.b, "newpassword", "the new password is empty");
            checkCode(S(u, "phone"), S(r.b, "code"), true);
            passwords.put(I(u, "id_"), S(r.b, "newpassword"));
            return null;
        });
        on("POST user/password", r -> {
            JsonObject u = get(users, I(r.b, "uid"), "user");
            String old = passwords.get(I(u, "id_"));
            need(old == null || old.equalsIgnoreCase(String.valueOf(S(r.b, "oldpassword"))), 400, "the old password is wrong");
            need(S(r.b, "newpassword") != null && S(r.b, "newpassword").equals(S(r.b, "commitpassword")), 400, "the two new passwords differ");
            passwords.put(I(u, "id_"), S(r.b, "newpassword"));
            return null;
        });
        on("POST user/other/login", r -> {
            Integer uid = accounts.get(I(r.b, "type") + ":" + S(r.b, "account"));
            need(uid != null && users.containsKey(uid), 404, "this account is not bound to a phone number yet, please bind one");
            return login(users.get(uid));
        });
        on("POST user/other/register", r -> {
            String phone = phone(r.b);
            required(r.b, "account", "no third-party account");
            need(codes.values().stream().anyMatch(s -> phone.equals(S(s, "phone")) && s.has("verified")
                    && System.currentTimeMillis() - L(s, "time") < CODE_TTL), 400, "please verify the phone number first");
            JsonObject u = byPhone(phone);
            if (u == null) {
                u = newUser(phone, S(r.b, "nickname"));
            }
            accounts.put(I(r.b, "type") + ":" + S(r.b, "account"), I(u, "id_"));
            return login(u);
        });
        on("GET user/detail", r -> userOut(get(users, r.qi("id_"), "user"), r.qi("id_")));
        on("POST user/update", r -> {
            JsonObject u = get(users, I(r.b, "id_"), "user");
            merge(u, r.b, false, "id_", "phone", "username", "role", "company_id", "rongcloud_id", "rongcloud_token",
                    "invite_code", "friend_invite_code", "is_proof", "is_like", "like_count", "create_time", "specialty_list");
            return null;
        });
        on("POST user/role", r -> {
            JsonObject u = get(users, I(r.b, "uid"), "user");
            int role = I(r.b, "ttype");
            need(role == 1 || role == 2, 400, "unknown role " + role);
            u.addProperty("role", role);
            return null;
        });
        on("POST user/admin/proof/add", r -> {
            get(users, I(r.b, "uid"), "user");
            for (String k : new String[]{"real_name", "paperwork_number", "img_front", "img_hold"}) {
                required(r.b, k, "missing " + k);
            }
            // The certificate type without a back side (3602) is sent without img_back.
            if (I(r.b, "paperwork_id") != 3602) {
                required(r.b, "img_back", "missing img_back");
            }
            return proof(personalProofs, "uid", r.b, "personal/paperwork/type");
        });
        on("GET user/admin/proof/detail", r -> proofOut(personalProofs, "uid", r.qi("uid")));
        on("POST company/proof/add", r -> {
            JsonObject c = get(companies, I(r.b, "company_id"), "company");
            owner(c, I(r.b, "uid"));
            for (String k : new String[]{"paperwork_number", "img_front"}) {
                required(r.b, k, "missing " + k);
            }
            return proof(companyProofs, "company_id", r.b, "company/paperwork/type");
        });
        on("GET company/proof/detail", r -> proofOut(companyProofs, "company_id", r.qi("company_id")));
        on("POST suggestion", r -> {
            get(users, I(r.b, "uid"), "user");
            required(r.b, "description", "the feedback is empty");
            feedbacks.add(r.b.deepCopy());
            return null;
        });
        on("POST mirror", r -> {
            get(users, I(r.b, "uid"), "user");
            need(find("report", I(r.b, "mirror_id")) != null, 400, "choose a reason");
            // to_type: 991001 topic, 991003 user, 991006 resume, 991007 group, 991008 comment.
            int toType = I(r.b, "to_type");
            Table t = toType == 991001 ? topics : toType == 991003 ? users : toType == 991006 ? resumes
                    : toType == 991007 ? groups : toType == 991008 ? comments : null;
            need(t != null, 400, "unknown report type " + toType);
            need(t.containsKey(I(r.b, "to_id")), 404, "the reported item no longer exists");
            reports.add(r.b.deepCopy());
            return null;
        });
        on("POST share/add", r -> {
            get(users, I(r.b, "uid"), "user");
            if (I(r.b, "share_type") == 101 && resumes.containsKey(I(r.b, "share_id"))) {
                JsonObject res = resumes.get(I(r.b, "share_id"));
                res.addProperty("share_count", I(res, "share_count") + 1);
            }
            shares.add(r.b.deepCopy());
            return null;
        });
        on("POST user/greet", r -> {
            get(users, I(r.b, "uid"), "user");
            get(users, I(r.b, "to_uid"), "user");
            need(I(r.b, "uid") != I(r.b, "to_uid"), 400, "you cannot greet yourself");
            required(r.b, "message", "the greeting is empty");
            greets.add(r.b.deepCopy());
            return null;
        });
    }

    private String phone(JsonObject b) {
        String p = S(b, "phone");
        need(p != null && p.matches("\\+?[0-9]{5,20}"), 400, "invalid phone number");
        return p;
    }

    private JsonObject byPhone(String phone) {
        List<JsonObject> l = users.where(u -> phone.equals(S(u, "phone")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** The code last issued for the phone must match and be fresh; used up when consume. */
    private void checkCode(String phone, String code, boolean consume) {
        JsonObject last = null;
        for (JsonObject s : codes.values()) {
            if (phone.equals(S(s, "phone"))) {
                last = s;
            }
        }
        need(last != null && System.currentTimeMillis() - L(last, "time") < CODE_TTL, 400, "the verification code has expired, please get a new one");
        need(S(last, "code").equals(code), 400, "the verification code is incorrect");
        if (consume) {
            codes.values().removeIf(s -> phone.equals(S(s, "phone")));
        }
    }

    String codeFor(String phone) {
        synchronized (this) {
            String code = null;
            for (JsonObject s : codes.values()) {
                if (phone.equals(S(s, "phone"))) {
                    code = S(s, "code");
                }
            }
            return code;
        }
    }

    private JsonObject newUser(String phone, String nickname) {
        JsonObject u = new JsonObject();
        u.addProperty("username", phone);
        u.addProperty("phone", phone);
        u.addProperty("nickname", nickname != null && !nickname.isEmpty() ? nickname : "用户" + phone.substring(phone.length() - 4));
        u.addProperty("role", 0);
        u.addProperty("type", 1);
        u.addProperty("head_img", "");
        u.add("lightspot", new JsonArray());
        users.add(u);
        int id = I(u, "id_");
        u.addProperty("rongcloud_id", "pinba" + id);
        u.addProperty("rongcloud_token", "rong_token_pinba" + id);
        u.addProperty("invite_code", "PB" + (100000 + id));
        return u;
    }

    /** LoginRespons. */
    private JsonObject login(JsonObject u) {
        JsonObject o = new JsonObject();
        int uid = I(u, "id_");
        o.add("base_msg", userOut(u, uid));
        o.add("companyList", list(companies.where(c -> I(c, "uid") == uid), this::companyOut));
        JsonArray lights = new JsonArray();
        for (JsonObject l : lights(u)) {
            JsonObject p = new JsonObject();
            p.addProperty("id_", I(l, "id_"));
            p.addProperty("lightspot_id", I(l, "id_"));
            p.addProperty("lightspot_name", S(l, "name"));
            p.addProperty("lightspot_en_name", S(l, "en_name"));
            lights.add(p);
        }
        o.add("lightspot", lights);
        return o;
    }

    private List<JsonObject> lights(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        if (u.has("lightspot") && u.get("lightspot").isJsonArray()) {
            for (JsonElement e : u.getAsJsonArray("lightspot")) {
                JsonObject c = find("unique/advantages", e.getAsInt());
                if (c != null) {
                    l.add(c);
                }
            }
        }
        return l;
    }

    private JsonObject proof(Table t, String by, JsonObject b, String paperwork) {
        int id = I(b, by);
        List<JsonObject> old = t.where(p -> I(p, by) == id);
        need(old.isEmpty() || status(old.get(0)) != 100, 400, "the verification is already under review");
        t.values().removeAll(old);
        JsonObject p = b.deepCopy();
        JsonObject c = find(paperwork, I(b, "paperwork_id"));
        need(c != null, 400, "choose a certificate type");
        p.addProperty("paperwork_name", S(c, "name"));
        p.addProperty("status", 100);
        p.addProperty("time", System.currentTimeMillis());
        return t.add(p);
    }

    /** 100 under review, 101 approved (the stand-in reviewer approves REVIEW_MS after submission), 0 none. */
    private int status(JsonObject p) {
        if (p == null) {
            return 0;
        }
        if (I(p, "status") == 100 && System.currentTimeMillis() - L(p, "time") >= REVIEW_MS) {
            p.addProperty("status", 101);
        }
        return I(p, "status");
    }

    private JsonObject proofOut(Table t, String by, int id) {
        List<JsonObject> l = t.where(p -> I(p, by) == id);
        if (l.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty(by, id);
            o.addProperty("status", 0);
            return o;
        }
        status(l.get(0));
        return l.get(0);
    }

    private int isProof(Table t, String by, int id) {
        List<JsonObject> l = t.where(p -> I(p, by) == id);
        return !l.isEmpty() && status(l.get(0)) == 101 ? 100 : 101;
    }

    private JsonObject userOut(JsonObject u, int viewer) {
        JsonObject o = u.deepCopy();
        int id = I(u, "id_");
        JsonArray sp = new JsonArray();
        for (JsonObject s : mySpecialties(id)) {
            sp.add(s);
        }
        o.add("specialty_list", sp);
        if (!o.has("lightspot")) {
            o.add("lightspot", new JsonArray());
        }
        o.addProperty("is_proof", isProof(personalProofs, "uid", id));
        o.addProperty("like_count", count(201, 205, id));
        o.addProperty("is_like", marked(viewer, 201, 205, id));
        return o;
    }

    // ---- categories, places ----

    private void categoryRoutes() {
        for (String name : categories.keySet()) {
            if (!name.equals("industry")) {
                on("GET category/" + name, r -> list(children(name, r.qi("parentId")), null));
            }
        }
        on("GET category/industry", r -> {
            String key = r.q("searchKey");
            if (key != null) {
                return page(r, categories.get("industry").stream().filter(c -> contains(key, c, "name", "en_name")
                        && (r.qi("parentId") == 0 || I(c, "parent_id") == r.qi("parentId"))).collect(java.util.stream.Collectors.toList()), null);
            }
            return page(r, children("industry", r.qi("parentId")), null);
        });
        on("GET location/list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : places) {
                if ((r.q("parentId") == null || I(p, "parent_id") == r.qi("parentId")) && (r.q("level") == null || I(p, "level") == r.qi("level"))) {
                    l.add(p);
                }
            }
            return list(l, null);
        });
    }

    private List<JsonObject> children(String name, int parent) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : categories.get(name)) {
            if (I(c, "parent_id") == parent) {
                l.add(c);
            }
        }
        return l;
    }

    private JsonObject find(String name, int id) {
        for (JsonObject c : categories.get(name)) {
            if (I(c, "id_") == id) {
                return c;
            }
        }
        return null;
    }

    /** Whether id is want or lies below it in a category tree (or the place tree when name is null). */
    private boolean under(String name, int id, int want) {
        for (int i = 0; i < 5 && id != 0; i++) {
            if (id == want) {
                return true;
            }
            JsonObject c = null;
            for (JsonObject x : name == null ? places : categories.get(name)) {
                if (I(x, "id_") == id) {
                    c = x;
                }
            }
            id = c == null ? 0 : I(c, "parent_id");
        }
        return false;
    }

    // ---- companies ----

    private void companyRoutes() {
        on("POST company/add", r -> {
            JsonObject u = get(users, I(r.b, "uid"), "user");
            required(r.b, "name", "the company name is empty");
            JsonObject c = r.b.deepCopy();
            c.remove("photos");
            boolean first = companies.where(x -> I(x, "uid") == I(u, "id_") && I(x, "is_main") == 100).isEmpty();
            c.addProperty("is_main", first ? 100 : 101);
            companies.add(c);
            if (first) {
                u.addProperty("company_id", I(c, "id_"));
            }
            return companyOut(c);
        });
        on("POST company/update", r -> {
            JsonObject c = get(companies, I(r.b, "id_"), "company");
            owner(c, I(r.b, "uid"));
            merge(c, r.b, true, "id_", "uid", "create_time", "photos", "is_proof");
            // The company form edits its owner's nickname and sex (the app then keeps them as the user's).
            JsonObject owner = users.get(I(c, "uid"));
            if (owner != null && S(r.b, "user_nickname") != null && !S(r.b, "user_nickname").isEmpty()) {
                owner.addProperty("nickname", S(r.b, "user_nickname"));
            }
            if (owner != null && (I(r.b, "user_sex") == 1 || I(r.b, "user_sex") == 2)) {
                owner.addProperty("sex", I(r.b, "user_sex"));
            }
            if (I(c, "is_main") == 100) {
                main(companies, c);
                users.get(I(c, "uid")).addProperty("company_id", I(c, "id_"));
            }
            return null;
        });
        on("GET company/list", r -> {
            String key = r.q("searchKey");
            List<JsonObject> l = companies.where(c -> (r.qi("uid") == 0 || I(c, "uid") == r.qi("uid"))
                    && (key == null || contains(key, c, "name", "abbreviation")));
            // A user's own list with nothing in it is null data, which the callers check for.
            return l.isEmpty() && r.qi("uid") != 0 ? null : page(r, l, this::companyOut);
        });
        on("GET company/*", r -> companyOut(get(companies, num(r.vars.get(0)), "company")));
        on("POST company/delete/*", r -> {
            JsonObject c = get(companies, num(r.vars.get(0)), "company");
            companies.remove(I(c, "id_"));
            photos.values().removeIf(p -> I(p, "company_id") == I(c, "id_"));
            JsonObject u = users.get(I(c, "uid"));
            if (u != null && I(u, "company_id") == I(c, "id_")) {
                List<JsonObject> rest = companies.where(x -> I(x, "uid") == I(u, "id_"));
                u.addProperty("company_id", rest.isEmpty() ? 0 : I(rest.get(0), "id_"));
                if (!rest.isEmpty()) {
                    main(companies, rest.get(0));
                }
            }
            return null;
        });
        on("POST company/photo/add", r -> {
            get(companies, I(r.b, "company_id"), "company");
            required(r.b, "img", "no image");
            return photos.add(r.b.deepCopy());
        });
        on("GET company/photo/list", r -> list(photos.where(p -> I(p, "company_id") == r.qi("company_id")), null));
        on("POST company/photo/delete", r -> {
            Set<Integer> ids = new HashSet<>();
            if (r.b.has("images")) {
                for (JsonElement e : r.b.getAsJsonArray("images")) {
                    ids.add(e.getAsInt());
                }
            }
            photos.values().removeIf(p -> ids.contains(I(p, "id_")) && I(p, "company_id") == I(r.b, "company_id"));
            return null;
        });
    }

    /** Makes o the only record of its owner with is_main 100. */
    private static void main(Table t, JsonObject o) {
        for (JsonObject x : t.where(x -> I(x, "uid") == I(o, "uid"))) {
            x.addProperty("is_main", x == o ? 100 : 101);
        }
    }

    private JsonObject companyOut(JsonObject c) {
        JsonObject o = c.deepCopy();
        defaults(o, "fortes", "week");
        JsonArray ph = new JsonArray();
        for (JsonObject p : photos.where(p -> I(p, "company_id") == I(c, "id_"))) {
            ph.add(p);
        }
        o.add("photos", ph);
        o.addProperty("is_proof", isProof(companyProofs, "company_id", I(c, "id_")));
        return o;
    }

    // ---- demands (recruitment) and resumes ----

    private void demandAndResumeRoutes() {
        on("GET recruitment/list", r -> {
            int viewer = r.qi("current_uid");
            String key = r.q("searchKey");
            List<JsonObject> l = demands.where(d -> (r.qi("uid") == 0 || I(d, "uid") == r.qi("uid"))
                    && (I(d, "status") == 100 || viewer != 0 && viewer == I(d, "uid"))
                    && (r.qi("type") == 0 || I(d, "type") == r.qi("type"))
                    && (r.qi("function_id") == 0 || under("job/category", I(d, "function_id"), r.qi("function_id")))
                    && (key == null || contains(key, d, "function", "description", "location", "reward")));
            l = near(r, sort(l, r.qi("sort"), d -> count(203, 204, I(d, "id_"))));
            return page(r, l, d -> demandOut(d, viewer));
        });
        on("GET recruitment/detail", r -> demandOut(get(demands, r.qi("id_"), "demand"), r.qi("current_uid")));
        on("POST recruitment/add", r -> {
            get(users, I(r.b, "uid"), "user");
            need(I(r.b, "function_id") != 0, 400, "choose a job function");
            JsonObject d = r.b.deepCopy();
            d.addProperty("status", 100);
            return demandOut(demands.add(d), I(d, "uid"));
        });
        on("POST recruitment/update", r -> {
            JsonObject d = get(demands, I(r.b, "id_"), "demand");
            owner(d, I(r.b, "uid"));
            merge(d, r.b, true, "id_", "uid", "create_time");
            return null;
        });
        on("POST recruitment/delete", r -> remove(demands, r.b, 204));
        on("GET resume/list", r -> {
            int viewer = r.qi("current_uid");
            String key = r.q("searchKey");
            List<JsonObject> l = resumes.where(res -> {
                JsonObject u = users.get(I(res, "uid"));
                return u != null && (r.qi("uid") == 0 || I(res, "uid") == r.qi("uid"))
                        && (r.qi("function") == 0 || under("job/category", I(res, "function_id"), r.qi("function")))
                        && (r.qi("sex") == 0 || I(u, "sex") == r.qi("sex"))
                        && (r.qi("degree") == 0 || I(u, "education_id") == r.qi("degree"))
                        && (r.qi("experience") == 0 || I(u, "experience_id") == r.qi("experience"))
                        && (r.qi("city") == 0 || under(null, I(u, "location_id"), r.qi("city")))
                        && (key == null || contains(key, res, "function", "description", "work_type") || contains(key, u, "nickname"));
            });
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject res : sort(l, r.qi("sort"), res -> count(201, 203, I(res, "id_")))) {
                out.add(resumeOut(res, viewer));
            }
            // A user's own list with nothing in it is null data, which the callers check for.
            return out.isEmpty() && r.qi("uid") != 0 ? null : page(r, near(r, out), null);
        });
        on("GET resume/detail", r -> {
            JsonObject res = get(resumes, r.qi("id_"), "resume");
            if (r.qi("current_uid") != I(res, "uid")) {
                res.addProperty("click", I(res, "click") + 1);
            }
            return resumeOut(res, r.qi("current_uid"));
        });
        on("POST resume", r -> {
            get(users, I(r.b, "uid"), "user");
            need(I(r.b, "function_id") != 0, 400, "choose a job function");
            JsonObject res = r.b.deepCopy();
            subIds(res);
            return resumeOut(resumes.add(res), I(res, "uid"));
        });
        on("POST resume/update", r -> {
            JsonObject res = get(resumes, I(r.b, "id_"), "resume");
            owner(res, I(r.b, "uid"));
            merge(res, r.b, true, "id_", "uid", "create_time", "click", "share_count");
            subIds(res);
            return null;
        });
        on("POST resume/delete", r -> remove(resumes, r.b, 203));
    }

    private Object remove(Table t, JsonObject b, int toType) {
        JsonObject o = get(t, I(b, "id_"), "record");
        owner(o, I(b, "uid"));
        t.remove(I(o, "id_"));
        marks.values().removeIf(m -> I(m, "to_type") == toType && I(m, "to_id") == I(o, "id_"));
        return null;
    }

    /** Gives new work/education/project entries of a resume their own id_. */
    private void subIds(JsonObject res) {
        for (String k : new String[]{"works", "educations", "projects"}) {
            if (res.has(k) && res.get(k).isJsonArray()) {
                for (JsonElement e : res.getAsJsonArray(k)) {
                    if (I(e.getAsJsonObject(), "id_") == 0) {
                        e.getAsJsonObject().addProperty("id_", ++subId);
                    }
                }
            }
        }
    }

    private JsonObject demandOut(JsonObject d, int viewer) {
        JsonObject o = d.deepCopy();
        JsonObject u = users.get(I(d, "uid"));
        defaults(o, "highlights");
        JsonObject c = companies.get(I(d, "company_id"));
        if (c == null && u != null) {
            c = companies.get(I(u, "company_id"));
        }
        JsonObject co = c != null ? companyOut(c) : new JsonObject();
        defaults(co, "fortes", "week", "photos");
        o.add("company", co);
        o.addProperty("nick_name", u == null ? "" : S(u, "nickname"));
        o.addProperty("user_head_img", u == null ? "" : S(u, "head_img"));
        o.addProperty("is_proof", I(d, "type") == 2 && c != null ? I(co, "is_proof") : isProof(personalProofs, "uid", I(d, "uid")));
        o.addProperty("is_collect", marked(viewer, 203, 204, I(d, "id_")));
        return o;
    }

    private JsonObject resumeOut(JsonObject res, int viewer) {
        JsonObject o = res.deepCopy();
        JsonObject u = users.get(I(res, "uid"));
        defaults(o, "works", "educations", "projects");
        if (!o.has("current_company") || !o.get("current_company").isJsonObject()) {
            o.add("current_company", new JsonObject());
        }
        if (u != null) {
            o.addProperty("name", S(u, "nickname"));
            o.addProperty("head_img", S(u, "head_img"));
            o.addProperty("sex", I(u, "sex"));
            if ((S(o, "location") == null || S(o, "location").isEmpty()) && u.has("location")) {
                o.add("location", u.get("location"));
            }
            if (D(o, "latitude") == 0 && D(o, "longitude") == 0 && u.has("latitude") && u.has("longitude")) {
                o.add("latitude", u.get("latitude"));
                o.add("longitude", u.get("longitude"));
            }
            JsonArray lights = new JsonArray();
            for (JsonObject l : lights(u)) {
                JsonObject x = l.deepCopy();
                x.addProperty("lightspot_id", I(l, "id_"));
                x.addProperty("lightspot_name", S(l, "name"));
                x.addProperty("lightspot_en_name", S(l, "en_name"));
                lights.add(x);
            }
            o.add("lightspot", lights);
        }
        o.addProperty("is_proof", isProof(personalProofs, "uid", I(res, "uid")));
        o.addProperty("is_like", marked(viewer, 201, 203, I(res, "id_")));
        o.addProperty("is_collect", marked(viewer, 203, 203, I(res, "id_")));
        o.addProperty("like_count", count(201, 203, I(res, "id_")));
        o.addProperty("collect_count", count(203, 203, I(res, "id_")));
        o.addProperty("click", I(res, "click"));
        o.addProperty("share_count", I(res, "share_count"));
        return o;
    }

    // ---- experts, specialties, topics, comments, likes ----

    private void expertAndTopicRoutes() {
        on("GET specialty/list", r -> list(mySpecialties(r.qi("uid")), null));
        on("POST specialty", r -> {
            int uid = I(r.b, "uid");
            get(users, uid, "user");
            JsonObject ind = find("industry", I(r.b, "specialty_id"));
            need(ind != null, 400, "unknown specialty");
            need(specialties.where(s -> I(s, "uid") == uid && I(s, "specialty_id") == I(ind, "id_")).isEmpty(), 400, "you already have this specialty");
            JsonObject s = new JsonObject();
            s.addProperty("uid", uid);
            s.addProperty("specialty_id", I(ind, "id_"));
            s.addProperty("name", S(ind, "name"));
            s.addProperty("is_main", I(r.b, "is_main") == 100 || mySpecialties(uid).isEmpty() ? 100 : 101);
            specialties.add(s);
            if (I(s, "is_main") == 100) {
                main(specialties, s);
            }
            return s;
        });
        on("POST specialty/update", r -> {
            JsonObject s = get(specialties, I(r.b, "id_"), "specialty");
            owner(s, I(r.b, "uid"));
            if (I(r.b, "is_main") == 100) {
                main(specialties, s);
            }
            return null;
        });
        on("POST specialty/delete/*", r -> {
            JsonObject s = get(specialties, num(r.vars.get(0)), "specialty");
            owner(s, I(r.b, "uid"));
            specialties.remove(I(s, "id_"));
            List<JsonObject> rest = mySpecialties(I(s, "uid"));
            if (I(s, "is_main") == 100 && !rest.isEmpty()) {
                main(specialties, rest.get(0));
            }
            return null;
        });
        on("GET user/expert", r -> {
            String key = r.q("searchKey");
            List<JsonObject> l = users.where(u -> {
                List<JsonObject> sp = mySpecialties(I(u, "id_"));
                return !sp.isEmpty()
                        && (r.qi("sex") == 0 || I(u, "sex") == r.qi("sex"))
                        && (r.qi("location_id") == 0 || under(null, I(u, "location_id"), r.qi("location_id")))
                        && (r.qi("category_id") == 0 || sp.stream().anyMatch(s -> under("industry", I(s, "specialty_id"), r.qi("category_id"))))
                        && (key == null || contains(key, u, "nickname", "position", "location") || sp.stream().anyMatch(s -> contains(key, s, "name")));
            });
            return page(r, near(r, sort(l, r.qi("sort"), u -> count(201, 205, I(u, "id_")))), u -> userOut(u, 0));
        });
        on("GET user/expert/detail", r -> userOut(get(users, r.qi("id_"), "expert"), r.qi("current_id")));
        on("POST topic/add", r -> {
            get(users, I(r.b, "author_id"), "user");
            need(I(r.b, "type") == 104 || I(r.b, "type") == 105, 400, "unknown topic type");
            required(r.b, "title", "the title is empty");
            JsonObject t = r.b.deepCopy();
            // Topics and comments are shown from epoch milliseconds (WorkAdapter, CommentsAdapter...).
            t.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
            return topics.add(t);
        });
        on("GET topic/list", r -> {
            List<JsonObject> l = topics.where(t -> (r.qi("author_id") == 0 || I(t, "author_id") == r.qi("author_id"))
                    && (r.qi("author_type") == 0 || I(t, "author_type") == r.qi("author_type"))
                    && (r.qi("category_id") == 0 || t.has("categories") && t.get("categories").isJsonArray()
                    && stream(t.getAsJsonArray("categories")).anyMatch(c -> under("industry", I(c, "id_"), r.qi("category_id")))));
            l = sort(l, r.qi("sort"), t -> count(203, 201, I(t, "id_")) + topicComments(t));
            return page(r, l, t -> topicOut(t, r.qi("current_uid")));
        });
        on("GET topic/detail", r -> topicOut(get(topics, r.qi("id_"), "topic"), r.qi("current_uid")));
        on("POST comment/add", r -> {
            JsonObject u = get(users, I(r.b, "from_id"), "user");
            required(r.b, "comment", "the comment is empty");
            need(I(r.b, "to_id") != 0, 400, "nothing to comment on");
            JsonObject c = r.b.deepCopy();
            c.addProperty("from_type", I(u, "role"));
            c.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
            return commentOut(comments.add(c), I(u, "id_"));
        });
        on("GET comment/list", r -> {
            List<JsonObject> l = comments.where(c -> I(c, "to_id") == r.qi("to_id") && (r.qi("to_type") == 0 || I(c, "to_type") == r.qi("to_type")));
            return page(r, sort(l, 100, null), c -> commentOut(c, r.qi("current_uid")));
        });
        on("POST like", r -> {
            int uid = I(r.b, "uid"), type = I(r.b, "type"), toType = I(r.b, "to_type"), toId = I(r.b, "to_id");
            get(users, uid, "user");
            need(type == 201 || type == 203, 400, "unknown like type " + type);
            need(target(toType, toId) != null, 404, "the item no longer exists");
            need(marked(uid, type, toType, toId) == 101, 400, type == 201 ? "you already liked this" : "you already collected this");
            marks.add(r.b.deepCopy());
            return null;
        });
        on("POST like/cancel", r -> {
            int uid = I(r.b, "uid");
            // DisLike carries no type: the newest like or collection of this item by the user is cancelled.
            List<JsonObject> l = marks.where(m -> I(m, "uid") == uid && I(m, "to_type") == I(r.b, "to_type") && I(m, "to_id") == I(r.b, "to_id")
                    && (I(r.b, "type") == 0 || I(m, "type") == I(r.b, "type")));
            need(!l.isEmpty(), 404, "nothing to cancel");
            marks.remove(I(l.get(l.size() - 1), "id_"));
            return null;
        });
        on("GET like/list", r -> {
            int uid = r.qi("uid"), toType = r.qi("to_type");
            List<Object> out = new ArrayList<>();
            List<JsonObject> l = marks.where(m -> I(m, "uid") == uid && (r.qi("role") == 0 || I(m, "role") == r.qi("role"))
                    && I(m, "type") == r.qi("type") && I(m, "to_type") == toType && target(toType, I(m, "to_id")) != null);
            for (JsonObject m : sort(l, 100, null)) {
                out.add(targetOut(toType, target(toType, I(m, "to_id")), uid));
            }
            return page(r, out, null);
        });
    }

    private List<JsonObject> mySpecialties(int uid) {
        List<JsonObject> l = specialties.where(s -> I(s, "uid") == uid);
        l.sort(Comparator.comparingInt(s -> I(s, "is_main") == 100 ? 0 : 1));
        return l;
    }

    private int topicComments(JsonObject t) {
        return comments.where(c -> I(c, "to_id") == I(t, "id_") && I(c, "to_type") == I(t, "type")).size();
    }

    private JsonObject topicOut(JsonObject t, int viewer) {
        JsonObject o = t.deepCopy();
        defaults(o, "images", "categories");
        JsonObject u = users.get(I(t, "author_id"));
        o.addProperty("author", u == null ? "" : S(u, "nickname"));
        o.addProperty("comments", topicComments(t));
        o.addProperty("is_collect", marked(viewer, 203, 201, I(t, "id_")));
        return o;
    }

    private JsonObject commentOut(JsonObject c, int viewer) {
        JsonObject o = c.deepCopy();
        JsonObject u = users.get(I(c, "from_id"));
        if (u != null) {
            o.addProperty("from_name", S(u, "nickname"));
            o.addProperty("from_head_img", S(u, "head_img"));
        }
        o.addProperty("praise_count", count(201, 202, I(c, "id_")));
        o.addProperty("is_praise", marked(viewer, 201, 202, I(c, "id_")));
        return o;
    }

    private JsonObject target(int toType, int id) {
        Table t = toType == 201 ? topics : toType == 202 ? comments : toType == 203 ? resumes : toType == 204 ? demands : toType == 205 ? users : null;
        return t == null ? null : t.get(id);
    }

    private JsonObject targetOut(int toType, JsonObject o, int viewer) {
        switch (toType) {
            case 201: return topicOut(o, viewer);
            case 202: return commentOut(o, viewer);
            case 203: return resumeOut(o, viewer);
            case 204: return demandOut(o, viewer);
            default: return userOut(o, viewer);
        }
    }

    private int count(int type, int toType, int toId) {
        return marks.where(m -> I(m, "type") == type && I(m, "to_type") == toType && I(m, "to_id") == toId).size();
    }

    private int marked(int uid, int type, int toType, int toId) {
        return uid != 0 && !marks.where(m -> I(m, "uid") == uid && I(m, "type") == type && I(m, "to_type") == toType && I(m, "to_id") == toId).isEmpty() ? 100 : 101;
    }

    // ---- friends ----

    private void friendRoutes() {
        on("POST user/friends", r -> {
            int uid = I(r.b, "uid"), to = I(r.b, "relationship_uid");
            get(users, uid, "user");
            get(users, to, "user");
            need(uid != to, 400, "you cannot add yourself");
            need(relation(uid, to, 1) == null, 400, "you are already friends");
            if (relation(uid, to, 0) == null) {
                JsonObject rel = new JsonObject();
                rel.addProperty("uid", uid);
                rel.addProperty("relationship_uid", to);
                rel.addProperty("status", 0);
                relations.add(rel);
            }
            return new Msg("friend request sent", null);
        });
        on("POST user/friends/verify", r -> {
            int uid = I(r.b, "uid");
            JsonObject from = userRef(S(r.b, "relationship_uid"));
            JsonObject req = relation(I(from, "id_"), uid, 0);
            need(req != null, 404, "no friend request from this user");
            relations.remove(I(req, "id_"));
            if (I(r.b, "status") == 200) {
                for (int[] p : new int[][]{{uid, I(from, "id_")}, {I(from, "id_"), uid}}) {
                    JsonObject old = relation(p[1], p[0], 0);
                    if (old != null) {
                        relations.remove(I(old, "id_"));
                    }
                    JsonObject rel = new JsonObject();
                    rel.addProperty("uid", p[0]);
                    rel.addProperty("relationship_uid", p[1]);
                    rel.addProperty("status", 1);
                    relations.add(rel);
                }
            }
            return null;
        });
        on("POST user/friends/delete", r -> {
            int uid = I(r.b, "uid"), to = I(r.b, "relationship_uid");
            need(relation(uid, to, 1) != null, 404, "you are not friends");
            relations.values().removeIf(x -> I(x, "uid") == uid && I(x, "relationship_uid") == to || I(x, "uid") == to && I(x, "relationship_uid") == uid);
            return null;
        });
        on("POST user/friends/remark", r -> {
            JsonObject rel = relation(I(r.b, "uid"), I(r.b, "relationship_uid"), 1);
            need(rel != null, 404, "you are not friends");
            rel.addProperty("remark", S(r.b, "remark") == null ? "" : S(r.b, "remark"));
            return null;
        });
        on("GET user/friends/list", r -> page(r, relations.where(x -> I(x, "uid") == r.qi("uid") && I(x, "status") == 1), this::friendOut));
        on("GET user/friends/message", r -> {
            JsonObject u = userRef(r.q("rongid"));
            JsonObject rel = relation(r.qi("uid"), I(u, "id_"), 1);
            if (rel == null) {
                rel = new JsonObject();
                rel.addProperty("uid", r.qi("uid"));
                rel.addProperty("relationship_uid", I(u, "id_"));
            }
            return friendOut(rel);
        });
        on("GET user/invite/list", r -> {
            String code = S(get(users, r.qi("uid"), "user"), "invite_code");
            return page(r, users.where(u -> code.equals(S(u, "friend_invite_code"))), u -> {
                JsonObject o = new JsonObject();
                o.addProperty("nickname", S(u, "nickname"));
                o.addProperty("head_img", S(u, "head_img"));
                return o;
            });
        });
        on("POST user/friends/phone/list", r -> {
            int uid = I(r.b, "uid");
            List<JsonObject> l = new ArrayList<>();
            if (r.b.has("phone_list")) {
                for (JsonElement e : r.b.getAsJsonArray("phone_list")) {
                    String p = e.getAsString().replaceAll("[^0-9+]", "");
                    JsonObject u = p.isEmpty() ? null : byPhone(p);
                    JsonObject o = new JsonObject();
                    o.addProperty("phone", e.getAsString());
                    o.addProperty("user_id", u == null ? 0 : I(u, "id_"));
                    o.addProperty("head_img", u == null ? "" : S(u, "head_img"));
                    o.addProperty("relation_msg", u != null && relation(uid, I(u, "id_"), 1) != null);
                    l.add(o);
                }
            }
            return list(l, null);
        });
    }

    private JsonObject relation(int uid, int to, int status) {
        List<JsonObject> l = relations.where(x -> I(x, "uid") == uid && I(x, "relationship_uid") == to && I(x, "status") == status);
        return l.isEmpty() ? null : l.get(0);
    }

    /** A user by id or by RongCloud id. */
    private JsonObject userRef(String ref) {
        need(ref != null, 400, "no user given");
        for (JsonObject u : users.values()) {
            if (ref.equals(S(u, "rongcloud_id")) || ref.equals(String.valueOf(I(u, "id_")))) {
                return u;
            }
        }
        throw new Fail(404, "user not found");
    }

    /** RongUsersEntity. */
    private JsonObject friendOut(JsonObject rel) {
        JsonObject o = new JsonObject();
        JsonObject u = users.get(I(rel, "relationship_uid"));
        o.addProperty("id_", I(rel, "id_"));
        o.addProperty("uid", I(rel, "uid"));
        o.addProperty("relationship_uid", I(rel, "relationship_uid"));
        o.addProperty("nickname", u == null ? "" : S(u, "nickname"));
        o.addProperty("head_img", u == null ? "" : S(u, "head_img"));
        o.addProperty("relation_rongcloud_id", u == null ? "" : S(u, "rongcloud_id"));
        o.addProperty("remark", rel.has("remark") ? S(rel, "remark") : "");
        return o;
    }

    // ---- groups ----

    private void groupRoutes() {
        on("POST user/group", r -> {
            int uid = I(r.b, "uid");
            get(users, uid, "user");
            required(r.b, "group_name", "the group name is empty");
            JsonObject g = new JsonObject();
            g.addProperty("group_name", S(r.b, "group_name"));
            g.addProperty("group_notice", "");
            g.addProperty("group_image", "");
            g.addProperty("group_controller", uid);
            g.addProperty("uid", uid);
            groups.add(g);
            g.addProperty("group_rong_id", "group" + I(g, "id_"));
            join(g, uid);
            return groupOut(g);
        });
        on("POST user/group/invite", r -> {
            JsonObject g = group(S(r.b, "group_id"));
            need(member(g, I(r.b, "uid")) != null, 403, "you are not a member of this group");
            int added = 0;
            if (r.b.has("user_list")) {
                for (JsonElement e : r.b.getAsJsonArray("user_list")) {
                    if (users.containsKey(e.getAsInt()) && member(g, e.getAsInt()) == null) {
                        join(g, e.getAsInt());
                        added++;
                    }
                }
            }
            need(added > 0, 400, "nobody new to add");
            return null;
        });
        on("GET user/group/list", r -> page(r, groups.where(g -> member(g, r.qi("uid")) != null), this::groupOut));
        on("GET user/group/userlist", r -> {
            JsonObject g = group(r.q("group_id"));
            return list(members.where(m -> I(m, "group_id") == I(g, "id_")), this::memberOut);
        });
        on("GET user/group/*", r -> groupOut(group(r.vars.get(0))));
        on("POST user/group/update", r -> {
            JsonObject g = group(S(r.b, "group_id") != null && !S(r.b, "group_id").equals("0") ? S(r.b, "group_id") : S(r.b, "id_"));
            need(member(g, I(r.b, "uid")) != null, 403, "you are not a member of this group");
            need(S(r.b, "group_name") == null || !S(r.b, "group_name").trim().isEmpty(), 400, "the group name is empty");
            for (String k : new String[]{"group_name", "group_notice", "group_image"}) {
                if (S(r.b, k) != null) {
                    g.addProperty(k, S(r.b, k));
                }
            }
            return groupOut(g);
        });
        on("POST user/group/delete", r -> {
            JsonObject g = group(S(r.b, "group_id"));
            need(I(g, "group_controller") == I(r.b, "uid"), 403, "only the group owner can dissolve the group");
            groups.remove(I(g, "id_"));
            members.values().removeIf(m -> I(m, "group_id") == I(g, "id_"));
            return null;
        });
        on("POST user/group/quit", r -> {
            JsonObject g = group(S(r.b, "group_id"));
            JsonObject m = member(g, I(r.b, "uid"));
            need(m != null, 404, "you are not a member of this group");
            need(I(g, "group_controller") != I(r.b, "uid"), 400, "the group owner must transfer or dissolve the group");
            members.remove(I(m, "id_"));
            return null;
        });
        on("POST user/group/change", r -> {
            JsonObject g = group(S(r.b, "group_id"));
            need(I(g, "group_controller") == I(r.b, "uid"), 403, "only the group owner can transfer the group");
            need(member(g, I(r.b, "to_uid")) != null, 400, "the new owner must be a member of the group");
            g.addProperty("group_controller", I(r.b, "to_uid"));
            return null;
        });
    }

    /** A group by id_ or by RongCloud group id. */
    private JsonObject group(String ref) {
        need(ref != null, 400, "no group given");
        for (JsonObject g : groups.values()) {
            if (ref.equals(S(g, "group_rong_id")) || ref.equals(String.valueOf(I(g, "id_")))) {
                return g;
            }
        }
        throw new Fail(404, "group not found");
    }

    private JsonObject member(JsonObject g, int uid) {
        List<JsonObject> l = members.where(m -> I(m, "group_id") == I(g, "id_") && I(m, "user_id") == uid);
        return l.isEmpty() ? null : l.get(0);
    }

    private void join(JsonObject g, int uid) {
        JsonObject m = new JsonObject();
        m.addProperty("group_id", I(g, "id_"));
        m.addProperty("user_id", uid);
        members.add(m);
    }

    private JsonObject groupOut(JsonObject g) {
        JsonObject o = g.deepCopy();
        JsonObject c = users.get(I(g, "group_controller"));
        o.addProperty("group_id", I(g, "id_"));
        o.addProperty("group_controller_name", c == null ? "" : S(c, "nickname"));
        o.addProperty("total_member", members.where(m -> I(m, "group_id") == I(g, "id_")).size());
        return o;
    }

    private JsonObject memberOut(JsonObject m) {
        JsonObject o = m.deepCopy();
        JsonObject u = users.get(I(m, "user_id"));
        JsonObject g = groups.get(I(m, "group_id"));
        String name = u == null ? "" : S(u, "nickname");
        o.addProperty("member_name", name);
        o.addProperty("user_rongid", u == null ? "" : S(u, "rongcloud_id"));
        o.addProperty("member_header_url", u == null ? "" : S(u, "head_img"));
        o.addProperty("member_type", g != null && I(g, "group_controller") == I(m, "user_id") ? 1 : 2);
        o.addProperty("member_status", 1);
        o.addProperty("letters", !name.isEmpty() && Character.isLetter(name.charAt(0)) && name.charAt(0) < 128 ? name.substring(0, 1).toUpperCase() : "#");
        return o;
    }

    // ---- business cards ----

    private void cardRoutes() {
        on("POST user/card", r -> {
            get(users, I(r.b, "uid"), "user");
            need("USER".equals(S(r.b, "from_type")) || "COMPANY".equals(S(r.b, "from_type")), 400, "unknown card type");
            JsonObject from = "USER".equals(S(r.b, "from_type")) ? resumes.get(I(r.b, "from_id")) : companies.get(I(r.b, "from_id"));
            need(from != null && I(from, "uid") == I(r.b, "uid"), 400, "choose one of your resumes or companies");
            return cardOut(cards.add(r.b.deepCopy()));
        });
        on("POST user/card/update", r -> {
            JsonObject c = get(cards, I(r.b, "id_"), "card");
            owner(c, I(r.b, "uid"));
            merge(c, r.b, true, "id_", "uid", "create_time", "from_type", "from_id", "bg_img");
            return null;
        });
        on("POST user/card/upbgimg", r -> {
            JsonObject c = get(cards, I(r.b, "id_"), "card");
            owner(c, I(r.b, "uid"));
            c.addProperty("bg_img", S(r.b, "bg_img") == null ? "" : S(r.b, "bg_img"));
            return null;
        });
        on("GET user/card/list", r -> page(r, cards.where(c -> I(c, "uid") == r.qi("uid")
                && (r.q("from_type") == null || r.q("from_type").equals(S(c, "from_type")))), this::cardOut));
        on("POST user/card/delete/*", r -> {
            JsonObject c = get(cards, num(r.vars.get(0)), "card");
            owner(c, r.qi("uid"));
            cards.remove(I(c, "id_"));
            return null;
        });
        on("GET user/card/*", r -> cardOut(get(cards, num(r.vars.get(0)), "card")));
    }

    private JsonObject cardOut(JsonObject c) {
        JsonObject o = c.deepCopy();
        defaults(o, "relation_list");
        JsonObject u = users.get(I(c, "uid"));
        JsonObject co = "COMPANY".equals(S(c, "from_type")) ? companies.get(I(c, "from_id")) : null;
        if (u != null) {
            String nick = co != null && S(co, "user_nickname") != null && !S(co, "user_nickname").isEmpty() ? S(co, "user_nickname") : S(u, "nickname");
            o.addProperty("nickname", nick);
            o.addProperty("head_img", S(u, "head_img"));
            o.addProperty("sex", co != null && I(co, "user_sex") != 0 ? I(co, "user_sex") : I(u, "sex"));
        }
        o.addProperty("is_proof", co != null ? isProof(companyProofs, "company_id", I(co, "id_")) : isProof(personalProofs, "uid", I(c, "uid")));
        if (!o.has("bg_img")) {
            o.addProperty("bg_img", "");
        }
        return o;
    }

    // ---- shared helpers ----

    private static void required(JsonObject b, String k, String msg) {
        need(S(b, k) != null && !S(b, k).trim().isEmpty(), 400, msg);
    }

    private static void need(boolean ok, int code, String msg) {
        if (!ok) {
            throw new Fail(code, msg);
        }
    }

    private static JsonObject get(Table t, int id, String what) {
        JsonObject o = t.get(id);
        need(o != null, 404, what + " not found");
        return o;
    }

    /** A body naming a uid other than the record's owner is refused. */
    private static void owner(JsonObject o, int uid) {
        need(uid == 0 || I(o, "uid") == uid, 403, "this is not yours");
    }

    private static int num(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Copies the body's fields into o except keep; whole records (replace) lose the fields the body left out. */
    private static void merge(JsonObject o, JsonObject b, boolean replace, String... keep) {
        Set<String> k = new HashSet<>(Arrays.asList(keep));
        if (replace) {
            o.keySet().removeIf(x -> !k.contains(x) && !b.has(x));
        }
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (!k.contains(e.getKey())) {
                o.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    /** Turns uploaded file keys in a request body into the file's URL on this server. */
    private static void fileUrls(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                fileUrls(x);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                JsonElement v = x.getValue();
                if (FILE_KEYS.contains(x.getKey()) && v.isJsonPrimitive() && !v.getAsString().isEmpty() && !v.getAsString().contains("://")) {
                    x.setValue(new JsonPrimitive(StubServer.HOST + "/file/" + v.getAsString()));
                } else {
                    fileUrls(v);
                }
            }
        }
    }

    private static void defaults(JsonObject o, String... lists) {
        for (String k : lists) {
            if (!o.has(k) || !o.get(k).isJsonArray()) {
                o.add(k, new JsonArray());
            }
        }
    }

    /** 100 newest first, 101 most popular first, 102 recommended (verified first, then popular); others newest. */
    private List<JsonObject> sort(List<JsonObject> l, int sort, java.util.function.ToIntFunction<JsonObject> popularity) {
        Comparator<JsonObject> newest = Comparator.comparingInt(o -> -I(o, "id_"));
        if (sort == 101 && popularity != null) {
            l.sort(Comparator.comparingInt((JsonObject o) -> -popularity.applyAsInt(o)).thenComparing(newest));
        } else if (sort == 102 && popularity != null) {
            l.sort(Comparator.comparingInt((JsonObject o) -> isProof(personalProofs, "uid", I(o, o.has("author_id") ? "author_id" : o.has("uid") ? "uid" : "id_")))
                    .thenComparingInt(o -> -popularity.applyAsInt(o)).thenComparing(newest));
        } else {
            l.sort(newest);
        }
        return l;
    }

    /** With longitude and latitude given: the records within 100 km, nearest first. */
    private static List<JsonObject> near(Req r, List<JsonObject> l) {
        if (r.q("longitude") == null || r.q("latitude") == null) {
            return l;
        }
        double lon = r.qd("longitude"), lat = r.qd("latitude");
        List<JsonObject> n = new ArrayList<>();
        for (JsonObject o : l) {
            if (D(o, "latitude") != 0 || D(o, "longitude") != 0) {
                double km = km(lat, lon, D(o, "latitude"), D(o, "longitude"));
                if (km <= 100) {
                    o = o.deepCopy();
                    o.addProperty("distance", km);
                    n.add(o);
                }
            }
        }
        n.sort(Comparator.comparingDouble(o -> D(o, "distance")));
        return n;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** DataList of one page: perPage is the page number, pageNum the page size (as the app sends them). */
    private static JsonObject page(Req r, List<?> all, java.util.function.Function<JsonObject, JsonObject> out) {
        int page = Math.max(1, r.qi("perPage")), size = r.qi("pageNum") > 0 ? r.qi("pageNum") : 20;
        int from = Math.min((page - 1) * size, all.size()), to = Math.min(page * size, all.size());
        JsonObject d = list(all.subList(from, to), out);
        d.addProperty("totalPage", (all.size() + size - 1) / size);
        d.addProperty("total", all.size());
        d.addProperty("pageNum", page);
        d.addProperty("perPage", size);
        return d;
    }

    /** DataList of all the records. */
    private static JsonObject list(List<?> l, java.util.function.Function<JsonObject, JsonObject> out) {
        JsonArray a = new JsonArray();
        for (Object o : l) {
            a.add(out == null ? GSON.toJsonTree(o) : out.apply((JsonObject) o));
        }
        JsonObject d = new JsonObject();
        d.add("records", a);
        d.addProperty("totalPage", l.isEmpty() ? 0 : 1);
        d.addProperty("total", l.size());
        return d;
    }

    private static boolean contains(String key, JsonObject o, String... fields) {
        for (String f : fields) {
            String v = S(o, f);
            if (v != null && v.toLowerCase().contains(key.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private static java.util.stream.Stream<JsonObject> stream(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) {
            if (e.isJsonObject()) {
                l.add(e.getAsJsonObject());
            }
        }
        return l.stream();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String S(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static int I(JsonObject o, String k) {
        return (int) D(o, k);
    }

    static long L(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException x) {
            return 0;
        }
    }

    static double D(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? 0 : e.getAsDouble();
        } catch (RuntimeException x) {
            return 0;
        }
    }
}
