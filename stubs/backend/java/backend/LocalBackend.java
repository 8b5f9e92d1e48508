package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the app's back end, which cannot be had here: one process answers the REST hosts
 * (api.example, mobileapi.example, doctor-api.example, backend.example, meds-service.example,
 * videovoip.clinic.example, the calls.* bridge hosts, rating.telehealth.example, rxvalidator.example,
 * events.example/eventlogs.example, the patient_prod_base_url host and the remote configuration's
 * fetch on firebaseremoteconfig.googleapis.com) by path, keeps what they are
 * sent, answers from what it keeps, and pushes new patient messages and consultation changes to the
 * doctor through a Moquette MQTT broker (topic /topic/doctor/<id>/subscribe) and a Pusher stand-in
 * (channel private-doc_<id>, event "message"). Uploads get a presigned URL on this server, then a PUT.
 * Its input is a seed file (doctors, patients, consultations, messages, reference data) and the
 * calls under /backend/ that add consultations and patient messages.
 *
 * Start: LocalBackend [--host 127.0.0.1] [--http 8480] [--mqtt 1883] [--pusher 8481] [--seed stubs/backend/seed.json]
 * (a port of 0 takes a free one, -1 leaves that service off).
 */
public final class LocalBackend {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Fields the back end keeps for itself or that only mean something on the device. */
    private static final java.util.Set<String> HIDDEN = new java.util.HashSet<>(java.util.Arrays.asList(
            "localMessageId", "localConsultationId", "tryingWithRetrofit", "uploadAttemptNumber", "downloadAttemptNumber",
            "downloadStatus", "downloadPercentage", "localReadStatus", "localNotificationShown", "localDeliveredAt",
            "statusS", "deliverySource", "success", "session", "errorMsg"));

    final Map<String, JsonObject> doctors = new LinkedHashMap<>();
    final Map<String, JsonObject> patients = new LinkedHashMap<>();
    final Map<String, JsonObject> consults = new LinkedHashMap<>();
    final Map<String, JsonObject> messages = new LinkedHashMap<>();
    final Map<String, JsonObject> templates = new LinkedHashMap<>();
    final Map<String, JsonObject> calls = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    final Map<String, JsonObject> uploadLinks = new LinkedHashMap<>();
    /** Kept records by kind: events, issues, drops, ratings, feedback, invites, acks, prescriptions, callMaps. */
    final Map<String, JsonArray> records = new LinkedHashMap<>();
    JsonObject reference = new JsonObject();
    private long clock;
    private long ids = 1000;

    private final String host;
    private final int httpPort, mqttPort, pusherPort;
    private HttpServer http;
    private Server mqtt;
    private PusherStandIn pusher;
    /** The HTTP port of the last start, which a start after stop() takes again (the back end comes back). */
    private int lastHttpPort;

    public LocalBackend(String host, int httpPort, int mqttPort, int pusherPort) {
        this.host = host;
        this.httpPort = httpPort;
        this.mqttPort = mqttPort;
        this.pusherPort = pusherPort;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) a.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        LocalBackend backend = new LocalBackend(a.getOrDefault("host", "127.0.0.1"),
                Integer.parseInt(a.getOrDefault("http", "8480")), Integer.parseInt(a.getOrDefault("mqtt", "1883")),
                Integer.parseInt(a.getOrDefault("pusher", "8481")));
        backend.load(new String(Files.readAllBytes(Paths.get(a.getOrDefault("seed", "stubs/backend/seed.json"))), StandardCharsets.UTF_8));
        backend.start();
        System.out.println("Local back end: " + backend.baseUrl() + "  MQTT " + backend.host + ":" + backend.mqttPort()
                + "  Pusher ws://" + backend.host + ":" + backend.pusherPort() + "/app/" + backend.pusherKey());
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- lifecycle

