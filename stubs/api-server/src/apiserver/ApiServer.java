/*
 * A small working replacement for the Merayog REST backend, which cannot be had here. Written from
 * the app's own requests (apiRequests/*, models/*), it keeps everything in memory: communities and
 * option lists come from a seed file, members, profiles, photos and shortlists only through the
 * API. Requests name their community in the "tenant-id" header and their member in
 * "USER-AUTH-TOKEN". Members log in and join per community; a token names its member in every
 * community, and what is listed, shown and created follows "tenant-id". It listens on loopback only.
 *
 * Run alone: ApiServer [port [seed file]] (defaults 3000 and stubs/api-server/seed.json).
 */
package apiserver;

import com.google.gson.Gson;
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    public static final String DEFAULT_SEED = "stubs/api-server/seed.json";
    static final int PAGE_SIZE = 10;
    static final String[] OPTION_LISTS = {"marital_statuses", "height_options", "states", "countries",
            "education_levels", "education_fields", "working_with_options", "working_as_options", "hiding_reasons"};
    /** Profile fields kept as sent; anything else in a profile body is left out. */
    static final String[] PROFILE_FIELDS = {"name", "gender", "address", "city", "state_id", "country_id", "pincode",
            "email", "mobile_no", "date_of_birth", "time_of_birth", "place_of_birth", "height_in_cms", "hobbies",
            "marital_status", "bots_noindex", "only_members", "education_level_id", "education_field_id",
            "other_education_details", "working_with_id", "working_as_id", "occupation_time_span",
            "other_work_details", "father_name", "grand_father_name", "siblings_info", "mother_name",
            "maternal_grand_father_name", "other_family_info", "references"};

    static class Member {
        long id, accountId;
        String firstName, lastName, email, password, provider, uid;
    }

    static class Profile {
        long id, accountId, userId, hidingReasonId;
        boolean hidden;
        JsonObject fields = new JsonObject();
        JsonObject gotra, partnerPreference;
        Photo photo;
    }

    static class Photo {
        long id;
        String contentType;
        byte[] bytes;
    }

    static class Shortlist {
        long id, userId, profileId;
        boolean expressInterest;
    }

    static class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final InetSocketAddress address;
    private HttpServer server;
    private final JsonObject seed;
    private final List<Member> members = new ArrayList<>();
    private final Map<String, Member> tokens = new HashMap<>();
    private final Map<Long, Profile> profiles = new LinkedHashMap<>();
    private final Map<Long, Photo> photos = new HashMap<>();
    private final Map<Long, Shortlist> shortlists = new LinkedHashMap<>();
    private long nextId = 1;

    public ApiServer(int port, String seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        server = HttpServer.create(address, 0);
        server.createContext("/", this::handle);
    }

    public static ApiServer start(int port, String seedFile) throws IOException {
        ApiServer apiServer = new ApiServer(port, seedFile);
        apiServer.server.start();
        return apiServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** Listens again after stop(), keeping what it holds, as a server that comes back up. */
    public void restart() throws IOException {
        server = HttpServer.create(address, 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        start(port, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("Merayog API replacement on http://localhost:" + port + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        exchange.getResponseHeaders().set("Connection", "close");
        try {
            route(exchange, exchange.getRequestMethod(), path, query, body);
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("error_message", e.getMessage());
            send(exchange, e.status, error);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject error = new JsonObject();
            error.addProperty("error_message", String.valueOf(e));
            send(exchange, 500, error);
        }
    }

    private void route(HttpExchange ex, String method, String path, Map<String, List<String>> query, byte[] body)
            throws IOException, ApiError {
        Matcher m = null;
        if (method.equals("GET") && path.equals("/accounts.json")) {
            JsonArray all = seed.getAsJsonArray("accounts");
            int page = page(query);
            JsonObject answer = new JsonObject();
            JsonArray accounts = new JsonArray();
            pageOf(all.asList(), page).forEach(accounts::add);
            answer.add("accounts", accounts);
            answer.addProperty("current_page", page);
            answer.addProperty("total_pages", totalPages(all.size()));
            send(ex, 200, answer);
        } else if (method.equals("GET") && path.equals("/generic_options")) {
            JsonObject answer = new JsonObject();
            for (String list : OPTION_LISTS) {
                answer.add(list, seed.get(list));
            }
            send(ex, 200, answer);
        } else if (method.equals("POST") && path.equals("/sessions")) {
            send(ex, 200, session(login(tenant(ex), json(body))));
        } else if (method.equals("POST") && path.equals("/users")) {
            send(ex, 200, session(join(tenant(ex), json(body))));
        } else if (method.equals("POST") && path.equals("/passwords")) {
            if (findMember(tenant(ex), string(json(body), "email")) == null) {
                throw new ApiError(404, "No member has this email");
            }
            send(ex, 200, new JsonObject());
        } else if (method.equals("GET") && (m = match("/(brides|grooms)\\.json", path)) != null) {
            Member user = user(ex);
            String gender = m.group(1).equals("brides") ? "Female" : "Male";
            List<Profile> found = new ArrayList<>();
            for (Profile profile : profiles.values()) {
                if (profile.accountId == tenant(ex) && profile.userId != user.id && !profile.hidden
                        && gender.equalsIgnoreCase(string(profile.fields, "gender")) && matches(profile, query)) {
                    found.add(profile);
                }
            }
            sendPage(ex, found, page(query), user);
        } else if (method.equals("GET") && path.equals("/profiles.json")) {
            Member user = user(ex);
            List<Profile> own = new ArrayList<>();
            for (Profile profile : profiles.values()) {
                if (profile.userId == user.id && profile.accountId == tenant(ex)) {
                    own.add(profile);
                }
            }
            sendPage(ex, own, page(query), user);
        } else if (method.equals("POST") && path.equals("/profiles")) {
            Member user = user(ex);
            JsonObject params = json(body).getAsJsonObject("profile");
            for (String required : new String[]{"name", "gender", "mobile_no", "date_of_birth"}) {
                if (string(params, required) == null) {
                    throw new ApiError(422, required.replace('_', ' ') + " can't be blank");
                }
            }
            Profile profile = new Profile();
            profile.id = nextId++;
            profile.accountId = tenant(ex);
            profile.userId = user.id;
            update(profile, params);
            profiles.put(profile.id, profile);
            send(ex, 200, render(profile, user, ex));
        } else if ((m = match("/profiles/(\\d+)\\.json", path)) != null && method.equals("GET")) {
            Member user = user(ex);
            Profile profile = profiles.get(Long.parseLong(m.group(1)));
            if (profile == null || profile.accountId != tenant(ex)) {
                throw new ApiError(404, "No such profile");
            }
            send(ex, 200, render(profile, user, ex));
        } else if (m != null && method.equals("PUT")) {
            Member user = user(ex);
            Profile profile = ownProfile(user, m.group(1));
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                storePhoto(profile, contentType, body);
            } else {
                update(profile, json(body).getAsJsonObject("profile"));
            }
            send(ex, 200, render(profile, user, ex));
        } else if (method.equals("PUT") && (m = match("/profiles/(\\d+)/(hide|unhide)\\.json", path)) != null) {
            Member user = user(ex);
            Profile profile = ownProfile(user, m.group(1));
            profile.hidden = m.group(2).equals("hide");
            if (profile.hidden) {
                JsonObject params = body.length > 0 ? json(body) : new JsonObject();
                profile.hidingReasonId = params.has("hiding_reason_id") ? params.get("hiding_reason_id").getAsLong() : 0;
            }
            send(ex, 200, render(profile, user, ex));
        } else if (method.equals("GET") && path.equals("/shortlists.json")) {
            Member user = user(ex);
            List<Shortlist> own = new ArrayList<>();
            for (Shortlist shortlist : shortlists.values()) {
                if (shortlist.userId == user.id && profiles.get(shortlist.profileId).accountId == tenant(ex)) {
                    own.add(shortlist);
                }
            }
            int page = page(query);
            JsonArray entries = new JsonArray();
            for (Shortlist shortlist : pageOf(own, page)) {
                entries.add(render(shortlist, user, ex));
            }
            sendPaged(ex, entries, page, own.size());
        } else if (method.equals("POST") && path.equals("/shortlists")) {
            Member user = user(ex);
            Profile profile = profiles.get(json(body).get("profile_id").getAsLong());
            if (profile == null || profile.accountId != tenant(ex)) {
                throw new ApiError(422, "No such profile");
            }
            if (shortlistOf(user, profile) != null) {
                throw new ApiError(422, "Profile is already shortlisted");
            }
            Shortlist shortlist = new Shortlist();
            shortlist.id = nextId++;
            shortlist.userId = user.id;
            shortlist.profileId = profile.id;
            shortlists.put(shortlist.id, shortlist);
            send(ex, 200, render(shortlist, user, ex));
        } else if ((m = match("/shortlists/(\\d+)\\.json", path)) != null && (method.equals("DELETE") || method.equals("PUT"))) {
            Member user = user(ex);
            Shortlist shortlist = shortlists.get(Long.parseLong(m.group(1)));
            if (shortlist == null || shortlist.userId != user.id) {
                throw new ApiError(422, "No such shortlist entry");
            }
            if (method.equals("DELETE")) {
                shortlists.remove(shortlist.id);
                send(ex, 200, new JsonObject());
            } else {
                shortlist.expressInterest = true;
                send(ex, 200, render(shortlist, user, ex));
            }
        } else if (method.equals("GET") && (m = match("/photos/(\\d+)/\\w+\\.jpg", path)) != null) {
            Photo photo = photos.get(Long.parseLong(m.group(1)));
            if (photo == null) {
                throw new ApiError(404, "No such photo");
            }
            ex.getResponseHeaders().set("Content-Type", photo.contentType);
            ex.sendResponseHeaders(200, photo.bytes.length);
            ex.getResponseBody().write(photo.bytes);
            ex.close();
        } else {
            throw new ApiError(404, "No route for " + method + " " + path);
        }
    }

    /* Members and sessions */

    private Member login(long accountId, JsonObject params) throws ApiError {
        String provider = string(params, "provider");
        if (provider == null) {
            Member member = findMember(accountId, string(params, "email"));
            if (member == null || member.password == null || !member.password.equals(string(params, "password"))) {
                throw new ApiError(401, "Invalid email or password");
            }
            return member;
        }
        String uid = string(params, "uid");
        if (uid == null || string(params, "user_access_token") == null) {
            throw new ApiError(401, "The " + provider + " sign-in carried no account");
        }
        for (Member member : members) {
            if (member.accountId == accountId && provider.equals(member.provider) && uid.equals(member.uid)) {
                return member;
            }
        }
        Member member = newMember(accountId);
        member.provider = provider;
        member.uid = uid;
        return member;
    }

    private Member join(long accountId, JsonObject params) throws ApiError {
        if (params.has("account_id")) {
            accountId = params.get("account_id").getAsLong();
        }
        String email = string(params, "email");
        if (email == null || string(params, "password") == null) {
            throw new ApiError(422, "Email and password can't be blank");
        }
        if (findMember(accountId, email) != null) {
            throw new ApiError(422, "Email has already been taken");
        }
        Member member = newMember(accountId);
        member.firstName = string(params, "first_name");
        member.lastName = string(params, "last_name");
        member.email = email;
        member.password = string(params, "password");
        return member;
    }

    private Member newMember(long accountId) {
        Member member = new Member();
        member.id = nextId++;
        member.accountId = accountId;
        members.add(member);
        return member;
    }

    private Member findMember(long accountId, String email) {
        for (Member member : members) {
            if (member.accountId == accountId && email != null && email.equalsIgnoreCase(member.email)) {
                return member;
            }
        }
        return null;
    }

    private JsonObject session(Member member) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, member);
        JsonObject user = new JsonObject();
        user.addProperty("id", member.id);
        user.addProperty("account_id", member.accountId);
        user.addProperty("first_name", member.firstName);
        user.addProperty("last_name", member.lastName);
        user.addProperty("email", member.email);
        JsonObject answer = new JsonObject();
        answer.add("user", user);
        answer.addProperty("authentication_token", token);
        return answer;
    }

    private long tenant(HttpExchange ex) throws ApiError {
        String tenant = ex.getRequestHeaders().getFirst("tenant-id");
        if (tenant == null) {
            throw new ApiError(401, "No community given");
        }
        return Long.parseLong(tenant);
    }

    private Member user(HttpExchange ex) throws ApiError {
        Member member = tokens.get(ex.getRequestHeaders().getFirst("USER-AUTH-TOKEN"));
        if (member == null) {
            throw new ApiError(401, "Please log in");
        }
        return member;
    }

    /* Profiles */

    private Profile ownProfile(Member user, String id) throws ApiError {
        Profile profile = profiles.get(Long.parseLong(id));
        if (profile == null || profile.userId != user.id) {
            throw new ApiError(422, "You can change only your own profiles");
        }
        return profile;
    }

    private void update(Profile profile, JsonObject params) {
        for (String field : PROFILE_FIELDS) {
            if (params.has(field)) {
                profile.fields.add(field, params.get(field));
            }
        }
        profile.gotra = nested(profile.gotra, params.getAsJsonObject("gotra_attributes"));
        profile.partnerPreference = nested(profile.partnerPreference, params.getAsJsonObject("partner_preference_attributes"));
    }

    private JsonObject nested(JsonObject kept, JsonObject sent) {
        if (sent == null) {
            return kept;
        }
        JsonObject result = kept == null ? new JsonObject() : kept;
        if (!result.has("id")) {
            result.addProperty("id", nextId++);
        }
        for (Map.Entry<String, JsonElement> entry : sent.entrySet()) {
            if (!entry.getKey().equals("id")) {
                result.add(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private boolean matches(Profile profile, Map<String, List<String>> query) {
        String name = first(query, "search[name]");
        if (name != null && !name.isEmpty() && !String.valueOf(string(profile.fields, "name")).toLowerCase(Locale.ROOT)
                .contains(name.toLowerCase(Locale.ROOT))) {
            return false;
        }
        if ("1".equals(first(query, "search[cover_photo_id]")) && profile.photo == null) {
            return false;
        }
        Integer age = age(string(profile.fields, "date_of_birth"));
        if (!inRange(age, first(query, "search[age_from]"), first(query, "search[age_to]"))) {
            return false;
        }
        int heightOrder = heightOrder(string(profile.fields, "height_in_cms"));
        if (!inRange(heightOrder < 0 ? null : heightOrder, heightOrderText(first(query, "search[height_from]")),
                heightOrderText(first(query, "search[height_to]")))) {
            return false;
        }
        return anyOf(query, "search[marital_status][]", profile.fields, "marital_status")
                && anyOf(query, "search[state_id][]", profile.fields, "state_id")
                && anyOf(query, "search[education_level_id][]", profile.fields, "education_level_id")
                && anyOf(query, "search[working_with_id][]", profile.fields, "working_with_id");
    }

    private static boolean inRange(Integer value, String from, String to) {
        boolean hasFrom = from != null && !from.isEmpty(), hasTo = to != null && !to.isEmpty();
        if (!hasFrom && !hasTo) {
            return true;
        }
        return value != null && (!hasFrom || value >= Integer.parseInt(from)) && (!hasTo || value <= Integer.parseInt(to));
    }

    private static boolean anyOf(Map<String, List<String>> query, String key, JsonObject fields, String field) {
        List<String> wanted = query.get(key);
        return wanted == null || wanted.isEmpty() || wanted.contains(string(fields, field));
    }

    private int heightOrder(String heightOptionId) {
        JsonArray heights = seed.getAsJsonArray("height_options");
        for (int i = 0; i < heights.size(); i++) {
            if (heights.get(i).getAsJsonObject().get("id").getAsString().equals(heightOptionId)) {
                return i;
            }
        }
        return -1;
    }

    private String heightOrderText(String heightOptionId) {
        return heightOptionId == null || heightOptionId.isEmpty() ? null : String.valueOf(heightOrder(heightOptionId));
    }

    /** The app sends dates as yyyy-M-d, unpadded. */
    static Integer age(String dateOfBirth) {
        if (dateOfBirth == null) {
            return null;
        }
        String[] parts = dateOfBirth.split("-");
        LocalDate born = LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        return Period.between(born, LocalDate.now()).getYears();
    }

    private String optionName(String list, String id) {
        for (JsonElement option : seed.getAsJsonArray(list)) {
            if (option.getAsJsonObject().get("id").getAsString().equals(id)) {
                return option.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    private JsonObject render(Profile profile, Member viewer, HttpExchange ex) {
        JsonObject out = profile.fields.deepCopy();
        out.addProperty("id", profile.id);
        out.addProperty("user_id", profile.userId);
        out.addProperty("hidden", profile.hidden);
        out.addProperty("hiding_reason_id", profile.hidingReasonId);
        out.addProperty("height_in_cms", optionName("height_options", string(profile.fields, "height_in_cms")));
        Integer age = age(string(profile.fields, "date_of_birth"));
        out.addProperty("age", age == null ? null : String.valueOf(age));
        if (!out.has("references")) {
            out.add("references", new JsonArray());
        }
        if (profile.gotra != null) {
            out.add("gotra", profile.gotra);
            out.addProperty("caste_or_gotra", string(profile.gotra, "father_gotra"));
        }
        if (profile.partnerPreference != null) {
            JsonObject preference = profile.partnerPreference.deepCopy();
            String min = string(preference, "min_age"), max = string(preference, "max_age");
            if (min != null || max != null) {
                preference.addProperty("age", (min == null ? "" : min) + " - " + (max == null ? "" : max));
            }
            out.add("partner_preference", preference);
        }
        JsonArray photoList = new JsonArray();
        if (profile.photo != null) {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/photos/" + profile.photo.id + "/";
            JsonObject url = new JsonObject();
            for (String size : new String[]{"thumb", "medium", "large"}) {
                url.addProperty(size, base + size + ".jpg");
            }
            JsonObject image = new JsonObject();
            image.addProperty("id", profile.photo.id);
            image.add("url", url);
            photoList.add(image);
            out.add("profile_image", image);
            out.addProperty("profile_image_url", url.get("medium").getAsString());
        }
        out.add("photos", photoList);
        Shortlist shortlist = shortlistOf(viewer, profile);
        out.addProperty("shortlisted", shortlist == null ? 0 : shortlist.id);
        return out;
    }

    private Shortlist shortlistOf(Member user, Profile profile) {
        for (Shortlist shortlist : shortlists.values()) {
            if (shortlist.userId == user.id && shortlist.profileId == profile.id) {
                return shortlist;
            }
        }
        return null;
    }

    private JsonObject render(Shortlist shortlist, Member viewer, HttpExchange ex) {
        JsonObject out = new JsonObject();
        out.addProperty("id", shortlist.id);
        out.addProperty("profile_id", shortlist.profileId);
        out.addProperty("user_id", shortlist.userId);
        out.addProperty("express_interest", shortlist.expressInterest);
        out.add("profile", render(profiles.get(shortlist.profileId), viewer, ex));
        return out;
    }

    /* The multipart PUT of ImageUploadRequest: the file part "profile[photos][]" becomes the profile's image */
    private void storePhoto(Profile profile, String contentType, byte[] body) throws ApiError {
        byte[] boundary = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"profile[photos][]\"")) {
                Photo photo = new Photo();
                photo.id = nextId++;
                photo.contentType = "image/jpeg";
                Matcher type = Pattern.compile("Content-Type: *([^\\r\\n;]+)", Pattern.CASE_INSENSITIVE).matcher(headers);
                if (type.find() && !type.group(1).endsWith("*")) {
                    photo.contentType = type.group(1);
                }
                int from = headersEnd + 4, to = next - 2;
                photo.bytes = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
                if (photo.bytes.length == 0) {
                    throw new ApiError(422, "The photo is empty");
                }
                photos.put(photo.id, photo);
                profile.photo = photo;
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /* Paging, parsing and answering */

    private void sendPage(HttpExchange ex, List<Profile> list, int page, Member viewer) throws IOException {
        JsonArray items = new JsonArray();
        for (Profile profile : pageOf(list, page)) {
            items.add(render(profile, viewer, ex));
        }
        sendPaged(ex, items, page, list.size());
    }

    private void sendPaged(HttpExchange ex, JsonArray items, int page, int total) throws IOException {
        ex.getResponseHeaders().set("Current-Page", String.valueOf(page));
        ex.getResponseHeaders().set("Total-Pages", String.valueOf(totalPages(total)));
        send(ex, 200, items);
    }

    private static int totalPages(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /** The entries of one page, pages counted from 1. */
    private static <T> List<T> pageOf(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static int page(Map<String, List<String>> query) {
        String page = first(query, "page");
        return page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values == null ? null : values.get(0);
    }

    private static JsonObject json(byte[] body) throws ApiError {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "The body is not a JSON object");
        }
    }

    private static Map<String, List<String>> parseQuery(String rawQuery) {
        Map<String, List<String>> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                String[] kv = pair.split("=", 2);
                query.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, JsonElement answer) throws IOException {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
