// Stand-in for the school's API server (Global.restapi and Global.upload_url), which is out of reach:
// the JDK's HTTP server on 127.0.0.1 answering the requests the app makes, computed from
// stubs/server/data.json and the request. State lives in memory; writes change it.
package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SchoolServer {
    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** The UTC date format the app parses for exams, homework and albums ("2026-12-15T04:00:00.000Z"). */
    private static final java.time.format.DateTimeFormatter ISO = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC);
    /** File parts of the request being handled, by the handle multipart gives them. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, JsonObject> transactions = new HashMap<>();
    /** Running trips by route id. */
    private final Map<String, JsonObject> trips = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String base;

    public static void main(String[] args) throws IOException {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("school server at " + server.url());
    }

    public static SchoolServer start(int port) throws IOException {
        return new SchoolServer(port);
    }

    private SchoolServer(int port) throws IOException {
        String path = Files.exists(Paths.get("stubs/server/data.json")) ? "stubs/server/data.json" : "data.json";
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> file : data.getAsJsonObject("files").entrySet()) {
            files.put(file.getKey(), Base64.getDecoder().decode(file.getValue().getAsString()));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.start();
    }

    /** The address the app's Global.restapi and Global.upload_url point at. */
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The one-time password last sent to a user (the SMS the stand-in does not send). */
    public synchronized String otpFor(String globalid) {
        return otps.get(globalid);
    }

    /** What the server keeps for a user under key (its attendance, exam results …), as JSON. */
    public synchronized String recorded(String refid, String key) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (str(user.getAsJsonObject(), "refid").equals(refid)) return String.valueOf(user.getAsJsonObject().get(key));
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        // stored paths use \ as separator (uploads\album\photo1.png), as the school's server has them; either finds the file
        String path = exchange.getRequestURI().getPath().substring(1).replace('\\', '/');
        byte[] body = readAll(exchange.getRequestBody());
        if (files.containsKey(path)) {
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", files.get(path));
            return;
        }
        if (path.startsWith("tracking/")) {
            send(exchange, 200, "application/json", tracker(exchange.getRequestHeaders().getFirst("Authorization"),
                    exchange.getRequestURI().getQuery()).toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("web/")) {
            send(exchange, 200, "text/html; charset=utf-8", webPage(path.substring(4), exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply;
        try {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonObject request = type != null && type.startsWith("multipart/form-data") ? multipart(type, body)
                    : body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            reply = route(path, request);
        } catch (RuntimeException e) {
            reply = failure(e.toString());
        }
        if (reply == null) {
            send(exchange, 404, "application/json", failure("Unknown endpoint " + path).toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", reply.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String path, JsonObject request) {
        switch (path) {
            case "v1/login":
                return login(request);
            case "forgetPassword":
                return forgetPassword(request);
            case "v1/validateOTP":
                return validateOTP(request);
            case "v1/otp/changePassword":
                return changePassword(request, true);
            case "v1/changePassword":
                return changePassword(request, false);
        }
        JsonObject user = sessions.get(str(request, "token"));
        if (user == null) {
            JsonObject reply = failure("Your session has expired. Please sign in again.");
            reply.addProperty("respCode", 401);
            return reply;
        }
        switch (path) {
            case "v1/userlogindata":
                return userLoginData(user);
            case "v1/teacher/profile":
                return user.getAsJsonObject("profile").deepCopy();
            case "v1/logout":
                sessions.remove(str(request, "token"));
                return success("Logged out");
            case "student/getsms":
                return list("smsList", select(user.getAsJsonArray("sms"), "sessionID", str(request, "sessionid")));
            case "eventlist":
            case "website/getcirculars":
                return list("eventList", select(school(user).getAsJsonArray("events"), "sessionID", str(request, "sessionid")));
            case "getbirthday":
            case "board/birthday":
                return list("birthdaylist", birthdays(school(user)));
            case "studentinfo":
                return user.getAsJsonObject("info").deepCopy();
            case "transportinfo":
                return user.getAsJsonObject("transport").deepCopy();
            case "teacher/getstudents":
                return list("studentList", students(school(user), request));
            case "admin/GetAllBranchesStrengthSummary":
                return list("studentList", branches(school(user), true));
            case "admin/GetFeeCollection":
                return list("schoolList", branches(school(user), false));
            case "feeinfo": {
                JsonObject reply = success("Success");
                reply.add("feeDetailInfo", user.get("fees").deepCopy());
                return reply;
            }
            case "fee/pgconfig": {
                JsonObject reply = success("Success");
                for (Map.Entry<String, JsonElement> entry : school(user).getAsJsonObject("pgconfig").entrySet()) reply.add(entry.getKey(), entry.getValue());
                return reply;
            }
            case "v1/student/updatepginfo":
                for (String key : new String[]{"mobileno", "email", "state", "city", "pincode"}) user.getAsJsonObject("info").add(key, request.get(key));
                return success("success");
            case "fee/pgrequestupdate":
                return paymentRequest(user, request);
            case "fee/pgresponseupdate":
                return paymentResponse(request);
            case "student/getclassalbum":
                return list("albumList", page(albums(school(user), request), request, 6));
            case "teacher/addclassalbum":
                return saveAlbum(school(user), request);
            case "teacher/uploadalbum":
                return attach(school(user).getAsJsonArray("albums"), "albumID", str(request, "albumid"), "album", request, "imgGallery");
            case "student/gethomework":
                return list("homeworkList", page(homework(school(user), user, request), request, 10));
            case "v1/teacher/gtclasssubject":
                return list("dlist", user.getAsJsonArray("dlist").deepCopy());
            case "teacher/addhomework":
                return saveHomework(school(user), user, request);
            case "teacher/uploaddocmulti":
                return attach(school(user).getAsJsonArray("homework"), "assignmentNo", str(request, "assignmentno"), "homework", request, "imgUploader");
            case "v1/student/eclasses": {
                JsonObject reply = defaulter(list("classesList", eclasses(school(user), user)), user);
                reply.addProperty("timeout", 45 * 60 * 1000);
                return reply;
            }
            case "v1/student/eattendance":
                record(user, "attendance", str(request, "scheduleId"));
                return success("Attendance marked");
            case "teacher/removeeclassschedule":
                remove(school(user).getAsJsonArray("eclasses"), "scheduleId", str(request, "scheduleId"));
                return success("Removed");
            case "v1/servertimeutc": {
                JsonObject reply = success("Success");
                reply.addProperty("serverTime", System.currentTimeMillis());
                return reply;
            }
            case "v1/student/getexamschedule": {
                return defaulter(list("examList", exams(school(user), user)), user);
            }
            case "v1/student/getscheduledetails":
                return examDetails(school(user), request);
            case "v1/exam/uploadfile": {
                JsonObject reply = success("Uploaded");
                String sheet = "uploads/exam/" + str(user, "refid") + "/" + str(request, "questionId") + "/" + str(request, "file.name");
                files.put(sheet, uploads.remove(str(request, "file")));
                reply.addProperty("filename", sheet);
                return reply;
            }
            case "v1/student/putexam":
                return submitExam(school(user), user, request);
            case "transport/getvehicleroutes":
                return list("routelist", routes(school(user), request));
            case "getstopsstudent":
                return stops(school(user), request);
            case "transport/tripstart":
                return startTrip(request);
            case "transport/tripend": {
                JsonObject trip = trips.remove(str(request, "routeid"));
                return trip == null ? failure("No trip is running on this route.") : success("Trip ended.");
            }
            case "transport/triplocation":
                for (JsonObject trip : trips.values()) {
                    if (str(trip, "tripid").equals(str(request, "tripid"))) {
                        trip.add("lat", request.get("lat"));
                        trip.add("lng", request.get("lng"));
                    }
                }
                return success("Location saved");
            case "transport/gettriplocation": {
                JsonObject trip = trips.get(str(request, "routeid"));
                if (trip == null || !trip.has("lat")) return failure("The bus has not started yet.");
                JsonObject reply = success("Success");
                reply.add("lat", trip.get("lat"));
                reply.add("lng", trip.get("lng"));
                return reply;
            }
            case "transport/studentboard":
                return board(request);
            case "profile/getimage":
                return image(request, null);
            case "profile/updateimage":
                return image(request, str(request, "varimage"));
        }
        return null;
    }

    private JsonObject school(JsonObject user) {
        return school(str(user, "scode"));
    }

    /** The items of a list whose key has the value asked for, in their order. */
    private static JsonArray select(JsonArray items, String key, String value) {
        JsonArray selected = new JsonArray();
        for (JsonElement item : items) {
            if (str(item.getAsJsonObject(), key).equals(value)) selected.add(item.deepCopy());
        }
        return selected;
    }

    private static JsonObject list(String name, JsonArray items) {
        JsonObject reply = success(items.size() + " found");
        reply.add(name, items);
        return reply;
    }

    /** The school's students, the next birthday first. */
    private static JsonArray birthdays(JsonObject school) {
        java.util.List<JsonObject> people = new java.util.ArrayList<>();
        for (JsonElement student : school.getAsJsonArray("students")) people.add(student.getAsJsonObject());
        java.time.LocalDate today = java.time.LocalDate.now();
        people.sort(java.util.Comparator.comparingLong(p -> {
            java.time.MonthDay day = java.time.MonthDay.from(java.time.LocalDate.parse(str(p, "dob")));
            java.time.LocalDate next = day.atYear(today.getYear());
            if (next.isBefore(today)) next = day.atYear(today.getYear() + 1);
            return next.toEpochDay();
        }));
        JsonArray list = new JsonArray();
        for (JsonObject person : people) {
            JsonObject birthday = new JsonObject();
            birthday.add("name", person.get("name"));
            birthday.add("dob", person.get("dob"));
            birthday.addProperty("dateofbirth", str(person, "dob") + "T00:00:00.000Z");
            birthday.add("globalid", person.get("globalid"));
            birthday.addProperty("refid", Long.parseLong(str(person, "refid")));
            birthday.add("courseName", person.get("courseName"));
            birthday.add("branchName", person.get("branchName"));
            list.add(birthday);
        }
        return list;
    }

    /** Whether the school holds the student's e-classes and e-exams back, and why. */
    private static JsonObject defaulter(JsonObject reply, JsonObject user) {
        reply.addProperty("isdefaulter", user.has("isdefaulter") ? user.get("isdefaulter").getAsInt() : 0);
        if (user.has("defaulterMessage")) reply.add("defaulterMessage", user.get("defaulterMessage"));
        return reply;
    }

    private static void record(JsonObject user, String list, String value) {
        if (!user.has(list)) user.add(list, new JsonArray());
        user.getAsJsonArray(list).add(value);
    }

    /** Today's e-classes of the student's class; their times are in the app's device zone, as it reads them. */
    private static JsonArray eclasses(JsonObject school, JsonObject user) {
        JsonArray list = new JsonArray();
        java.time.LocalDate today = java.time.LocalDate.now();
        for (JsonElement element : school.getAsJsonArray("eclasses")) {
            JsonObject item = element.getAsJsonObject();
            if (!str(item, "courseid").equals(str(user, "courseid")) || !str(item, "branchid").equals(str(user, "branchid"))) continue;
            JsonObject row = item.deepCopy();
            java.time.LocalDateTime start = today.atTime(item.get("startHour").getAsInt(), 0);
            row.addProperty("scheSTime", start + ":00.000Z");
            row.addProperty("scheETime", start.plusMinutes(item.get("duration").getAsInt()) + ":00.000Z");
            list.add(row);
        }
        return list;
    }

    /** The exams of the student's class, each placed relative to now (startsInMinutes), with the answers left out. */
    private static JsonArray exams(JsonObject school, JsonObject user) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis() / 60000 * 60;
        for (JsonElement element : school.getAsJsonArray("exams")) {
            JsonObject exam = element.getAsJsonObject();
            if (!str(exam, "courseid").equals(str(user, "courseid")) || !str(exam, "branchid").equals(str(user, "branchid"))) continue;
            JsonObject row = exam.deepCopy();
            row.remove("questions");
            long start = now + exam.get("startsInMinutes").getAsLong() * 60, end = start + exam.get("duration").getAsLong() * 60;
            row.addProperty("scheSTimeUnix", String.valueOf(start));
            row.addProperty("scheETimeUnix", String.valueOf(end));
            row.addProperty("scheSTime", ISO.format(java.time.Instant.ofEpochSecond(start)));
            row.addProperty("scheETime", ISO.format(java.time.Instant.ofEpochSecond(end)));
            row.addProperty("scheSTimeE", start * 1000);
            row.addProperty("totalQuestions", String.valueOf(exam.getAsJsonArray("questions").size()));
            list.add(row);
        }
        return list;
    }

    private static JsonObject examDetails(JsonObject school, JsonObject request) {
        JsonObject exam = find(school.getAsJsonArray("exams"), "scheduleId", str(request, "scheduleId"));
        if (exam == null) return failure("No such exam.");
        JsonObject reply = list("questionList", exam.getAsJsonArray("questions").deepCopy());
        reply.add("instructions", exam.get("instructions"));
        reply.add("instructions_url", exam.get("instructions_url"));
        reply.addProperty("isFreeze", false);
        return reply;
    }

    /** Marks the answers sent (choices 1-4 or A-D against the key); uploaded sheets are kept for the teacher. */
    private static JsonObject submitExam(JsonObject school, JsonObject user, JsonObject request) {
        JsonObject exam = find(school.getAsJsonArray("exams"), "scheduleId", str(request, "scheduleId"));
        if (exam == null) return failure("No such exam.");
        int marks = 0;
        for (JsonElement element : request.getAsJsonArray("answerList")) {
            JsonObject answer = element.getAsJsonObject();
            JsonObject question = find(exam.getAsJsonArray("questions"), "questionID", str(answer, "questionID"));
            String key = question == null ? "" : str(question, "questionAnswer");
            if (key.length() == 1 && key.charAt(0) >= 'A' && key.charAt(0) <= 'D') key = String.valueOf(key.charAt(0) - 'A' + 1);
            if (!key.isEmpty() && key.equals(str(answer, "answer"))) marks += question.get("MarkPoint").getAsInt();
        }
        JsonObject result = new JsonObject();
        result.add("scheduleId", request.get("scheduleId"));
        result.addProperty("marks", marks);
        result.add("answers", request.get("answerList"));
        if (!user.has("examResults")) user.add("examResults", new JsonArray());
        user.getAsJsonArray("examResults").add(result);
        JsonObject reply = success("Your answers are submitted.");
        reply.addProperty("marks", marks);
        return reply;
    }

    /** The vehicle's routes, each with the trip running on it ("" when none). */
    private JsonArray routes(JsonObject school, JsonObject request) {
        JsonArray list = new JsonArray();
        for (JsonElement element : school.getAsJsonArray("routes")) {
            JsonObject route = element.getAsJsonObject();
            if (!str(route, "vehicleid").equals(str(request, "vehicleid"))) continue;
            JsonObject row = route.deepCopy();
            row.remove("stops");
            JsonObject trip = trips.get(str(route, "routeID"));
            row.addProperty("tripid", trip == null ? "" : str(trip, "tripid"));
            list.add(row);
        }
        return list;
    }

    /** A route's stops, a row per student, with what the running trip recorded for each. */
    private JsonObject stops(JsonObject school, JsonObject request) {
        JsonObject route = find(school.getAsJsonArray("routes"), "routeID", str(request, "routeid"));
        if (route == null) return failure("No such route.");
        JsonObject trip = trips.get(str(request, "routeid"));
        JsonArray list = new JsonArray();
        for (JsonElement element : route.getAsJsonArray("stops")) {
            JsonObject stop = element.getAsJsonObject();
            for (JsonElement student : stop.getAsJsonArray("students")) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"stopID", "stopName", "lat", "lng"}) row.add(key, stop.get(key));
                row.add("studentname", student.getAsJsonObject().get("studentname"));
                row.add("studentrefid", student.getAsJsonObject().get("studentrefid"));
                JsonObject boarded = trip == null ? null : trip.getAsJsonObject("students").getAsJsonObject(str(student.getAsJsonObject(), "studentrefid"));
                row.add("studentintime", boarded == null ? null : boarded.get("intime"));
                row.add("studentouttime", null);
                row.addProperty("studentisabsent", boarded != null && boarded.get("absent").getAsBoolean());
                list.add(row);
            }
        }
        JsonObject reply = list("stopList", list);
        reply.addProperty("istrip", trip != null);
        reply.addProperty("tripid", trip == null ? "" : str(trip, "tripid"));
        return reply;
    }

    private JsonObject startTrip(JsonObject request) {
        if (trips.containsKey(str(request, "routeid"))) return failure("A trip is already running on this route.");
        JsonObject trip = new JsonObject();
        trip.addProperty("tripid", "TRIP" + (trips.size() + 1) + "-" + str(request, "routeid"));
        trip.add("students", new JsonObject());
        trips.put(str(request, "routeid"), trip);
        JsonObject reply = success("success");
        reply.add("tripid", trip.get("tripid"));
        return reply;
    }

    /** Marks students of the trip as picked up (in time: now) or absent (no in time). */
    private JsonObject board(JsonObject request) {
        for (JsonObject trip : trips.values()) {
            if (!str(trip, "tripid").equals(str(request, "tripid"))) continue;
            for (JsonElement element : request.getAsJsonArray("studentdata")) {
                JsonObject student = element.getAsJsonObject(), record = new JsonObject();
                record.addProperty("intime", student.get("isabsent").getAsBoolean() ? null : java.time.ZonedDateTime.now(java.time.ZoneId.of("Asia/Kolkata"))
                        .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")));
                record.add("absent", student.get("isabsent"));
                trip.getAsJsonObject("students").add(str(student, "refid"), record);
            }
            return success("success");
        }
        return failure("No such trip.");
    }

    /** The vehicle tracking API a school may use instead (GET, the token as Authorization). */
    private JsonObject tracker(String token, String query) {
        JsonObject vehicle = data.getAsJsonArray("schools").get(0).getAsJsonObject().getAsJsonObject("trackers").getAsJsonObject(token == null ? "" : token);
        JsonObject reply = new JsonObject();
        if (vehicle == null || query == null || !query.contains(str(vehicle, "vehicle_number"))) {
            reply.addProperty("error", "unknown vehicle");
            return reply;
        }
        JsonObject position = vehicle.deepCopy();
        position.addProperty("last_received_at", System.currentTimeMillis() / 1000);
        reply.add("data", position);
        return reply;
    }

    /** Page startindex (0, 1, 2 …) of a list. */
    private static JsonArray page(JsonArray items, JsonObject request, int size) {
        JsonArray page = new JsonArray();
        int start = request.get("startindex").getAsInt() * size;
        for (int i = start; i < Math.min(items.size(), start + size); i++) page.add(items.get(i));
        return page;
    }

    private static boolean ofClass(JsonObject item, JsonObject request) {
        return str(item, "courseid").equals(str(request, "courseid")) && str(item, "branchid").equals(str(request, "branchid"))
                && str(item, "sessionID").equals(str(request, "sessionid"));
    }

    /** A class's albums, newest first: all for its teacher (isDraft 1), the published ones for students. */
    private static JsonArray albums(JsonObject school, JsonObject request) {
        JsonArray list = new JsonArray();
        for (JsonElement album : school.getAsJsonArray("albums")) {
            if (ofClass(album.getAsJsonObject(), request) && (str(request, "isDraft").equals("1") || !album.getAsJsonObject().get("isDraft").getAsBoolean())) {
                list.add(album.deepCopy());
            }
        }
        return newestFirst(list, "albumDate");
    }

    private static JsonArray newestFirst(JsonArray list, String dateKey) {
        java.util.List<JsonElement> items = new java.util.ArrayList<>();
        list.forEach(items::add);
        items.sort(java.util.Comparator.comparing((JsonElement item) -> str(item.getAsJsonObject(), dateKey)).reversed());
        JsonArray sorted = new JsonArray();
        items.forEach(sorted::add);
        return sorted;
    }

    /** Creates (albumid 0), publishes or keeps as draft (albumid, isDraft) or deletes (albumID) an album. */
    private JsonObject saveAlbum(JsonObject school, JsonObject request) {
        JsonArray albums = school.getAsJsonArray("albums");
        JsonObject reply = success("success");
        if (request.has("albumID")) {
            remove(albums, "albumID", str(request, "albumID"));
            return reply;
        }
        JsonObject album = find(albums, "albumID", str(request, "albumid"));
        if (album == null) {
            album = new JsonObject();
            album.addProperty("albumID", 7001 + albums.size() + 1000L);
            album.add("title", request.get("title"));
            album.add("descriptionMsg", request.get("description"));
            album.addProperty("albumDate", ISO.format(java.time.Instant.now()));
            album.add("courseid", request.get("courseid"));
            album.add("branchid", request.get("branchid"));
            album.add("sessionID", request.get("sessionid"));
            album.add("attchmentList", new JsonArray());
            albums.add(album);
        }
        album.addProperty("isDraft", str(request, "isDraft").equals("1"));
        reply.add("albumid", album.get("albumID"));
        return reply;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            if (str(item.getAsJsonObject(), key).equals(value)) return item.getAsJsonObject();
        }
        return null;
    }

    private static void remove(JsonArray items, String key, String value) {
        JsonObject item = find(items, key, value);
        if (item != null) items.remove(item);
    }

    /** A class's homework, newest first; drafts only for teachers. */
    private static JsonArray homework(JsonObject school, JsonObject user, JsonObject request) {
        JsonArray list = new JsonArray();
        for (JsonElement element : school.getAsJsonArray("homework")) {
            JsonObject work = element.getAsJsonObject();
            if (ofClass(work, request) && (str(user, "usertypeid").equals("3") || !work.get("isDraft").getAsBoolean())) list.add(work.deepCopy());
        }
        return newestFirst(list, "assignedDate");
    }

    /** Sends (isDraft 0), keeps as draft (1) or deletes (null) a homework; assignmentNo 0 makes a new one. */
    private JsonObject saveHomework(JsonObject school, JsonObject user, JsonObject request) {
        JsonArray all = school.getAsJsonArray("homework");
        JsonObject reply = success("success");
        JsonObject work = find(all, "assignmentNo", str(request, "assignmentNo"));
        if (str(request, "isDraft").isEmpty()) {
            if (work != null) all.remove(work);
            reply.add("assignmentNo", request.get("assignmentNo"));
            return reply;
        }
        if (work == null) {
            work = new JsonObject();
            work.addProperty("assignmentNo", 9001L + all.size() + 1000);
            work.add("attchmentList", new JsonArray());
            work.addProperty("sessionID", str(request, "sessionid"));
            all.add(work);
        }
        work.addProperty("assignedDate", ISO.format(java.time.Instant.now()));
        work.add("title", request.get("title"));
        work.add("descriptionMsg", request.get("description"));
        work.addProperty("courseid", str(request, "courseid"));
        work.addProperty("branchid", str(request, "branchid"));
        work.addProperty("subjectId", request.get("subjectid").getAsInt());
        JsonObject subject = find(user.getAsJsonArray("dlist"), "subjectid", str(request, "subjectid"));
        work.addProperty("subjectName", subject == null ? "" : str(subject, "subjectname"));
        work.addProperty("isDraft", str(request, "isDraft").equals("1"));
        reply.add("assignmentNo", work.get("assignmentNo"));
        return reply;
    }

    /** Keeps an uploaded file under uploads/<folder>/ and lists it with the album or homework it belongs to. */
    private JsonObject attach(JsonArray owners, String key, String id, String folder, JsonObject request, String part) {
        JsonObject owner = find(owners, key, id);
        if (owner == null || !request.has(part + ".name")) return failure("Nothing to attach to.");
        String name = str(request, part + ".name"), path = "uploads/" + folder + "/" + id + "/" + name;
        files.put(path, uploads.remove(str(request, part)));
        JsonObject attachment = new JsonObject();
        attachment.addProperty("attachmentID", 80000L + files.size());
        attachment.addProperty("attchmentUrl", path);
        attachment.addProperty("attchmentFileName", name);
        owner.getAsJsonArray("attchmentList").add(attachment);
        JsonObject reply = success("success");
        reply.addProperty("filename", path);
        reply.add("attachmentid", attachment.get("attachmentID"));
        return reply;
    }

    /** The fields of a multipart/form-data body; a file part gives its key "<name>.name" and its content. */
    private JsonObject multipart(String contentType, byte[] body) {
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        JsonObject fields = new JsonObject();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2, headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    String handle = UUID.randomUUID().toString();
                    uploads.put(handle, content);
                    fields.addProperty(name.group(1), handle);
                    fields.addProperty(name.group(1) + ".name", file.group(1));
                } else {
                    fields.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A transaction for the terms the app sends, each with the amount it says is due. */
    private JsonObject paymentRequest(JsonObject user, JsonObject request) {
        String id = "TXN" + (100001 + transactions.size());
        JsonObject transaction = new JsonObject();
        transaction.addProperty("refid", str(user, "refid"));
        transaction.add("feepostdata", request.get("feepostdata"));
        transaction.addProperty("paymentStatus", "P");
        transactions.put(id, transaction);
        JsonObject reply = success("success");
        reply.addProperty("transactionid", id);
        return reply;
    }

    /** The gateway's outcome; a payment (S) is credited to each term it was for. */
    private JsonObject paymentResponse(JsonObject request) {
        JsonObject transaction = transactions.get(str(request, "transactionid"));
        if (transaction == null || !transaction.get("paymentStatus").getAsString().equals("P")) return failure("Unknown transaction.");
        transaction.add("paymentStatus", request.get("paymentStatus"));
        if (str(request, "paymentStatus").equals("S")) {
            JsonObject user = null;
            for (JsonElement element : data.getAsJsonArray("users")) {
                if (str(element.getAsJsonObject(), "refid").equals(str(transaction, "refid"))) user = element.getAsJsonObject();
            }
            for (JsonElement paid : transaction.getAsJsonArray("feepostdata")) {
                for (JsonElement term : user.getAsJsonArray("fees")) {
                    if (term.getAsJsonObject().get("semesterid").getAsInt() != paid.getAsJsonObject().get("semesterid").getAsInt()) continue;
                    JsonObject credit = new JsonObject();
                    credit.addProperty("narration", "Paid online");
                    credit.addProperty("voucherDate", java.time.LocalDate.now().toString());
                    credit.addProperty("voucherNo", str(request, "transactionid"));
                    credit.addProperty("amount", String.valueOf(paid.getAsJsonObject().get("amount").getAsLong()));
                    credit.add("semesterName", term.getAsJsonObject().get("semesterName"));
                    credit.addProperty("cdflag", "C");
                    term.getAsJsonObject().getAsJsonArray("feeDetail").add(credit);
                }
            }
        }
        return success("Payment recorded");
    }

    /** The students of the class and section asked for, with whether a photo is on file. */
    private JsonArray students(JsonObject school, JsonObject request) {
        JsonArray list = new JsonArray();
        for (JsonElement element : school.getAsJsonArray("students")) {
            JsonObject student = element.getAsJsonObject();
            if (!str(student, "courseid").equals(str(request, "courseid")) || !str(student, "branchid").equals(str(request, "branchid"))) continue;
            JsonObject row = new JsonObject();
            row.add("studentName", student.get("name"));
            row.addProperty("refid", Long.parseLong(str(student, "refid")));
            row.addProperty("isimage", files.containsKey("photo/" + str(request, "picturefor") + "/" + str(student, "refid")) ? 1 : 0);
            row.add("srno", student.get("srno"));
            row.addProperty("rollno", Integer.parseInt(str(student, "rollno")));
            list.add(row);
        }
        return list;
    }

    /** Per branch: its students (new, old, total) or its fee collection (cash, bank, pg, count, total). */
    private static JsonArray branches(JsonObject school, boolean strength) {
        JsonArray list = new JsonArray();
        for (JsonElement element : school.getAsJsonArray("branches")) {
            JsonObject branch = element.getAsJsonObject(), row = new JsonObject();
            row.add("schoolName", branch.get("schoolName"));
            if (strength) {
                row.add("newStudent", branch.get("newStudent"));
                row.add("oldStudent", branch.get("oldStudent"));
                row.addProperty("totalStudent", branch.get("newStudent").getAsInt() + branch.get("oldStudent").getAsInt());
            } else {
                for (String key : new String[]{"cash", "bank", "pg", "totalCount"}) row.add(key, branch.get(key));
                row.addProperty("total", branch.get("cash").getAsLong() + branch.get("bank").getAsLong() + branch.get("pg").getAsLong());
            }
            list.add(row);
        }
        return list;
    }

    /**
     * A school web page. Its id, when present, is the app's utils.DataEncryption of
     * "userid:schoolid:scode:sessionid": the page names whom it is for.
     */
    private String webPage(String page, String query) {
        String title = "Page not found", body = "";
        for (JsonElement school : data.getAsJsonArray("schools")) {
            JsonObject pages = school.getAsJsonObject().getAsJsonObject("webpages");
            if (pages.has(page)) title = pages.get(page).getAsString() + " - " + str(school.getAsJsonObject(), "schoolName");
        }
        if (query != null && query.startsWith("id=")) {
            try {
                String[] id = decrypt(java.net.URLDecoder.decode(query.substring(3), "UTF-8"), "in.briraro.web").split(":");
                body = "<p>User " + id[0] + ", school " + id[1] + " (" + id[2] + "), session " + id[3] + "</p>";
            } catch (Exception e) {
                body = "<p>This link is not valid.</p>";
            }
        }
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** A profile photo (Base64 JPEG) of the person refid names; a new one replaces it. */
    private JsonObject image(JsonObject request, String newImage) {
        String key = "photo/" + str(request, "picturefor") + "/" + str(request, "refid");
        if (newImage != null) files.put(key, Base64.getMimeDecoder().decode(newImage));
        JsonObject reply = success("Success");
        reply.addProperty("varimage", files.containsKey(key) ? Base64.getEncoder().encodeToString(files.get(key)) : "");
        return reply;
    }

    // ---------------------------------------------------------------- sign-in and passwords

    private JsonObject school(String scode) {
        for (JsonElement school : data.getAsJsonArray("schools")) {
            if (str(school.getAsJsonObject(), "scode").equalsIgnoreCase(scode)) return school.getAsJsonObject();
        }
        return null;
    }

    private JsonObject user(String scode, String usertypeid, String id) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (str(user, "scode").equalsIgnoreCase(scode) && str(user, "usertypeid").equals(usertypeid)
                    && (str(user, "username").equalsIgnoreCase(id) || str(user, "globalid").equalsIgnoreCase(id))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject login(JsonObject request) {
        if (school(str(request, "scode")) == null) return failure("Invalid school code.");
        JsonObject user = user(str(request, "scode"), str(request, "usertypeid"), str(request, "username"));
        if (user == null || !str(user, "password").equals(str(request, "password"))) {
            return failure("User name or password is wrong.");
        }
        return signedIn(user);
    }

    /** The reply of a sign-in (v1/login, v1/validateOTP): the school, the user and a new token. */
    private JsonObject signedIn(JsonObject user) {
        JsonObject school = school(str(user, "scode"));
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        JsonObject reply = success("Login Success");
        for (String key : new String[]{"address", "photoGalleryUrl", "affiliationNo", "affiliationBoard", "phone", "website", "emailID",
                "schoolName", "logo", "appbackgroundurl", "schoolID", "sessionID"}) {
            reply.add(key, school.get(key));
        }
        reply.addProperty("isPGActive", school.get("isPGActive").getAsBoolean());
        for (String key : new String[]{"branchid", "courseid", "name", "loginid", "code", "refid", "globalid"}) {
            reply.add(key, user.get(key));
        }
        reply.addProperty("token", token);
        reply.add("menulist", school.getAsJsonObject("menus").get(str(user, "usertypeid")).deepCopy());
        reply.add("sessionlist", school.get("sessionlist").deepCopy());
        return reply;
    }

    private JsonObject forgetPassword(JsonObject request) {
        JsonArray students = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            String id = str(request, "userid");
            if (str(user, "scode").equalsIgnoreCase(str(request, "scode")) && str(user, "usertypeid").equals(str(request, "usertypeid"))
                    && (str(user, "username").equalsIgnoreCase(id) || str(user, "globalid").equalsIgnoreCase(id) || str(user, "phone").equals(id))) {
                JsonObject student = new JsonObject();
                student.add("studentName", user.get("name"));
                student.add("refid", user.get("refid"));
                student.add("globalid", user.get("globalid"));
                student.add("studentid", user.has("studentid") ? user.get("studentid") : user.get("refid"));
                students.add(student);
                otps.put(str(user, "globalid"), String.format("%06d", random.nextInt(1000000)));
            }
        }
        JsonObject reply = students.size() == 0 ? failure("No user with this id.") : success("OTP sent to your registered mobile number.");
        reply.add("studentData", students);
        return reply;
    }

    private JsonObject validateOTP(JsonObject request) {
        String globalid = str(request, "globalid");
        JsonObject user = user(str(request, "scode"), str(request, "usertypeid"), globalid);
        if (user == null || otps.get(globalid) == null || !otps.get(globalid).equals(str(request, "otp"))) {
            return failure("The OTP is not valid.");
        }
        return signedIn(user);
    }

    /**
     * A new password, sent encrypted as the app's utils.Encryption does with the session token as
     * the key; after an OTP the OTP must match too.
     */
    private JsonObject changePassword(JsonObject request, boolean withOtp) {
        JsonObject user = sessions.get(str(request, "token"));
        JsonObject reply = new JsonObject();
        if (user == null || (withOtp && !str(request, "otp").equals(otps.get(str(user, "globalid"))))) {
            reply.addProperty("respCode", "401");
            reply.addProperty("respStatus", "Your session has expired. Please try again.");
            return reply;
        }
        String password;
        try {
            password = decrypt(str(request, "newpwd"), str(request, "token"));
        } catch (Exception e) {
            reply.addProperty("respCode", "400");
            reply.addProperty("respStatus", "The password could not be read.");
            return reply;
        }
        user.addProperty("password", password);
        if (withOtp) otps.remove(str(user, "globalid"));
        reply.addProperty("respCode", "200");
        reply.addProperty("respStatus", "Your password has been changed.");
        return reply;
    }

    /** The inverse of the app's utils.Encryption.encryptData. */
    static String decrypt(String encrypted, String key) throws Exception {
        byte[] all = Base64.getDecoder().decode(encrypted);
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    private JsonObject userLoginData(JsonObject user) {
        JsonObject reply = success("Success");
        reply.addProperty("respCode", 200);
        reply.add("circularMessage", school(str(user, "scode")).get("circularMessage"));
        reply.add("bannerMessages", user.get("bannerMessages").deepCopy());
        reply.add("notiMessages", user.get("notiMessages").deepCopy());
        return reply;
    }

    // ---------------------------------------------------------------- plumbing

    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonObject success(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "true");
        reply.addProperty("respCode", 200);
        reply.addProperty("respStatus", message);
        return reply;
    }

    static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "false");
        reply.addProperty("respStatus", message);
        return reply;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