    public void start() throws IOException {
        if (mqttPort >= 0) {
            Properties p = new Properties();
            p.setProperty("host", host);
            p.setProperty("port", String.valueOf(mqttPort));
            p.setProperty("websocket_port", "disabled");
            p.setProperty("allow_anonymous", "true");
            p.setProperty("persistence_enabled", "false");
            p.setProperty("telemetry_enabled", "false");
            mqtt = new Server();
            mqtt.startServer(new MemoryConfig(p));
        }
        if (pusherPort >= 0) {
            pusher = new PusherStandIn(host, pusherPort, pusherKey(), reference.getAsJsonObject("pusher").get("secret").getAsString());
            pusher.startListening();
        }
        http = HttpServer.create(new InetSocketAddress(host, lastHttpPort > 0 ? lastHttpPort : httpPort), 0);
        http.createContext("/", this::exchange);
        http.start();
        lastHttpPort = http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (mqtt != null) mqtt.stopServer();
        try {
            if (pusher != null) pusher.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Base URL of every REST host here, e.g. http://127.0.0.1:8480 */
    public String baseUrl() {
        return "http://" + host + ":" + http.getAddress().getPort();
    }

    public int mqttPort() {
        return mqtt == null ? -1 : mqtt.getPort();
    }

    public int pusherPort() {
        return pusher == null ? -1 : pusher.getPort();
    }

    String pusherKey() {
        return reference.getAsJsonObject("pusher").get("key").getAsString();
    }

    /** Loads a seed: {doctors, patients, consultations, messages, templates, ratings, ...reference data}. */
    public synchronized void load(String seedJson) {
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            JsonArray list = e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : null;
            switch (e.getKey()) {
                case "doctors": list.forEach(d -> doctors.put(str(d.getAsJsonObject(), "id"), d.getAsJsonObject())); break;
                case "patients": list.forEach(d -> patients.put(str(d.getAsJsonObject(), "id"), d.getAsJsonObject())); break;
                case "consultations": list.forEach(c -> addConsultation(c.getAsJsonObject())); break;
                case "messages": list.forEach(m -> addMessage(m.getAsJsonObject())); break;
                case "templates": list.forEach(t -> addTemplate(t.getAsJsonObject())); break;
                case "ratings": records.computeIfAbsent("ratings", k -> new JsonArray()).addAll(list); break;
                default: reference.add(e.getKey(), e.getValue());
            }
        }
    }

    // ---------------------------------------------------------------- state changes

    synchronized long now() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    private String nextId() {
        return String.valueOf(++ids);
    }

    private static String iso(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    private void touch(JsonObject o) {
        long t = now();
        o.addProperty("_t", t);
        o.addProperty("updatedAt", iso(t));
    }

    /** Adds or updates a consultation (keyed by consultationId) and tells its doctor. */
    public synchronized JsonObject addConsultation(JsonObject in) {
        String id = str(in, "consultationId").isEmpty() ? nextId() : str(in, "consultationId");
        JsonObject c = consults.computeIfAbsent(id, k -> new JsonObject());
        for (Map.Entry<String, JsonElement> e : in.entrySet()) c.add(e.getKey(), e.getValue());
        c.addProperty("consultationId", id);
        JsonObject patient = patients.get(str(c, "patient"));
        if (patient != null) {
            for (String k : new String[]{"name", "age", "gender", "allergies", "relation"}) {
                if (!c.has(k) && patient.has(k)) c.add(k, patient.get(k));
            }
        }
        for (String k : new String[]{"doctorClose", "dashboardClose", "reassign", "isSummarized"}) {
            if (!c.has(k)) c.addProperty(k, k.matches("reassign|isSummarized") ? "0" : "false");
        }
        if (!c.has("createdAt")) c.addProperty("createdAt", iso(now()));
        if (!c.has("expectedResponseTime")) c.addProperty("expectedResponseTime", iso(java.time.Instant.parse(str(c, "createdAt")).toEpochMilli() + 30 * 60_000L));
        touch(c);
        push(str(c, "doctor"), c, null);
        return c;
    }

    /** Stores a message (from the patient, the doctor or an admin), updates its consultation and tells the doctor. */
    public synchronized JsonObject addMessage(JsonObject in) {
        JsonObject m = in.deepCopy();
        for (String k : HIDDEN) m.remove(k);
        String id = nextId();
        long t = now();
        m.addProperty("id", id);
        if (str(m, "contentId").isEmpty()) m.addProperty("contentId", id);
        if (str(m, "createdAt").isEmpty()) m.addProperty("createdAt", iso(t));
        if (str(m, "domain").isEmpty()) m.addProperty("domain", "Patient");
        if (str(m, "type").isEmpty()) m.addProperty("type", "TEXT");
        if (str(m, "read").isEmpty()) m.addProperty("read", "false");
        if (str(m, "delivered").isEmpty()) m.addProperty("delivered", "false");
        JsonObject c = consults.get(str(m, "consultationId"));
        if (c != null) {
            for (String k : new String[]{"patientId:patient", "topic:topic", "doctorId:doctor", "name:name"}) {
                String[] kv = k.split(":");
                if (str(m, kv[0]).isEmpty() && c.has(kv[1])) m.add(kv[0], c.get(kv[1]));
            }
            c.addProperty("lastMessageId", id);
            String domain = str(m, "domain");
            if (!domain.equalsIgnoreCase("Admin")) c.addProperty("lastResponseBy", domain);
            if (domain.equalsIgnoreCase("Doctor")) c.addProperty("doctorLastResponse", str(m, "createdAt"));
            else c.addProperty("lastResponseTime", str(m, "createdAt"));
            touch(c);
        }
        m.addProperty("_t", t);
        messages.put(id, m);
        if (!str(m, "domain").equalsIgnoreCase("Doctor")) push(str(m, "doctorId"), c, m);
        return m;
    }

    private JsonObject addTemplate(JsonObject in) {
        JsonObject t = in.deepCopy();
        String id = str(t, "id").isEmpty() ? nextId() : str(t, "id");
        t.addProperty("id", id);
        if (str(t, "archived").isEmpty()) t.addProperty("archived", "0");
        if (str(t, "createdAt").isEmpty()) t.addProperty("createdAt", iso(now()));
        touch(t);
        templates.put(id, t);
        return t;
    }

    private JsonObject record(String kind, JsonObject p) {
        JsonObject r = p.deepCopy();
        r.addProperty("recordId", nextId());
        r.addProperty("receivedAt", iso(now()));
        records.computeIfAbsent(kind, k -> new JsonArray()).add(r);
        return r;
    }

    /** What the back end wants pushed to the doctor: a sync payload on MQTT and on the Pusher channel. */
    private void push(String doctorId, JsonObject consult, JsonObject message) {
        if (doctorId.isEmpty() || (mqtt == null && pusher == null)) return;
        JsonObject payload = ok();
        payload.addProperty("datasource", "backend");
        JsonArray cs = new JsonArray();
        if (consult != null) cs.add(out(consult));
        payload.add("consult", cs);
        JsonArray qs = new JsonArray();
        if (message != null) qs.add(out(message));
        payload.add("questions", qs);
        String data = payload.toString();
        if (mqtt != null) {
            mqtt.internalPublish(MqttMessageBuilders.publish().topicName("/topic/doctor/" + doctorId + "/subscribe")
                    .qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                    .payload(Unpooled.copiedBuffer(data.getBytes(StandardCharsets.UTF_8))).build(), "local-backend");
        }
        if (pusher != null) pusher.publish("private-doc_" + doctorId, "message", data);
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Req {
        String method, path;
        JsonObject p = new JsonObject();
        byte[] body;
        String doctorHeader;
    }

    private interface Route {
        Object answer(Req r) throws Exception;
    }

    private final Map<String, Route> routes = routes();

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] reply;
        String type = "application/json";
        try {
            Req r = read(ex);
            Object answer;
            synchronized (this) {
                Route route = routes.get(r.path);
                if (route == null) route = prefixRoute(r.path);
                answer = route == null ? null : route.answer(r);
            }
            if (answer == null) {
                status = 404;
                answer = err("no such endpoint: " + r.method + " /" + r.path);
            }
            if (answer instanceof byte[]) {
                reply = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                reply = (answer instanceof JsonElement ? GSON.toJson((JsonElement) answer) : answer.toString())
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            reply = err(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        r.doctorHeader = ex.getRequestHeaders().getFirst("doctorId");
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        r.body = buf.toByteArray();
        form(ex.getRequestURI().getRawQuery(), r.p);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (ct.contains("x-www-form-urlencoded")) {
            form(text, r.p);
        } else if (text.startsWith("{") && !r.path.startsWith("s3/")) {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            o.entrySet().forEach(e -> r.p.add(e.getKey(), e.getValue()));
        }
        return r;
    }

    private static void form(String s, JsonObject into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            into.addProperty(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private Route prefixRoute(String path) {
        if (path.startsWith("call/fetchCallRequest/")) {
            return r -> {
                JsonObject c = consults.get(path.substring("call/fetchCallRequest/".length()));
                JsonObject o = ok();
                o.addProperty("communicationChannel", c == null || str(c, "communicationChannel").isEmpty() ? "chat" : str(c, "communicationChannel"));
                return o;
            };
        }
        if (path.startsWith("s3/")) return this::s3Object;
        if (path.startsWith("v1/projects/") && path.endsWith("/namespaces/firebase:fetch")) return this::remoteConfig;
        return null;
    }

    // ---------------------------------------------------------------- endpoints

    private Map<String, Route> routes() {
        Map<String, Route> m = new HashMap<>();
        // sign-in, profile, device
        m.put("doctor/v1/login", this::login);
        m.put("doctor/createDoctor", this::login);
        m.put("doctor/update", r -> {
            JsonObject d = doctor(r);
            if (d == null) return err("unknown doctor");
            for (Map.Entry<String, JsonElement> e : r.p.entrySet()) {
                if (!e.getKey().matches("id|user|appversion|platform|app_imei|imei|domain")) d.add(e.getKey(), e.getValue());
            }
            return ok();
        });
        m.put("forward/gcmupdate", r -> setOnDoctor(r, "gcm", str(r.p, "gcm")));
        m.put("autoSuggestion/onOff", r -> setOnDoctor(r, "autoSuggestion", str(r.p, "value")));
        m.put("doctor/calendar", r -> listOfDoctor(r, "calendar"));
        m.put("doctor/accounts", r -> listOfDoctor(r, "accounts"));
        m.put("pusherAuth/authorize", r -> {
            // the app's authorizer sends its cookies, not the doctor id: the channel names the doctor
            String channel = str(r.p, "channel_name");
            if (pusher == null || !doctors.containsKey(channel.replaceFirst("^private-doc_", ""))) return err("forbidden");
            JsonObject o = new JsonObject();
            o.addProperty("auth", pusher.auth(str(r.p, "socket_id"), channel));
            return o;
        });
        // sync
        m.put("content/lastSyncTime", this::sync);
        m.put("content/lastSyncTimeMessages", r -> {
            JsonObject d = doctor(r);
            if (d == null) return err("unknown doctor");
            long since = num(r.p, "lastSyncTime");
            JsonArray ids = new JsonArray();
            messages.values().stream().filter(mm -> owns(d, mm) && num(mm, "_t") > since).forEach(mm -> ids.add(str(mm, "id")));
            JsonObject o = ok();
            o.add("questions", ids);
            o.addProperty("lastSyncTime", now());
            return o;
        });
        m.put("content/lastSyncTimeMessageData", r -> payload(r, split(str(r.p, "messageIds")), true));
        m.put("consult/fetchDoctorConsultByIds", r -> payload(r, split(str(r.p, "consultationIds")), false));
        m.put("admin/getConsultationNative", r -> payload(r, split(str(r.p, "consultationId")), false));
        // messages and receipts
        m.put("content/question", this::postMessage);
        m.put("doctor/delivered", r -> receipt(r, "delivered", "deliveredAt"));
        m.put("doctor/bulkDelivered", r -> receipt(r, "delivered", "deliveredAt"));
        m.put("doctor/read", r -> receipt(r, "read", "readAt"));
        m.put("doctor/notified", r -> receipt(r, "notificationShown", "notifiedAt"));
        // cases
        m.put("doctor/pickCase", this::pickCase);
        m.put("doctor/state/ack", this::askForCase);
        m.put("consult/sendPayment", r -> consultChange(r, "sendPayment", "paymentRequested", "true", "doctorClose", "true"));
        m.put("consult/dropConsult", r -> consultChange(r, "drops", "dropped", "true", "dashboardClose", "true",
                "dropReason", str(r.p, "dropReason")));
        m.put("consult/reschedule", r -> consultChange(r, "reschedules", "rescheduledTime", str(r.p, "rescheduleTime"),
                "rescheduledComments", str(r.p, "comments"), "expectedResponseTime", str(r.p, "rescheduleTime")));
        m.put("consult/trigger", r -> consultChange(r, "closures", "closureRequested", "true", "closedBy", str(r.p, "closedBy")));
        m.put("consult/confirmClosure", r -> consultChange(r, "closures", "doctorClose", "1".equals(str(r.p, "yes")) ? "true" : "false",
                "patientConfirmedClosure", "1".equals(str(r.p, "yes")) ? "true" : "false"));
        m.put("consult/issue", r -> {
            JsonObject c = consults.get(str(r.p, "consultationId"));
            if (c != null) {
                c.addProperty("issueReported", str(r.p, "issue").isEmpty() ? "true" : str(r.p, "issue"));
                touch(c);
            }
            return status(record("issues", r.p).get("recordId").getAsString());
        });
        m.put("consult/prescription/validations", r -> {
            String id = str(r.p, "consultationId");
            boolean sent = messages.values().stream().anyMatch(mm -> str(mm, "consultationId").equals(id)
                    && str(mm, "type").matches("PRESCRIPTION|SUMMARY"));
            return status(sent ? "1" : "0");
        });
        m.put("consult/schedule/valid", r -> {
            JsonObject c = consults.get(str(r.p, "consultationId"));
            return status(c != null && !"true".equals(str(c, "doctorClose")) && !"true".equals(str(c, "dashboardClose")) ? "1" : "0");
        });
        m.put("consult/fetchDoctorConsultsForByType", this::consultsByType);
        // events
        m.put("patient/event", r -> recorded("events", r));
        m.put("event", r -> recorded("events", r));
        m.put("forward/ackgcm", r -> recorded("acks", r));
        m.put("docsMate/addInvite", r -> recorded("invites", r));
        // templates and suggestions
        m.put("autoSuggestion/createSuggestion", r -> {
            JsonObject t = r.p.deepCopy();
            t.addProperty("frequency", "0");
            JsonObject o = ok();
            o.add("data", out(addTemplate(t)));
            return o;
        });
        m.put("autoSuggestion/fetchSuggestionsByLastSyncTime", r -> {
            long since = num(r.p, "lastSyncTime");
            String doctorId = str(r.p, "doctor");
            JsonArray data = new JsonArray();
            templates.values().stream().filter(t -> num(t, "_t") > since
                    && (str(t, "doctor").isEmpty() || str(t, "doctor").equals("all") || str(t, "doctor").equals(doctorId))).forEach(t -> data.add(out(t)));
            JsonObject o = ok();
            o.add("data", data);
            o.addProperty("lastSyncTime", String.valueOf(now()));
            return o;
        });
        m.put("autoSuggestion/getUsageMap", r -> {
            String doctorId = str(r.p, "doctor");
            JsonArray usage = new JsonArray();
            for (JsonObject t : templates.values()) {
                long n = messages.values().stream().filter(mm -> str(mm, "doctorId").equals(doctorId)
                        && str(mm, "domain").equalsIgnoreCase("Doctor") && str(mm, "content").equals(str(t, "content"))).count();
                JsonObject u = new JsonObject();
                u.addProperty("templateId", str(t, "id"));
                u.addProperty("frequency", String.valueOf(n));
                usage.add(u);
            }
            JsonObject o = ok();
            o.add("usageMap", usage);
            return o;
        });
        // ratings and feedback
        m.put("doctorRating/viewAvgRatingsCount", this::averageRating);
        m.put("doctorRating/viewRatings", this::ratings);
        m.put("callRating/doctor", r -> {
            JsonObject rating = r.p.deepCopy();
            JsonObject c = consults.get(str(r.p, "consultId"));
            rating.addProperty("doctorId", str(r.p, "user"));
            rating.addProperty("doctorRating", str(r.p, "rating"));
            rating.addProperty("consultationId", str(r.p, "consultId"));
            rating.addProperty("patientId", c == null ? "" : str(c, "patient"));
            rating.addProperty("patientName", c == null ? "" : str(c, "name"));
            rating.addProperty("createdAt", iso(now()));
            rating.addProperty("dropConsult", false);
            records.computeIfAbsent("ratings", k -> new JsonArray()).add(rating);
            return ok();
        });
        m.put("call/callQuality", r -> recorded("feedback", r));
        // calls
        m.put("call/start", r -> {
            JsonObject call = record("calls", r.p);
            String sid = "sid" + call.get("recordId").getAsString();
            call.addProperty("sid", sid);
            call.addProperty("state", "started");
            calls.put(sid, call);
            JsonObject o = ok();
            o.addProperty("sid", sid);
            return o;
        });
        m.put("call/stop", r -> callState(r, "stopped"));
        m.put("call/startRecording", r -> callState(r, "recording"));
        m.put("call/callLog", r -> recorded("callLogs", r));
        m.put("agora/callIncomingNotification", r -> recorded("callNotifications", r));
        m.put("agora/callCancelledNotifyToPatient", r -> callState(r, "cancelled"));
        m.put("doctor/callPatient", r -> recorded("callRequests", r));
        m.put("exotel/getCommunicationLines", this::communicationLines);
        m.put("exotel/insertMaps", this::bridgeNumbers);
        m.put("exotel/insertMap", this::bridgeNumbers);
        m.put("exotel/callAttempt", r -> status(record("callAttempts", r.p).get("recordId").getAsString()));
        // uploads, medicines, prescriptions
        m.put("s3util/getUploadLink", r -> {
            String name = str(r.p, "name").replaceAll("[^A-Za-z0-9._-]", "_");
            // a download: the link of the last stored object of that name (as its upload left it)
            boolean download = "download".equals(str(r.p, "type"));
            String key = uploads.keySet().stream().filter(k -> download && k.endsWith("/" + name))
                    .reduce((first, last) -> last).orElseGet(() -> nextId() + "/" + name);
            uploadLinks.putIfAbsent(key, r.p.deepCopy());
            JsonObject o = new JsonObject();
            o.addProperty("success", "1");
            o.addProperty("url", baseUrl() + "/s3/" + key + "?X-Amz-Expires=900");
            return o;
        });
        m.put("consult/getSurgeryCategories", r -> withList("surgeryCategories"));
        m.put("mdm/getUniqueMedicineName", r -> medicineNames(r));
        m.put("mdm/getComposition", r -> {
            JsonObject o = ok();
            o.add("compositions", medicines(md -> str(md, "medicineName").equalsIgnoreCase(str(r.p, "medicineName"))
                    && form(md, r)));
            return o;
        });
        m.put("app/medicine/doctorapp-medssearch", r -> {
            JsonArray found = medicines(md -> str(md, "medicineName").toLowerCase(Locale.ROOT).contains(str(r.p, "key").toLowerCase(Locale.ROOT)));
            JsonArray page = new JsonArray();
            for (int i = (int) num(r.p, "from"); i < found.size() && page.size() < Math.max(1, num(r.p, "size")); i++) page.add(found.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.add("message", page);
            o.addProperty("disableManualAddition", false);
            return o;
        });
        m.put("rxpert/fixOOS", this::fixOutOfStock);
        // the back end's own calls: the input of a run
        m.put("backend/consultation", r -> out(addConsultation(r.p)));
        m.put("backend/message", r -> out(addMessage(r.p)));
        m.put("backend/control", r -> {
            JsonObject d = doctors.get(str(r.p, "doctorId"));
            if (d == null) return err("unknown doctor");
            if (!d.has("_control")) d.add("_control", new JsonArray());
            d.getAsJsonArray("_control").add(str(r.p, "control"));
            return ok();
        });
        m.put("backend/state", r -> {
            JsonObject o = new JsonObject();
            o.add("doctors", GSON.toJsonTree(doctors));
            o.add("consultations", GSON.toJsonTree(consults));
            o.add("messages", GSON.toJsonTree(messages));
            o.add("templates", GSON.toJsonTree(templates));
            o.add("records", GSON.toJsonTree(records));
            JsonObject up = new JsonObject();
            uploads.forEach((k, v) -> up.addProperty(k, v.length));
            o.add("uploads", up);
            return o;
        });
        return m;
    }

    /** The remote configuration's fetch: the seed's remoteConfig, each value as text (JSON values as their JSON). */
    private Object remoteConfig(Req r) {
        JsonObject entries = new JsonObject();
        JsonObject values = reference.has("remoteConfig") ? reference.getAsJsonObject("remoteConfig") : new JsonObject();
        values.entrySet().forEach(e -> entries.addProperty(e.getKey(),
                e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        JsonObject o = new JsonObject();
        o.add("entries", entries);
        // The state is UPDATE on every fetch, and the request is never read; the Remote Config
        // fetch service can also answer NO_CHANGE, NO_TEMPLATE or EMPTY_CONFIG.
        o.addProperty("state", "UPDATE");
        return o;
    }

    /** Login and registration: finds the doctor by phone number or device, registers a new one from a filled form. */
    private Object login(Req r) {
        String phone = str(r.p, "phonenumber"), device = str(r.p, "username");
        JsonObject d = doctor(r);
        for (JsonObject x : doctors.values()) {
            if (d == null && ((!phone.isEmpty() && phone.equals(str(x, "phonenumber")))
                    || (!device.isEmpty() && device.equals(str(x, "username"))))) d = x;
        }
        if (d == null) {
            if (str(r.p, "name").isEmpty()) return err("not registered");
            d = new JsonObject();
            d.addProperty("id", nextId());
            d.addProperty("verified", "false");
            d.addProperty("topic", str(r.p, "speciality"));
            doctors.put(str(d, "id"), d);
        }
        for (String k : new String[]{"name", "email", "speciality", "registrationId", "phonenumber", "signature", "address",
                "qualification", "profile", "location", "meta", "username", "gcm", "device"}) {
            if (!str(r.p, k).isEmpty()) d.addProperty(k, str(r.p, k));
        }
        JsonObject o = out(d);
        o.addProperty("success", 1);
        o.addProperty("sgt", Long.toHexString(Double.doubleToLongBits(Math.random())));
        o.addProperty("currentVersion", refStr("currentVersion"));
        o.addProperty("minVersion", refStr("minVersion"));
        return o;
    }

    /** The diff since lastSyncTime: consultations and messages changed since, read and delivered receipts, control messages. */
    private Object sync(Req r) {
        JsonObject d = doctor(r);
        if (d == null) return err("unknown doctor");
        long since = num(r.p, "lastSyncTime");
        JsonObject o = ok();
        JsonArray cs = new JsonArray(), qs = new JsonArray(), read = new JsonArray(), delivered = new JsonArray();
        consults.values().stream().filter(c -> str(c, "doctor").equals(str(d, "id")) && num(c, "_t") > since).forEach(c -> cs.add(out(c)));
        for (JsonObject m : messages.values()) {
            if (!owns(d, m)) continue;
            if (num(m, "_t") > since) qs.add(out(m));
            if (num(m, "_readAt") > since) read.add(receiptOf(m, "readAt"));
            if (num(m, "_deliveredAt") > since) delivered.add(receiptOf(m, "deliveredAt"));
        }
        o.add("consult", cs);
        o.add("questions", qs);
        o.add("read", read);
        o.add("delivered", delivered);
        o.add("controlMessages", d.has("_control") ? d.remove("_control") : new JsonArray());
        o.addProperty("lastSyncTime", now());
        return o;
    }

    /** Consultations (by id, or those of the given messages) with their messages. */
    private Object payload(Req r, List<String> ids, boolean byMessage) {
        JsonObject d = doctor(r);
        JsonArray cs = new JsonArray(), qs = new JsonArray();
        java.util.Set<String> consultIds = new java.util.LinkedHashSet<>();
        for (String id : ids) {
            JsonObject m = messages.get(id);
            if (byMessage && m != null && (d == null || owns(d, m))) {
                qs.add(out(m));
                consultIds.add(str(m, "consultationId"));
            } else if (!byMessage) {
                consultIds.add(m != null ? str(m, "consultationId") : id);
            }
        }
        for (String id : consultIds) {
            JsonObject c = consults.get(id);
            if (c == null) continue;
            cs.add(out(c));
            if (!byMessage) messages.values().stream().filter(m -> str(m, "consultationId").equals(id)).forEach(m -> qs.add(out(m)));
        }
        JsonObject o = ok();
        o.add("consult", cs);
        o.add("questions", qs);
        return o;
    }

    /** A message the doctor sends: stored, returned with its server id; success 0 if the consultation went to another doctor. */
    private Object postMessage(Req r) {
        JsonObject c = consults.get(str(r.p, "consultationId"));
        String sender = str(r.p, "doctorId").isEmpty() ? String.valueOf(r.doctorHeader) : str(r.p, "doctorId");
        JsonObject in = r.p.deepCopy();
        in.addProperty("domain", "Doctor");
        in.addProperty("doctorId", sender);
        in.addProperty("read", "false");
        in.addProperty("delivered", "false");
        if (c != null && !str(c, "doctor").isEmpty() && !str(c, "doctor").equals(sender)) {
            JsonObject o = in.deepCopy();
            o.addProperty("success", "0");
            o.addProperty("errorMsg", "ConsultationReassigned");
            return o;
        }
        JsonObject m = addMessage(in);
        if (str(m, "type").matches("PRESCRIPTION|SUMMARY") && c != null) {
            c.addProperty("isSummarized", "1");
            c.addProperty("summarizedTime", str(m, "createdAt"));
            touch(c);
        }
        JsonObject o = out(m);
        o.addProperty("success", "1");
        return o;
    }

    /** Delivered/read/notified receipts for the listed messages. */
    private Object receipt(Req r, String flag, String atField) {
        List<String> ids = split(str(r.p, "contentIds") + "," + str(r.p, "contentId") + "," + str(r.p, "messageIds"));
        long t = now();
        int n = 0;
        for (String id : ids) {
            JsonObject m = messages.get(id);
            if (m == null) {
                for (JsonObject x : messages.values()) if (str(x, "contentId").equals(id)) m = x;
            }
            if (m == null) continue;
            m.addProperty(flag, "true");
            m.addProperty(atField, iso(t));
            m.addProperty("_" + atField, t);
            n++;
        }
        JsonObject o = n > 0 || ids.isEmpty() ? ok() : err("unknown messages");
        o.addProperty("updated", n);
        return o;
    }

    /**
     * Assigns the doctor the oldest open consultation of their topic that has no doctor yet; when none waits,
     * the answer holds the card that offers to get cases (doctorStatusCardDetails).
     */
    private Object pickCase(Req r) {
        JsonObject d = doctor(r);
        if (d == null) return err("unknown doctor");
        JsonObject o = ok();
        JsonArray data = new JsonArray();
        for (JsonObject c : consults.values().stream().sorted(java.util.Comparator.comparing(x -> str(x, "createdAt"))).toList()) {
            if (str(c, "doctor").isEmpty() && !"true".equals(str(c, "dashboardClose"))
                    && (str(d, "topic").isEmpty() || str(d, "topic").equalsIgnoreCase(str(c, "topic")))) {
                c.addProperty("doctor", str(d, "id"));
                touch(c);
                messages.values().stream().filter(m -> str(m, "consultationId").equals(str(c, "consultationId")))
                        .forEach(m -> { m.addProperty("doctorId", str(d, "id")); m.addProperty("_t", now()); });
                o.addProperty("consultationId", str(c, "consultationId"));
                o.addProperty("patient", str(c, "patient"));
                o.addProperty("topic", str(c, "topic"));
                data.add(out(c));
                break;
            }
        }
        o.add("consultData", data);
        if (data.size() == 0) {
            o.add("doctorStatusCardDetails", card("NO_CASES", "No cases waiting", noCaseOf(d) + " waits for a doctor now.", "Get me cases"));
        }
        return o;
    }

    /** The card's "Get me cases" (doctor/state/ack with its cardStatus): picks a case as pickCase does, and answers with the card's new text (ackCardDetails). */
    private Object askForCase(Req r) {
        JsonObject o = (JsonObject) pickCase(r);
        if (!o.has("consultData")) return o;
        record("caseRequests", r.p);
        o.remove("doctorStatusCardDetails");
        JsonObject c = consults.get(str(o, "consultationId"));
        if (c != null) push(str(c, "doctor"), c, null);
        if (c != null) messages.values().stream().filter(m -> str(m, "consultationId").equals(str(c, "consultationId"))).forEach(m -> push(str(c, "doctor"), c, m));
        o.add("ackCardDetails", c == null ? card("NO_CASES", "Still no cases", noCaseOf(doctor(r)) + " waits; ask again in a while.", "OK")
                : card("CASE_PICKED", "A case for you", str(c, "name") + "'s consultation is now on your list.", "OK"));
        return o;
    }

    private String noCaseOf(JsonObject doctor) {
        return str(doctor, "topic").isEmpty() ? "No consultation" : "No " + str(doctor, "topic") + " consultation";
    }

    /** A doctor-status card as the app reads it (DoctorStatusResponseModel); its status comes back as the ack's cardStatus. */
    private static JsonObject card(String status, String title, String description, String ctaText) {
        JsonObject card = new JsonObject();
        card.addProperty("doctorCardStatus", status);
        card.addProperty("callbackStatus", status);
        card.addProperty("title", title);
        card.addProperty("description", description);
        card.addProperty("ctaText", ctaText);
        return card;
    }

    private Object consultChange(Req r, String kind, String... fieldValues) {
        JsonObject c = consults.get(str(r.p, "consultationId"));
        if (c == null) return err("unknown consultation");
        for (int i = 0; i + 1 < fieldValues.length; i += 2) c.addProperty(fieldValues[i], fieldValues[i + 1]);
        record(kind, r.p);
        touch(c);
        push(str(c, "doctor"), c, null);
        return ok();
    }

    private Object consultsByType(Req r) {
        String doctorId = str(r.p, "doctorId"), type = str(r.p, "type").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : consults.values()) {
            if (!str(c, "doctor").equals(doctorId) || !inRange(str(c, "createdAt"), r)) continue;
            boolean closed = "true".equals(str(c, "doctorClose")), dropped = "true".equals(str(c, "dropped"));
            if (type.contains("drop") ? dropped : type.contains("close") ? closed : type.contains("open") ? !closed && !dropped
                    : type.equals("paidconsult") ? "true".equals(str(c, "paymentRequested"))
                    : type.equals("paidfollowup") ? "paid".equals(str(c, "followupType"))
                    : type.equals("freefollowup") ? "free".equals(str(c, "followupType")) : true) found.add(c);
        }
        int offset = (int) num(r.p, "offset"), limit = (int) Math.max(1, num(r.p, "limit"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            JsonObject c = found.get(i), e = new JsonObject();
            e.addProperty("id", Integer.parseInt(str(c, "consultationId")));
            e.addProperty("name", str(c, "name"));
            e.addProperty("createdAt", str(c, "createdAt"));
            page.add(e);
        }
        JsonObject o = ok();
        o.add("consults", page);
        o.addProperty("nextPage", offset + limit < found.size() ? offset + limit : -1);
        return o;
    }

    private List<JsonObject> ratingsOf(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : records.getOrDefault("ratings", new JsonArray())) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "doctorId").equals(str(r.p, "doctorId")) && inRange(str(x, "createdAt"), r)) list.add(x);
        }
        return list;
    }

    private Object averageRating(Req r) {
        List<JsonObject> list = ratingsOf(r);
        double sum = 0;
        for (JsonObject x : list) sum += Double.parseDouble(str(x, "doctorRating").isEmpty() ? "0" : str(x, "doctorRating"));
        String doctorId = str(r.p, "doctorId");
        JsonObject rating = new JsonObject();
        rating.addProperty("avgRating", list.isEmpty() ? null : String.format(Locale.US, "%.1f", sum / list.size()));
        rating.addProperty("countRating", String.valueOf(list.size()));
        rating.addProperty("sumRating", String.valueOf((long) sum));
        rating.addProperty("freeFollowupCount", String.valueOf(consults.values().stream().filter(c -> str(c, "doctor").equals(doctorId) && "free".equals(str(c, "followupType"))).count()));
        rating.addProperty("paidConsultCount", String.valueOf(consults.values().stream().filter(c -> str(c, "doctor").equals(doctorId) && "true".equals(str(c, "paymentRequested"))).count()));
        rating.addProperty("paidFollowupCount", String.valueOf(consults.values().stream().filter(c -> str(c, "doctor").equals(doctorId) && "paid".equals(str(c, "followupType"))).count()));
        JsonObject o = ok();
        o.add("rating", rating);
        return o;
    }

    private Object ratings(Req r) {
        List<JsonObject> list = ratingsOf(r);
        int offset = (int) num(r.p, "offset"), limit = (int) Math.max(1, num(r.p, "limit"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) page.add(list.get(i));
        JsonObject rating = new JsonObject();
        rating.add("filteredRating", page);
        rating.addProperty("nextPage", offset + limit < list.size() ? offset + limit : -1);
        JsonObject o = ok();
        o.add("rating", rating);
        return o;
    }

    private Object callState(Req r, String state) {
        JsonObject call = calls.get(r.p.has("sid") ? str(r.p, "sid") : str(r.p, "sessionId"));
        if (call == null) {
            for (JsonObject c : calls.values()) if (str(c, "consultationId").equals(str(r.p, "consultationId"))) call = c;
        }
        record("callEvents", r.p);
        if (call == null) return err("unknown call");
        call.addProperty("state", state);
        return ok();
    }

    /** Main lines (voice/video in the app, as the consultation allows; none for a chat-only one) and backup lines (bridge call-back). */
    private Object communicationLines(Req r) {
        JsonObject c = consults.get(str(r.p, "consultationId"));
        JsonObject p = c == null ? null : patients.get(str(c, "patient"));
        if (p == null) return err("unknown consultation");
        JsonArray main = new JsonArray(), backup = new JsonArray();
        String channel = str(c, "communicationChannel");
        if (channel.contains("voip") || channel.isEmpty()) main.add(line("Voice call", str(p, "phonenumber"), "voip"));
        if (channel.contains("video")) main.add(line("Video call", str(p, "phonenumber"), "video"));
        for (JsonElement n : reference.has("bridgeNumbers") ? reference.getAsJsonArray("bridgeNumbers") : new JsonArray()) {
            backup.add(line("Call through " + n.getAsString(), n.getAsString(), "pstn"));
        }
        backup.add(line("Receive a call", str(doctors.getOrDefault(str(c, "doctor"), new JsonObject()), "phonenumber"), "receiveCall"));
        JsonObject lines = new JsonObject();
        if (main.size() > 0) lines.add("mainLine", main);   // left out when there is none: the sheet then shows the backup lines
        lines.add("backupLine", backup);
        JsonObject o = ok();
        o.add("communicationLines", lines);
        return o;
    }

    /** Maps the doctor's phone to the patient on each bridge number, and returns the numbers to dial. */
    private Object bridgeNumbers(Req r) {
        JsonObject c = consults.get(str(r.p, "consultationId"));
        if (c == null) return err("unknown consultation");
        JsonArray numbers = new JsonArray();
        for (JsonElement n : reference.has("bridgeNumbers") ? reference.getAsJsonArray("bridgeNumbers") : new JsonArray()) {
            numbers.add(line("Call " + str(c, "name"), n.getAsString(), "pstn"));
        }
        record("callMaps", r.p);
        JsonObject o = ok();
        o.add("numbers", numbers);
        // the bridge number the doctor dials, as the dialler takes it (digits only)
        if (numbers.size() > 0) o.addProperty("callerId", str(numbers.get(0).getAsJsonObject(), "number").replaceAll("\\D", ""));
        return o;
    }

    private static JsonObject line(String text, String number, String type) {
        JsonObject l = new JsonObject();
        l.addProperty("displayText", text);
        l.addProperty("number", number);
        l.addProperty("type", type);
        return l;
    }

    private Object s3Object(Req r) {
        String key = r.path.substring(3);
        // A PUT is taken for any key that already has a link, and a GET returns any stored key
        // with no link at all; the X-Amz-Expires in the link is never read, unlike S3, which
        // refuses a presigned request once it has expired or its signature does not match.
        if (r.method.equals("PUT")) {
            if (!uploadLinks.containsKey(key)) return err("no upload link");
            uploads.put(key, r.body);
            return "";
        }
        return uploads.get(key);
    }

    private boolean form(JsonObject medicine, Req r) {
        return str(r.p, "form").isEmpty() || str(medicine, "medicineForm").equalsIgnoreCase(str(r.p, "form"));
    }

    /** The medicines that match, each with the brand line and pack text that the MDM card shows. */
    private JsonArray medicines(Predicate<JsonObject> which) {
        JsonArray found = new JsonArray();
        for (JsonElement e : reference.has("medicines") ? reference.getAsJsonArray("medicines") : new JsonArray()) {
            if (!which.test(e.getAsJsonObject())) continue;
            JsonObject md = e.getAsJsonObject().deepCopy();
            md.addProperty("medicineBrandName", str(md, "brandName"));
            md.addProperty("medicinePackDetailsDisplayText", str(md, "medicineStrength") + ", pack of " + str(md, "packQuantityValue"));
            found.add(md);
        }
        return found;
    }

    private Object medicineNames(Req r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : medicines(md -> form(md, r) && str(md, "medicineName").toLowerCase(Locale.ROOT)
                .startsWith(str(r.p, "medicineName").toLowerCase(Locale.ROOT)))) {
            counts.merge(str(e.getAsJsonObject(), "medicineName"), 1, Integer::sum);
        }
        JsonArray names = new JsonArray();
        counts.forEach((k, n) -> {
            JsonObject x = new JsonObject();
            x.addProperty("key", k);
            x.addProperty("doc_count", n);
            names.add(x);
        });
        JsonObject o = ok();
        o.add("medicineNames", names);
        return o;
    }

    /** Keeps the prescription and marks each medicine in it known or out of stock, offering in-stock brands of its generic. */
    private Object fixOutOfStock(Req r) {
        record("prescriptions", r.p);
        JsonElement cm = r.p.get("contentMeta");
        JsonObject meta = cm == null ? new JsonObject() : cm.isJsonObject() ? cm.getAsJsonObject().deepCopy()
                : JsonParser.parseString(cm.getAsString()).getAsJsonObject();
        JsonObject rx = meta.has("prescriptionJson") ? meta.getAsJsonObject("prescriptionJson") : new JsonObject();
        for (JsonElement e : rx.has("prescription") ? rx.getAsJsonArray("prescription") : new JsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonArray same = medicines(md -> str(md, "brandName").equalsIgnoreCase(str(item, "brandName"))
                    || str(md, "medicineName").equalsIgnoreCase(str(item, "name")));
            JsonObject known = same.size() == 0 ? null : same.get(0).getAsJsonObject();
            boolean oos = known != null && known.has("outOfStock") && known.get("outOfStock").getAsBoolean();
            item.addProperty("knownDrug", known != null);
            item.addProperty("OOS", oos);
            if (!oos) continue;
            JsonArray brands = new JsonArray();
            for (JsonElement a : medicines(md -> !md.has("outOfStock") && str(md, "medicineGenericName").equals(str(known, "medicineGenericName")))) {
                JsonObject brand = new JsonObject();
                brand.addProperty("medicineName", str(a.getAsJsonObject(), "brandName"));
                brand.addProperty("text", str(a.getAsJsonObject(), "medicineStrength") + " " + str(a.getAsJsonObject(), "medicineForm"));
                brands.add(brand);
            }
            JsonObject swap = new JsonObject(), oosJson = new JsonObject();
            swap.addProperty("medicineName", str(known, "brandName"));
            oosJson.addProperty("alternatesAvailable", brands.size() > 0);
            oosJson.addProperty("OOSVerbose", str(known, "brandName") + " is out of stock");
            oosJson.addProperty("tag", "OOS");
            oosJson.add("OOSSwapItem", swap);
            oosJson.add("OOSAlternateBrands", brands);
            item.add("OOSJSON", oosJson);
        }
        JsonObject o = ok();
        o.add("contentMeta", meta);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject doctor(Req r) {
        for (String k : new String[]{"id", "user", "doctorId", "doctor", "docId"}) {
            JsonObject d = doctors.get(str(r.p, k));
            if (d != null) return d;
        }
        return r.doctorHeader == null ? null : doctors.get(r.doctorHeader);
    }

    private Object setOnDoctor(Req r, String field, String value) {
        JsonObject d = doctor(r);
        if (d == null) return err("unknown doctor");
        d.addProperty(field, value);
        return ok();
    }

    private Object listOfDoctor(Req r, String field) {
        JsonObject d = doctor(r);
        if (d == null) return err("unknown doctor");
        JsonObject o = ok();
        o.add("data", d.has(field) ? d.get(field) : new JsonArray());
        return o;
    }

    private Object recorded(String kind, Req r) {
        record(kind, r.p);
        return ok();
    }

    private Object withList(String key) {
        JsonObject o = ok();
        o.add(key, reference.has(key) ? reference.get(key) : new JsonArray());
        return o;
    }

    private boolean owns(JsonObject doctor, JsonObject message) {
        JsonObject c = consults.get(str(message, "consultationId"));
        String id = str(doctor, "id");
        return c != null && !str(c, "doctor").isEmpty() ? str(c, "doctor").equals(id) : str(message, "doctorId").equals(id);
    }

    private static boolean inRange(String createdAt, Req r) {
        String from = str(r.p, "from"), to = str(r.p, "to");
        return (from.isEmpty() || createdAt.compareTo(from) >= 0) && (to.isEmpty() || createdAt.substring(0, Math.min(to.length(), createdAt.length())).compareTo(to) <= 0);
    }

    private static JsonObject receiptOf(JsonObject m, String at) {
        JsonObject x = new JsonObject();
        x.addProperty("id", str(m, "id"));
        x.addProperty(at, str(m, at));
        return x;
    }

    private static JsonObject out(JsonObject o) {
        JsonObject copy = new JsonObject();
        o.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> copy.add(e.getKey(), e.getValue()));
        return copy;
    }

    private String refStr(String key) {
        return str(reference, key);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        for (String s : ids.split("[,\\[\\]\"\\s]+")) if (!s.isEmpty()) list.add(s);
        return list;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        return o;
    }

    private static JsonObject status(String status) {
        JsonObject o = ok();
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject err(String why) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("err", why);
        return o;
    }
}
