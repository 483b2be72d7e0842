// Stand-in for the app's PHP back end (WebApis.BaseURL) and its Stripe page, which can't be had here.
// It answers every endpoint the app calls, on loopback, keeping users, sessions, teams, invitations,
// submissions, scores and payments while it runs; seed.json beside it holds the guest account,
// the event, its activities, the entry fee and the terms. stripe.php is the billing stand-in:
// it declines every card unless a test's own call sets approveCharges.
package photo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoServer {
    public static boolean approveCharges = false;
    public static JSONObject event;
    public static final Map<String, Map<String, File>> submissions = new HashMap<>();
    static final List<JSONObject> users = new ArrayList<>();
    static final Map<String, String> teams = new LinkedHashMap<>();
    static final Map<String, String> invites = new HashMap<>();
    static final Set<String> charges = new HashSet<>();
    static final Set<String> paidTeams = new HashSet<>();
    static JSONObject seed;
    static JSONArray activities;
    static File uploads;
    static String base;

    // Starts the server once, on a free loopback port; returns its base address (the app's photo.server)
    public static synchronized String start() throws Exception {
        if (base != null) {
            return base;
        }
        try (InputStream in = PhotoServer.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (int i = 0; i < seed.getJSONArray("users").length(); i++) {
            users.add(seed.getJSONArray("users").getJSONObject(i));
        }
        for (int i = 0; i < seed.getJSONArray("teams").length(); i++) {
            teams.put(seed.getJSONArray("teams").getJSONObject(i).getString("team_id"), seed.getJSONArray("teams").getJSONObject(i).getString("team_name"));
        }
        activities = seed.getJSONArray("activities");
        // The event started the day before the server, and ends a week after it
        event = seed.getJSONObject("event");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        event.put("event_date", day.format(calendar.getTime()));
        calendar.add(Calendar.DATE, 8);
        event.put("event_end_date", day.format(calendar.getTime()));
        uploads = Files.createTempDirectory("photo-uploads").toFile();

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/photo/", PhotoServer::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/photo/";
        return base;
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> form = readForm(exchange, files);
            String path = exchange.getRequestURI().getPath();
            answer = answer(path.substring(path.lastIndexOf('/') + 1), form, files);
        } catch (Exception e) {
            answer = fail(e.toString());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Multipart (the app's own and OkHttp's) or url-encoded; files are kept apart
    static Map<String, String> readForm(HttpExchange exchange, Map<String, byte[]> files) throws IOException {
        Map<String, String> form = new HashMap<>();
        String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int boundary = type.indexOf("boundary=");
        if (boundary >= 0) {
            for (String part : raw.split(Pattern.quote("--" + type.substring(boundary + 9).split(";")[0].trim()))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) {
                    continue;
                }
                String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                if (part.substring(0, split).contains("filename=")) {
                    files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    static JSONObject answer(String page, Map<String, String> form, Map<String, byte[]> files) throws Exception {
        switch (page) {
            case "login.php":
                for (JSONObject user : users) {
                    if (user.getString("email").equalsIgnoreCase("" + form.get("email")) && !user.getString("password").isEmpty()
                            && user.getString("password").equals(form.get("password"))) {
                        user.put("session_id", newId());
                        return ok().put("user", publicUser(user));
                    }
                }
                return fail("Invalid email or password");
            case "add_user.php":
            case "add_photographer.php":
                return register(form, page.equals("add_photographer.php"));
            case "forget_password.php":
                return userByEmail(form.get("email")) == null ? fail("This email is not registered")
                        : ok().put("message", "Password reset instructions have been sent to your email");
            case "term_condition.php":
                return ok().put("data", new JSONArray().put(new JSONObject().put("content", seed.getString("terms"))));
            case "amount.php":
                return ok().put("data", new JSONObject().put("amount", seed.getString("amount")));
            case "stripe.php":
                if (!approveCharges) {
                    return fail("Your card was declined.");
                }
                String charge = "ch_" + newId();
                charges.add(charge);
                return ok().put("id", charge).put("amount", form.get("amount")).put("currency", "usd").put("status", "succeeded");
        }
        JSONObject user = null;
        for (JSONObject each : users) {
            if (each.getString("session_id").equals(form.get("session_id"))) {
                user = each;
            }
        }
        if (user == null) {
            return fail("Invalid session, please sign in again");
        }
        String team = user.getString("team_id");
        switch (page) {
            case "event_list.php":
                return ok().put("event_list", new JSONArray().put(new JSONObject(event.toString())
                        .put("payment_info", paidTeams.contains(team) ? "1" : "0")));
            case "activity_list.php":
                JSONObject list = ok();
                for (String key : new String[]{"event_date", "event_time", "event_end_date", "event_end_time"}) {
                    list.put(key, event.getString(key));
                }
                JSONArray rows = new JSONArray();
                for (int i = 0; i < activities.length(); i++) {
                    JSONObject activity = new JSONObject(activities.getJSONObject(i).toString());
                    rows.put(activity.put("status", submitted(team).containsKey(activity.getString("activity_id")) ? "1" : "0"));
                }
                return list.put("activities", rows);
            case "event_apply.php":
                if (!paidTeams.contains(team)) {
                    return fail("Please pay for the event first");
                }
                if (!files.containsKey("files")) {
                    return fail("Please select image");
                }
                if (submitted(team).containsKey(form.get("activity_id"))) {
                    return fail("A photo was already submitted for this activity");
                }
                File photo = new File(uploads, "team" + team + "_activity" + form.get("activity_id") + ".jpg");
                Files.write(photo.toPath(), files.get("files"));
                submitted(team).put(form.get("activity_id"), photo);
                return ok().put("message", "Photo submitted");
            case "team_list.php":
                String name = teams.get(form.get("team_id"));
                if (name == null) {
                    return fail("You are not in a team yet");
                }
                JSONArray members = new JSONArray();
                for (JSONObject each : users) {
                    if (each.getString("team_id").equals(form.get("team_id"))) {
                        members.put(publicUser(each));
                    }
                }
                return ok().put("team_list", new JSONArray().put(new JSONObject().put("team_name", name).put("user", members)));
            case "scoreboard.php":
                JSONArray scores = new JSONArray();
                for (Map.Entry<String, String> each : teams.entrySet()) {
                    int points = 0;
                    for (int i = 0; i < activities.length(); i++) {
                        if (submitted(each.getKey()).containsKey(activities.getJSONObject(i).getString("activity_id"))) {
                            points += activities.getJSONObject(i).getInt("activity_points");
                        }
                    }
                    scores.put(new JSONObject().put("team_id", each.getKey()).put("team_name", each.getValue()).put("points", "" + points));
                }
                return ok().put("scores", scores);
            case "invite_user.php":
                invites.put(("" + form.get("email")).toLowerCase(), form.get("team_id"));
                return ok().put("message", "Invitation sent to " + form.get("email"));
            case "make_payment.php":
                if (!charges.remove(form.get("payment_id"))) {
                    return fail("No approved charge with this payment id");
                }
                paidTeams.add(team);
                return ok().put("message", "Payment successful");
        }
        return fail("Unknown page " + page);
    }

    // A photographer creates the team; a player joins the team that invited the email, if any
    static JSONObject register(Map<String, String> form, boolean photographer) throws Exception {
        for (String key : new String[]{"first_name", "last_name", "email", "password", "phone"}) {
            if (form.get(key) == null || form.get(key).isEmpty()) {
                return fail("Please fill " + key);
            }
        }
        if (userByEmail(form.get("email")) != null) {
            return fail("This email is already registered");
        }
        JSONObject user = new JSONObject();
        for (String key : new String[]{"first_name", "last_name", "email", "password", "phone"}) {
            user.put(key, form.get(key));
        }
        String team = invites.containsKey(form.get("email").toLowerCase()) ? invites.get(form.get("email").toLowerCase()) : "0";
        if (photographer) {
            team = "" + (teams.size() + 10);
            teams.put(team, "" + form.get("team_name"));
        }
        user.put("id", "" + (users.size() + 10)).put("user_type", photographer ? "photographer" : "user").put("team_id", team)
                .put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()))
                .put("session_id", newId());
        users.add(user);
        return ok().put("user", publicUser(user));
    }

    static JSONObject userByEmail(String email) throws Exception {
        for (JSONObject user : users) {
            if (user.getString("email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    static Map<String, File> submitted(String team) {
        return submissions.computeIfAbsent(team, key -> new HashMap<>());
    }

    static JSONObject publicUser(JSONObject user) throws Exception {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        return copy;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 13);
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("success", "1");
    }

    static JSONObject fail(String message) {
        try {
            return new JSONObject().put("success", "0").put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
