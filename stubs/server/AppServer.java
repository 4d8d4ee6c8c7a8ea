package server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

/**
 * Stand-in for the app's own server, which these machines do not have. It listens on loopback
 * only and does the work the app asks of it:
 * POST /form keeps a phone number of the form "+digits" and answers result OK;
 * POST /settings/{mail,mobile,audio,frequency,level} applies the change to the record of that
 * user id and answers with a message, the app's newest version code and each words version;
 * GET /words/{tr,az,ar} serves that language's words (words_LANG.csv in its folder), one a day a
 * level from today on; a words version is the checksum of its file.
 *
 * Start: AppServer PORT [VERSION_CODE] [FOLDER], from the project's root by default.
 */
public class AppServer {

    private static final Gson GSON = new Gson();
    private static final List<String> CHANGES = List.of("mail", "mobile", "audio", "frequency", "level");
    private final HttpServer http;
    private final String versionCode;
    private final Path folder;
    private final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();

    public AppServer(int port, String versionCode, Path folder) throws IOException {
        this.versionCode = versionCode;
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/form", exchange -> handle(exchange, this::form));
        http.createContext("/settings/", exchange -> handle(exchange, this::settings));
        http.createContext("/words/", exchange -> handle(exchange, this::words));
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "6",
                Paths.get(args.length > 2 ? args[2] : "stubs/server"));
        server.start();
        System.out.println("Listening on 127.0.0.1:" + args[0]);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The forms taken, oldest first. */
    public List<Map<String, String>> forms() {
        return forms;
    }

    /** A user's record: each change's fields under "change.field", or null before any change. */
    public Map<String, String> user(String id) {
        return users.get(id);
    }

    private interface Handler {
        Answer answer(HttpExchange exchange, Map<String, String> body) throws IOException;
    }

    private static final class Answer {
        final int code;
        final String type;
        final String body;

        Answer(int code, String type, String body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Answer json(int code, Map<String, String> fields) {
            return new Answer(code, "application/json; charset=utf-8", GSON.toJson(fields));
        }

        static Answer error(int code, String message) {
            return json(code, Map.of("error", String.valueOf(code), "message", message));
        }
    }

    private void handle(HttpExchange exchange, Handler handler) throws IOException {
        Answer answer;
        try {
            Map<String, String> body = null;
            if ("POST".equals(exchange.getRequestMethod())) {
                body = GSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType());
            }
            answer = handler.answer(exchange, body == null ? Map.of() : body);
        } catch (JsonParseException e) {
            answer = Answer.error(400, "Not JSON: " + e.getMessage());
        }
        byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer form(HttpExchange exchange, Map<String, String> form) {
        String phone = form.get("phone");
        if (phone == null || !phone.matches("\\+\\d{6,15}")) {
            return Answer.json(200, Map.of("result", "INVALID", "message", "Phone must be + and digits: " + phone));
        }
        forms.add(form);
        return Answer.json(200, Map.of("result", "OK"));
    }

    private Answer settings(HttpExchange exchange, Map<String, String> change) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/settings/".length());
        String id = change.get("id");
        if (!CHANGES.contains(name)) {
            return Answer.error(404, "No such setting: " + name);
        }
        if (id == null || id.isEmpty()) {
            return Answer.error(400, "The user id is missing.");
        }
        Map<String, String> user = users.computeIfAbsent(id, key -> new ConcurrentHashMap<>());
        change.forEach((field, value) -> {
            // An empty value, such as the address of a switch request, changes nothing.
            if (!field.equals("id") && value != null && !value.isEmpty()) {
                user.put(name + "." + field, value);
            }
        });
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("message", "Saved.");
        answer.put("versionCode", versionCode);
        answer.put("databaseVersion", wordsVersion("tr"));
        answer.put("dbVersionAZ", wordsVersion("az"));
        answer.put("dbVersionAR", wordsVersion("ar"));
        return Answer.json(200, answer);
    }

    private Answer words(HttpExchange exchange, Map<String, String> ignored) throws IOException {
        String language = exchange.getRequestURI().getPath().substring("/words/".length());
        Path file = wordsFile(language);
        if (!language.matches("[a-z]+") || !Files.exists(file)) {
            return Answer.error(404, "No words for " + language);
        }
        StringBuilder csv = new StringBuilder();
        Map<String, Integer> dayOfLevel = new HashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] fields = line.split(";", 2);
            if (fields.length < 2) {
                continue;
            }
            int day = dayOfLevel.merge(fields[0], 1, Integer::sum) - 1;
            csv.append(fields[0]).append(';').append(LocalDate.now().plusDays(day)).append(';').append(fields[1]).append('\n');
        }
        return new Answer(200, "text/csv; charset=utf-8", csv.toString());
    }

    private Path wordsFile(String language) {
        return folder.resolve("words_" + language + ".csv");
    }

    public String wordsVersion(String language) throws IOException {
        Path file = wordsFile(language);
        if (!Files.exists(file)) {
            return "0";
        }
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(file));
        return Long.toHexString(crc.getValue());
    }
}
