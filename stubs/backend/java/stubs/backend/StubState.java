/*
 * Stand-in for the app's backend, for local runs and tests only (not production code).
 * In-memory state loaded from seed.json, and the rules the endpoints apply: tokens, OTP codes,
 * registration, driver status, delivery transitions and stop sequence, earnings, cash,
 * notifications, chat and route ordering. Not thread-safe by itself: StubBackend holds this
 * object's lock around every call.
 */
package stubs.backend;

import com.google.gson.*;
import java.io.IOException;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;

/**
 * Keeps all records in plain maps and lists of Gson objects built from the seed file. The
 * constructor turns the seed's relative minutes_ago/days_ago offsets into absolute UTC times, then
 * renumbers each driver's open stops. Request methods read or change those rows in place, and
 * refuse bad input by throwing ApiError with an HTTP status and error code. Keys starting with an
 * underscore hold internal data such as the order brief, customer and proof, and pub strips them
 * from answers. A status transition, going online, or a route request with a position reruns
 * renumber. stamp hands out strictly increasing times, which the before cursors of notifications
 * and messages page on.
 */
final class StubState {

    /** A refused request: the HTTP status plus the envelope's error code and message. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    record Photo(String type, byte[] bytes) {}
    record Session(String userId, long expiresAtMillis) {}
    record Otp(String code, long expiresAtMillis) {}
    record Leg(JsonObject stop, double km) {}

    static final double SPEED_KMH = 30.0;
    static final long OTP_TTL_SECONDS = 300;
    /** Open stops get a sequence position (the same set as the app's "active" filter). */
    static final Set<String> OPEN = Set.of("assigned", "accepted", "picked_up", "in_transit");
    /** action -> {statuses it is allowed from, status it leads to, time key it stamps}; 409 otherwise. */
    static final Map<String, String[]> TRANSITIONS = Map.of(
            "accept", new String[] {"assigned", "accepted", "accepted_at"},
            "reject", new String[] {"assigned", "cancelled", "cancelled_at"},
            "pickup", new String[] {"accepted", "picked_up", "picked_up_at"},
            "complete", new String[] {"picked_up,in_transit", "delivered", "delivered_at"},
            "fail", new String[] {"picked_up,in_transit", "failed", null});
    /** New status -> notification type; keys are notif_<type>_title / notif_<type>_body. */
    static final Map<String, String> NOTIFY = Map.of("assigned", "order_assigned", "accepted", "order_confirmed",
            "cancelled", "order_cancelled", "picked_up", "order_in_transit", "delivered", "order_delivered", "failed", "order_cancelled");
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    final long accessTtlSeconds;
    final SecureRandom random = new SecureRandom();
    final Map<String, JsonObject> users = new LinkedHashMap<>(), drivers = new LinkedHashMap<>(), assignments = new LinkedHashMap<>();
    final List<JsonObject> earnings = new ArrayList<>(), cash = new ArrayList<>(), notifications = new ArrayList<>(),
            conversations = new ArrayList<>(), messages = new ArrayList<>(), payouts = new ArrayList<>();
    /** driver id -> last fix. */
    final Map<String, JsonObject> locations = new HashMap<>();
    final Map<String, Session> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, Otp> otps = new HashMap<>();
    final Map<String, Photo> photos = new HashMap<>();
    final double depotLat, depotLng;
    final String currency;
    long nextId = 1000;
    Instant lastStamp = Instant.EPOCH;

    StubState(Path seed, long accessTtlSeconds) throws IOException {
        this.accessTtlSeconds = accessTtlSeconds;
        JsonObject s = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
        depotLat = s.getAsJsonArray("depot").get(0).getAsDouble();
        depotLng = s.getAsJsonArray("depot").get(1).getAsDouble();
        currency = s.get("currency").getAsString();
        for (JsonObject u : rows(s, "users")) users.put(str(u, "id"), u);
        for (JsonObject d : rows(s, "drivers")) drivers.put(str(d, "id"), d);
        for (JsonObject a : rows(s, "deliveries")) loadDelivery(a);
        for (JsonObject e : rows(s, "earnings")) {
            Instant t = seedTime(e);
            e.addProperty("period_date", localDate(t));
            e.addProperty("created_at", iso(t));
            e.addProperty("currency", currency);
            JsonElement paid = e.remove("paid_days_ago");
            if (paid != null) e.addProperty("paid_at", iso(ago(paid.getAsDouble() * 1440)));
            earnings.add(e);
        }
        for (JsonObject p : rows(s, "payouts")) {
            Instant t = seedTime(p);
            put(p, "paid_at", iso(t), "period_start", localDate(t.minus(Duration.ofDays(p.remove("period_days").getAsLong()))),
                    "period_end", localDate(t.minus(Duration.ofDays(1))), "currency", currency);
            payouts.add(p);
        }
        for (JsonObject c : rows(s, "cash")) {
            c.addProperty("created_at", iso(seedTime(c)));
            c.addProperty("currency", currency);
            cash.add(c);
        }
        for (JsonObject c : rows(s, "conversations")) {
            c.addProperty("created_at", iso(seedTime(c)));
            for (JsonObject m : rows(c, "messages")) {
                m.addProperty("conversation_id", str(c, "id"));
                m.addProperty("created_at", iso(seedTime(m)));
                messages.add(m);
            }
            c.remove("messages");
            conversations.add(c);
        }
        for (String driverId : drivers.keySet()) renumber(driverId);
    }

    /** A seed delivery becomes an assignment (the API's keys) plus its order brief, kept under "_brief". */
    void loadDelivery(JsonObject a) {
        double m = minutes(a);
        JsonArray p = a.remove("pickup").getAsJsonArray(), d = a.remove("dropoff").getAsJsonArray();
        double km = km(p.get(0).getAsDouble(), p.get(1).getAsDouble(), d.get(0).getAsDouble(), d.get(1).getAsDouble());
        put(a, "pickup_latitude", p.get(0), "pickup_longitude", p.get(1), "dropoff_latitude", d.get(0), "dropoff_longitude", d.get(1),
                "distance_km", round2(km), "duration_minutes", eta(km), "currency", currency, "created_at", iso(ago(m + 5)));
        // The steps the seed status implies, a few minutes apart.
        String st = str(a, "status");
        List<String> done = List.of("accepted", "picked_up", "in_transit", "delivered", "failed");
        if (!"pending".equals(st)) a.addProperty("assigned_at", iso(ago(m)));
        if (done.contains(st)) a.addProperty("accepted_at", iso(ago(m - 3)));
        if (done.indexOf(st) >= 1) a.addProperty("picked_up_at", iso(ago(m - 10)));
        if ("delivered".equals(st)) a.addProperty("delivered_at", iso(ago(m - 30)));
        if ("cancelled".equals(st)) a.addProperty("cancelled_at", iso(ago(m - 3)));
        JsonElement w = a.remove("window");
        if (w != null) put(a, "delivery_window_start", iso(Instant.now().plusSeconds(w.getAsJsonArray().get(0).getAsLong() * 60)),
                "delivery_window_end", iso(Instant.now().plusSeconds(w.getAsJsonArray().get(1).getAsLong() * 60)));
        JsonObject c = a.remove("customer").getAsJsonObject();
        int returnable = 0, expected = 0;
        for (JsonObject i : rows(a, "items")) if (i.get("returnable").getAsBoolean()) returnable += i.get("quantity").getAsInt();
        JsonArray breakdown = new JsonArray();
        for (JsonObject r : a.has("empties") ? rows(a, "empties") : List.<JsonObject>of()) {
            expected += r.get("quantity").getAsInt();
            breakdown.add(obj("order_number", str(r, "order_number"), "quantity", r.get("quantity"), "delivered_at", iso(seedTime(r))));
        }
        put(a, "customer_phone", str(c, "phone"), "returnable_units", returnable, "_customer", c);
        a.add("_brief", obj("order_number", str(a, "order_number"), "customer_name", str(c, "name"), "customer_phone", str(c, "phone"),
                "address_label", take(a, "address_label"), "address_text", take(a, "address_text"),
                "delivery_instructions", take(a, "instructions"), "cod_amount", a.get("cod_amount"), "returnable_units", returnable,
                "expected_empties", expected, "expected_breakdown", breakdown, "items", a.remove("items")));
        for (String k : new String[] {"empties", "minutes_ago", "days_ago"}) a.remove(k);
        assignments.put(str(a, "id"), a);
        JsonObject driver = drivers.get(String.valueOf(str(a, "driver_id")));
        if (driver != null) {
            JsonObject n = notify(driver, a, "assigned", iso(ago(m)));
            if (!"assigned".equals(st)) n.addProperty("read_at", iso(ago(m - 1)));
        }
    }

    // ── Auth ─────────────────────────────────────────────────────────────────

    JsonObject requestOtp(JsonObject b) {
        String phone = trim(str(b, "phone"));
        if (phone == null || !phone.matches("\\+\\d{8,15}")) throw err(400, "INVALID_PHONE", "Phone must be in international form");
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(phone, new Otp(code, System.currentTimeMillis() + OTP_TTL_SECONDS * 1000));
        // The log stands in for the SMS gateway.
        System.out.println("[stub-backend] OTP for " + phone + ": " + code);
        return obj("expires_in", OTP_TTL_SECONDS);
    }

    /** A code is good once, within OTP_TTL_SECONDS; a phone with no account gets a new plain user (is_new). */
    JsonObject verifyOtp(JsonObject b) {
        String phone = trim(str(b, "phone")), code = trim(str(b, "code"));
        Otp otp = phone == null ? null : otps.get(phone);
        if (otp == null || !otp.code().equals(code) || otp.expiresAtMillis() < System.currentTimeMillis()) {
            throw err(400, "INVALID_OTP", "The code is wrong or has expired");
        }
        otps.remove(phone);
        JsonObject u = find(users.values(), "phone", phone);
        if (u != null) return signedIn(u, false);
        String country = str(b, "country_code");
        return signedIn(addUser(obj("phone", phone, "country_code", country == null ? "AF" : country, "language", "en", "role", "customer")), true);
    }

    /**
     * Error codes, in the order checked: INVALID_EMAIL (400), PASSWORD_TOO_SHORT (400, under 8
     * characters), INVALID_DETAILS (400, blank name or phone not "+" and 8-15 digits),
     * EMAIL_TAKEN (409), PHONE_TAKEN (409).
     */
    JsonObject register(JsonObject b) {
        String email = trim(str(b, "email")), password = str(b, "password"), name = trim(str(b, "display_name"));
        String phone = trim(str(b, "phone")), role = trim(str(b, "role"));
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw err(400, "INVALID_EMAIL", "Email address is not valid");
        if (password == null || password.length() < 8) throw err(400, "PASSWORD_TOO_SHORT", "Password must be at least 8 characters");
        if (name == null || name.isEmpty() || phone == null || !phone.matches("\\+\\d{8,15}")) {
            throw err(400, "INVALID_DETAILS", "A name and a full international phone number are required");
        }
        if (userByEmail(email) != null) throw err(409, "EMAIL_TAKEN", "This email is already registered");
        if (find(users.values(), "phone", phone) != null) throw err(409, "PHONE_TAKEN", "This phone number is already registered");
        return signedIn(addUser(obj("email", email, "password", password, "full_name", name, "phone", phone, "country_code",
                str(b, "country_code"), "language", str(b, "locale"), "role", role == null ? "customer" : role)), true);
    }

    JsonObject loginEmail(JsonObject b) {
        JsonObject u = userByEmail(trim(str(b, "email")));
        if (u == null || !Objects.equals(str(u, "password"), str(b, "password"))) {
            throw err(401, "INVALID_CREDENTIALS", "Invalid email or password");
        }
        return signedIn(u, false);
    }

    /** Swaps a known refresh token for a new pair; the old refresh token stops working. */
    JsonObject refresh(JsonObject b) {
        String userId = refreshTokens.remove(String.valueOf(str(b, "refresh_token")));
        if (userId == null) throw err(401, "INVALID_REFRESH_TOKEN", "Refresh token is unknown or revoked");
        return tokens(userId);
    }

    /** The user behind an "Authorization: Bearer" header; 401 when missing, unknown or expired. */
    String authenticate(String header) {
        Session s = header != null && header.startsWith("Bearer ") ? accessTokens.get(header.substring(7).trim()) : null;
        if (s == null) throw err(401, "UNAUTHORIZED", "Missing or invalid access token");
        if (s.expiresAtMillis() < System.currentTimeMillis()) throw err(401, "TOKEN_EXPIRED", "Access token has expired");
        return s.userId();
    }

    JsonObject signedIn(JsonObject u, boolean isNew) {
        return obj("is_new", isNew, "tokens", tokens(str(u, "id")),
                "user", pick(u, "id", "phone", "email", "full_name", "avatar_url", "language", "country_code", "role"));
    }

    /** Random opaque tokens; expires_at is the access token's end in unix seconds. */
    JsonObject tokens(String userId) {
        String access = token(), refresh = token();
        // The token lives its whole lifetime; expires_at is that end rounded down to the second.
        long endMillis = System.currentTimeMillis() + accessTtlSeconds * 1000, expiresAt = endMillis / 1000;
        accessTokens.put(access, new Session(userId, endMillis));
        refreshTokens.put(refresh, userId);
        return obj("access_token", access, "refresh_token", refresh, "expires_at", expiresAt);
    }

    JsonObject addUser(JsonObject u) {
        u.addProperty("id", newId("u"));
        users.put(str(u, "id"), u);
        return u;
    }

    /** An empty token clears the stored one (sign-out). */
    JsonObject updatePushToken(String userId, JsonObject b) {
        String token = trim(str(b, "fcm_token"));
        if (token == null || token.isEmpty()) users.get(userId).remove("push_token");
        else users.get(userId).addProperty("push_token", token);
        return obj("status", "ok");
    }

    // ── Driver ───────────────────────────────────────────────────────────────

    JsonObject profile(String userId) {
        JsonObject p = pick(driverOf(userId), "id", "user_id", "vehicle_type", "vehicle_plate", "status", "country_code", "rating",
                "total_deliveries", "is_verified", "is_active"), u = users.get(userId);
        return put(p, "name", u.get("full_name"), "phone", u.get("phone"), "email", u.get("email"));
    }

    /** Creates an unverified driver profile for the user; applying again answers the existing one. */
    JsonObject apply(String userId, JsonObject b) {
        if (find(drivers.values(), "user_id", userId) == null) {
            String city = trim(str(b, "city")), vehicle = trim(str(b, "vehicle_type"));
            if (city == null || city.isEmpty() || vehicle == null || vehicle.isEmpty()) {
                throw err(400, "INVALID_DETAILS", "City and vehicle type are required");
            }
            JsonObject u = users.get(userId), d = obj("id", newId("d"), "user_id", userId, "city", city, "vehicle_type", vehicle,
                    "vehicle_plate", "", "status", "offline", "country_code", str(u, "country_code"), "rating", 0.0, "rating_count", 0,
                    "total_deliveries", 0, "is_verified", false, "is_active", true);
            drivers.put(str(d, "id"), d);
            u.addProperty("role", "driver");
        }
        return profile(userId);
    }

    /** 404 for a non-driver; 403 for a suspended or not verified driver, who may only go offline. */
    JsonObject setStatus(String userId, JsonObject b) {
        JsonObject d = driverOf(userId);
        String status = trim(str(b, "status"));
        if (!Set.of("online", "offline", "on_break", "delivering").contains(String.valueOf(status))) {
            throw err(400, "INVALID_STATUS", "Unknown driver status");
        }
        if (!d.get("is_active").getAsBoolean()) throw err(403, "ACCOUNT_SUSPENDED", "Driver account is suspended");
        if (!"offline".equals(status) && !d.get("is_verified").getAsBoolean()) {
            throw err(403, "DRIVER_NOT_VERIFIED", "Driver is not verified yet");
        }
        d.addProperty("status", status);
        // Going online hands the driver the unassigned ("pending", no driver) orders.
        if ("online".equals(status)) {
            for (JsonObject a : assignments.values()) {
                if (!"pending".equals(str(a, "status")) || a.has("driver_id")) continue;
                put(a, "driver_id", str(d, "id"), "status", "assigned", "assigned_at", stamp());
                notify(d, a, "assigned", null);
            }
            renumber(str(d, "id"));
        }
        return obj("status", status);
    }

    JsonObject updateLocation(String userId, JsonObject b) {
        if (!b.has("latitude") || !b.has("longitude")) throw err(400, "INVALID_LOCATION", "latitude and longitude are required");
        locations.put(str(driverOf(userId), "id"), put(pick(b, "latitude", "longitude", "speed", "heading", "order_id", "timestamp"), "received_at", stamp()));
        return obj("status", "ok");
    }

    /**
     * Ends live tracking: the last fix stays (stops are ordered from it) but is marked offline until
     * a new one comes. The driver's status is the status endpoint's (the app sends this on a break too).
     */
    JsonObject goOffline(String userId) {
        JsonObject loc = locations.get(str(driverOf(userId), "id"));
        if (loc != null) loc.addProperty("offline", true);
        return obj("status", "offline");
    }

    /** By driver id or by the driver's user id. */
    JsonObject rating(String id) {
        JsonObject d = drivers.containsKey(id) ? drivers.get(id) : find(drivers.values(), "user_id", id);
        if (d == null) throw err(404, "NOT_FOUND", "Driver not found");
        return obj("driver_id", str(d, "id"), "rating", d.get("rating"), "count", d.get("rating_count"));
    }

    // ── Assignments ──────────────────────────────────────────────────────────

    /** Open stops by sequence, then the closed ones newest first; paging goes into [meta]. */
    JsonArray assignments(String userId, int page, int perPage, JsonObject meta) {
        List<JsonObject> list = mine(driverOf(userId));
        list.sort(Comparator.comparingInt(StubState::sequence).thenComparing(a -> str(a, "created_at"), Comparator.reverseOrder()));
        page = Math.max(1, page);
        perPage = Math.max(1, Math.min(200, perPage));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(list.size(), page * perPage); i++) out.add(pub(list.get(i)));
        put(meta, "page", page, "per_page", perPage, "total", list.size(), "total_pages", (list.size() + perPage - 1) / perPage);
        return out;
    }

    JsonObject assignment(String userId, String id) {
        return pub(own(driverOf(userId), id));
    }

    JsonObject brief(String userId, String id) {
        return own(driverOf(userId), id).getAsJsonObject("_brief").deepCopy();
    }

    /** accept / reject / pickup / complete / fail, each only from the statuses TRANSITIONS allows (409 otherwise). */
    JsonObject transition(String userId, String id, String action, JsonObject b) {
        JsonObject d = driverOf(userId), a = own(d, id);
        String[] rule = TRANSITIONS.get(action);
        if (!Arrays.asList(rule[0].split(",")).contains(str(a, "status"))) {
            throw err(409, "INVALID_TRANSITION", "Cannot " + action + " a delivery that is " + str(a, "status"));
        }
        if (action.equals("fail")) {
            String reason = trim(str(b, "reason"));
            if (reason == null || reason.isEmpty()) throw err(400, "INVALID_REASON", "A reason is required");
            put(a, "_fail_reason", reason, "_fail_note", str(b, "note"));
        }
        if (action.equals("reject")) a.addProperty("_reject_reason", str(b, "reason"));
        if (action.equals("complete")) complete(d, a, b.get("proof") instanceof JsonObject p ? p : null);
        a.addProperty("status", rule[1]);
        if (rule[2] != null) a.addProperty(rule[2], stamp());
        notify(d, a, rule[1], null);
        renumber(str(d, "id"));
        return obj("id", id, "status", rule[1]);
    }

    /** Stores the proof, books the earning (and tip) and, when cash was taken, a cash record. */
    void complete(JsonObject d, JsonObject a, JsonObject proof) {
        if (proof == null) throw err(400, "INVALID_PROOF", "proof is required");
        for (String k : new String[] {"bottles_delivered", "bottles_collected", "cash_collected"}) {
            if (num(proof, k) < 0) throw err(400, "INVALID_PROOF", k + " cannot be negative");
        }
        a.add("_proof", proof.deepCopy());
        for (String k : new String[] {"photo_url", "recipient_name", "notes", "bottles_delivered", "bottles_collected", "cash_collected"}) {
            if (proof.has(k)) a.add(k.equals("photo_url") ? "proof_photo_url" : k, proof.get(k));
        }
        String now = stamp(), number = str(a, "order_number");
        long fee = (long) num(a, "earnings"), tip = (long) num(a, "tip"), taken = (long) num(proof, "cash_collected");
        if (fee > 0) earnings.add(earning(d, a, "delivery", fee, "Delivery " + number, now));
        if (tip > 0) earnings.add(earning(d, a, "tip", tip, "Tip " + number, now));
        if (taken > 0) cash.add(obj("id", newId("cash"), "driver_id", str(d, "id"), "order_id", str(a, "order_id"),
                "order_number", number, "amount", taken, "currency", currency, "status", "collected", "created_at", now));
        d.addProperty("total_deliveries", d.get("total_deliveries").getAsInt() + 1);
    }

    JsonObject earning(JsonObject d, JsonObject a, String type, long amount, String text, String now) {
        return obj("id", newId("e"), "driver_id", str(d, "id"), "assignment_id", str(a, "id"), "type", type, "amount", amount,
                "currency", currency, "description", text, "status", "pending", "period_date", LocalDate.now().toString(), "created_at", now);
    }

    String storePhoto(String userId, String id, String type, byte[] bytes) {
        own(driverOf(userId), id);
        String name = token().substring(0, 16) + (type.contains("png") ? ".png" : ".jpg");
        photos.put(name, new Photo(type, bytes));
        return name;
    }

    /**
     * Renumbers the driver's open stops 1..n by nearest neighbour over their drop-off points from
     * the last known position (the depot before any fix), with each stop's leg distance/ETA;
     * closed stops lose theirs.
     */
    void renumber(String driverId) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject a : assignments.values()) {
            if (!driverId.equals(str(a, "driver_id"))) continue;
            if (OPEN.contains(str(a, "status"))) open.add(a);
            else for (String k : new String[] {"sequence_position", "leg_distance_km", "leg_eta_minutes"}) a.remove(k);
        }
        open.sort(Comparator.comparingInt(StubState::sequence));
        JsonObject at = locations.get(driverId);
        int seq = 1;
        for (Leg leg : nearest(at == null ? depotLat : num(at, "latitude"), at == null ? depotLng : num(at, "longitude"),
                open, "dropoff_latitude", "dropoff_longitude")) {
            put(leg.stop(), "sequence_position", seq++, "leg_distance_km", round2(leg.km()), "leg_eta_minutes", eta(leg.km()));
        }
    }

    /**
     * Orders the given stops by nearest neighbour from the driver; the position also becomes the driver's last fix.
     * (0, 0) is the app's "no position": the stops are ordered from the last fix (the depot before any) and it stays.
     */
    JsonObject optimize(String userId, JsonObject b) {
        if (!b.has("driver_lat") || !b.has("driver_lng")) throw err(400, "INVALID_ROUTE", "driver_lat and driver_lng are required");
        double lat = num(b, "driver_lat"), lng = num(b, "driver_lng"), total = 0;
        JsonObject d = find(drivers.values(), "user_id", userId);
        boolean noPosition = lat == 0 && lng == 0;
        if (noPosition) {
            JsonObject at = d == null ? null : locations.get(str(d, "id"));
            lat = at == null ? depotLat : num(at, "latitude");
            lng = at == null ? depotLng : num(at, "longitude");
        }
        List<JsonObject> stops = b.get("deliveries") instanceof JsonArray list ? rows(list) : List.of();
        JsonArray route = new JsonArray();
        int minutes = 0;
        for (Leg leg : nearest(lat, lng, stops, "lat", "lng")) {
            JsonObject s = leg.stop();
            route.add(obj("assignment_id", str(s, "assignment_id"), "sequence", route.size() + 1, "lat", s.get("lat"), "lng", s.get("lng"),
                    "distance_km", round2(leg.km()), "eta_min", eta(leg.km())));
            total += leg.km();
            minutes += eta(leg.km());
        }
        if (d != null && !noPosition) {
            locations.put(str(d, "id"), obj("latitude", lat, "longitude", lng, "received_at", stamp()));
            renumber(str(d, "id"));
        }
        return obj("route", route, "total_km", round2(total), "estimated_min", minutes);
    }

    // ── Money ────────────────────────────────────────────────────────────────

    /** Earnings whose period_date lies in [from, to]; either bound optional, dates or date-times. */
    JsonObject earnings(String userId, String from, String to) {
        String driverId = str(driverOf(userId), "id");
        String lo = from == null || from.length() < 10 ? "" : from.substring(0, 10), hi = to == null || to.length() < 10 ? "~" : to.substring(0, 10);
        long pending = 0, paid = 0;
        JsonArray out = new JsonArray();
        for (JsonObject e : newest(earnings, "created_at", e -> driverId.equals(str(e, "driver_id"))
                && str(e, "period_date").compareTo(lo) >= 0 && str(e, "period_date").compareTo(hi) <= 0)) {
            out.add(e.deepCopy());
            if ("paid".equals(str(e, "status"))) paid += (long) num(e, "amount");
            else pending += (long) num(e, "amount");
        }
        return obj("earnings", out, "total_pending", pending, "total_paid", paid);
    }

    JsonArray payouts(String userId) {
        String driverId = str(driverOf(userId), "id");
        JsonArray out = new JsonArray();
        newest(payouts, "paid_at", p -> driverId.equals(str(p, "driver_id"))).forEach(p -> out.add(p.deepCopy()));
        return out;
    }

    /** Items newest first; totals by status: collected (held), reconciled, deposited. */
    JsonObject cashCollections(String userId) {
        String driverId = str(driverOf(userId), "id");
        Map<String, Long> totals = new HashMap<>();
        JsonArray items = new JsonArray();
        for (JsonObject c : newest(cash, "created_at", c -> driverId.equals(str(c, "driver_id")))) {
            items.add(c.deepCopy());
            totals.merge(str(c, "status"), (long) num(c, "amount"), Long::sum);
        }
        return obj("items", items, "held_total", totals.getOrDefault("collected", 0L),
                "reconciled_total", totals.getOrDefault("reconciled", 0L), "deposited_total", totals.getOrDefault("deposited", 0L));
    }

    // ── Notifications ────────────────────────────────────────────────────────

    /** Adds a notification for the driver, stamped now unless [at] (seed history) is given. */
    JsonObject notify(JsonObject driver, JsonObject a, String status, String at) {
        String type = NOTIFY.get(status), userId = str(driver, "user_id");
        JsonObject n = obj("id", newId("n"), "user_id", userId, "type", type, "title_key", "notif_" + type + "_title",
                "body_key", "notif_" + type + "_body", "order_id", str(a, "order_id"), "created_at", at == null ? stamp() : at,
                "params", obj("order_id", str(a, "order_id"), "order_number", str(a, "order_number"), "status", status));
        notifications.add(n);
        return n;
    }

    /** Newest first, created before [before] (a created_at time or a notification id), at most [limit]. */
    JsonObject notifications(String userId, int limit, String before) {
        String bound = bound(before, notifications);
        JsonArray items = new JsonArray();
        newest(notifications, "created_at", n -> userId.equals(str(n, "user_id")) && (bound == null || str(n, "created_at").compareTo(bound) < 0))
                .stream().limit(Math.max(1, Math.min(100, limit))).forEach(n -> items.add(n.deepCopy()));
        return obj("items", items, "unread_count", unread(userId));
    }

    /** Marks one notification (id) or all of them (id null) read. */
    JsonObject markRead(String userId, String id) {
        int marked = 0;
        boolean found = id == null;
        for (JsonObject n : notifications) {
            if (!userId.equals(str(n, "user_id")) || id != null && !id.equals(str(n, "id"))) continue;
            found = true;
            if (!n.has("read_at")) {
                n.addProperty("read_at", stamp());
                marked++;
            }
        }
        if (!found) throw err(404, "NOT_FOUND", "Notification not found");
        return obj("marked", marked, "unread_count", unread(userId));
    }

    int unread(String userId) {
        return (int) notifications.stream().filter(n -> userId.equals(str(n, "user_id")) && !n.has("read_at")).count();
    }

    // ── Chat ─────────────────────────────────────────────────────────────────

    JsonObject conversations(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : conversations) if (userId.equals(str(c, "user_id"))) list.add(conversationOut(c, userId));
        JsonArray out = new JsonArray();
        newest(list, "last_message_time", c -> true).forEach(out::add);
        return obj("conversations", out);
    }

    /** Newest first (the app reverses them), created before [before] (a time or a message id), at most [limit]. */
    JsonObject messages(String userId, String conversationId, int limit, String before) {
        conversation(userId, conversationId);
        String bound = bound(before, messages);
        JsonArray out = new JsonArray();
        newest(messages, "created_at", m -> conversationId.equals(str(m, "conversation_id")) && (bound == null || str(m, "created_at").compareTo(bound) < 0))
                .stream().limit(Math.max(1, Math.min(100, limit))).forEach(m -> out.add(m.deepCopy()));
        return obj("messages", out);
    }

    /** Opens a conversation; a subject naming one of the driver's orders links it to that order's customer. */
    JsonObject createConversation(String userId, JsonObject b) {
        String kind = trim(str(b, "kind")), subject = trim(str(b, "subject"));
        if (!Set.of("driver", "provider", "support").contains(String.valueOf(kind))) {
            throw err(400, "INVALID_KIND", "kind must be driver, provider or support");
        }
        JsonObject order = null, d = find(drivers.values(), "user_id", userId);
        for (JsonObject a : d == null ? List.<JsonObject>of() : mine(d)) {
            if (subject != null && (subject.contains(str(a, "order_number")) || subject.equals(str(a, "order_id")))) order = a;
        }
        JsonObject customer = order == null ? null : order.getAsJsonObject("_customer");
        JsonObject c = obj("id", newId("cv"), "user_id", userId, "kind", kind, "subject", subject == null ? "" : subject, "status", "open",
                "order_id", order == null ? null : str(order, "order_id"), "customer_id", customer == null ? "" : str(customer, "id"),
                "other_party_name", customer != null ? str(customer, "name") : kind.equals("support") ? "Support" : "", "created_at", stamp());
        conversations.add(c);
        return obj("conversation", conversationOut(c, userId));
    }

    /** The server makes the row: id, sender (the signed-in user) and time. */
    JsonObject sendMessage(String userId, String conversationId, JsonObject b) {
        conversation(userId, conversationId);
        String content = trim(str(b, "content")), name = str(users.get(userId), "full_name");
        if (content == null || content.isEmpty()) throw err(400, "EMPTY_MESSAGE", "content is required");
        JsonObject m = obj("id", newId("m"), "conversation_id", conversationId, "sender_id", userId, "sender_name", name == null ? "" : name,
                "content", content, "is_read", false, "created_at", stamp());
        messages.add(m);
        return obj("message", m.deepCopy());
    }

    /** Marks the other party's messages read. */
    JsonObject markConversationRead(String userId, String conversationId) {
        conversation(userId, conversationId);
        for (JsonObject m : messages) {
            if (conversationId.equals(str(m, "conversation_id")) && !userId.equals(str(m, "sender_id"))) m.addProperty("is_read", true);
        }
        return obj("read", true);
    }

    /** The stored conversation plus last_message, last_message_time and the user's unread_count. */
    JsonObject conversationOut(JsonObject c, String userId) {
        List<JsonObject> rows = newest(messages, "created_at", m -> str(c, "id").equals(str(m, "conversation_id")));
        long unread = rows.stream().filter(m -> !userId.equals(str(m, "sender_id")) && !m.get("is_read").getAsBoolean()).count();
        return put(c.deepCopy(), "unread_count", unread, "last_message", rows.isEmpty() ? "" : str(rows.get(0), "content"),
                "last_message_time", rows.isEmpty() ? str(c, "created_at") : str(rows.get(0), "created_at"));
    }

    JsonObject conversation(String userId, String id) {
        for (JsonObject c : conversations) if (id.equals(str(c, "id")) && userId.equals(str(c, "user_id"))) return c;
        throw err(404, "NOT_FOUND", "Conversation not found");
    }

    // ── Lookups ──────────────────────────────────────────────────────────────

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) if (email != null && email.equalsIgnoreCase(str(u, "email"))) return u;
        return null;
    }

    /** The user's driver profile; 404 NOT_A_DRIVER for a user who never applied. */
    JsonObject driverOf(String userId) {
        JsonObject d = find(drivers.values(), "user_id", userId);
        if (d == null) throw err(404, "NOT_A_DRIVER", "This account has no driver profile");
        return d;
    }

    List<JsonObject> mine(JsonObject d) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : assignments.values()) if (str(d, "id").equals(str(a, "driver_id"))) list.add(a);
        return list;
    }

    JsonObject own(JsonObject d, String id) {
        JsonObject a = assignments.get(id);
        if (a == null || !str(d, "id").equals(str(a, "driver_id"))) throw err(404, "NOT_FOUND", "Assignment not found");
        return a;
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    static int sequence(JsonObject a) {
        return a.has("sequence_position") ? a.get("sequence_position").getAsInt() : Integer.MAX_VALUE;
    }

    /** Nearest-neighbour order of [stops] from (lat, lng) by haversine, each with the km of the leg reaching it. */
    static List<Leg> nearest(double lat, double lng, List<JsonObject> stops, String latKey, String lngKey) {
        List<JsonObject> left = new ArrayList<>(stops);
        List<Leg> out = new ArrayList<>();
        while (!left.isEmpty()) {
            Leg best = null;
            for (JsonObject s : left) {
                double k = km(lat, lng, num(s, latKey), num(s, lngKey));
                if (best == null || k < best.km()) best = new Leg(s, k);
            }
            left.remove(best.stop());
            out.add(best);
            lat = num(best.stop(), latKey);
            lng = num(best.stop(), lngKey);
        }
        return out;
    }

    /** Rows kept by [keep], newest first by the time in [key]. */
    static List<JsonObject> newest(Collection<JsonObject> rows, String key, Predicate<JsonObject> keep) {
        List<JsonObject> list = new ArrayList<>(rows.stream().filter(keep).toList());
        list.sort(Comparator.comparing((JsonObject r) -> String.valueOf(str(r, key))).reversed());
        return list;
    }

    /** A "before" cursor as a comparable time: a row id's created_at, or an ISO time. */
    static String bound(String before, List<JsonObject> rows) {
        if (before == null || before.isBlank()) return null;
        for (JsonObject r : rows) if (before.equals(str(r, "id"))) return str(r, "created_at");
        try {
            return iso(Instant.parse(before));
        } catch (DateTimeException e) {
            throw err(400, "INVALID_BEFORE", "before must be an ISO time or an id");
        }
    }

    String newId(String prefix) { return prefix + "-" + (++nextId); }

    String token() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** Now, nudged past the last stamp so "before" paging never splits rows sharing a time. */
    String stamp() {
        Instant now = Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS);
        lastStamp = now.isAfter(lastStamp) ? now : lastStamp.plusMillis(1);
        return iso(lastStamp);
    }

    static String iso(Instant t) { return TS.format(t); }

    static String localDate(Instant t) { return t.atZone(ZoneId.systemDefault()).toLocalDate().toString(); }

    static double minutes(JsonObject o) { return num(o, "minutes_ago") + num(o, "days_ago") * 1440; }

    static Instant seedTime(JsonObject o) {
        Instant t = ago(minutes(o));
        o.remove("minutes_ago");
        o.remove("days_ago");
        return t;
    }

    /**
     * Seed times are minutes before start. Offsets under a day are scaled by the share of today
     * already gone, so rows meant for today stay today whatever the clock says.
     */
    static Instant ago(double minutes) {
        Instant now = Instant.now();
        if (minutes < 1440) {
            long sinceMidnight = Duration.between(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant(), now).toMinutes();
            minutes *= Math.min(1.0, sinceMidnight / 1440.0);
        }
        return now.minusSeconds((long) (minutes * 60));
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    /** Minutes at SPEED_KMH, rounded up. */
    static int eta(double km) { return (int) Math.ceil(km / SPEED_KMH * 60); }

    static double round2(double v) { return Math.round(v * 100) / 100.0; }

    static ApiError err(int status, String code, String message) { return new ApiError(status, code, message); }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static String trim(String s) { return s == null ? null : s.trim(); }

    static String take(JsonObject o, String k) {
        JsonElement e = o.remove(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject find(Collection<JsonObject> rows, String key, String value) {
        for (JsonObject r : rows) if (value != null && value.equals(str(r, key))) return r;
        return null;
    }

    static List<JsonObject> rows(JsonObject o, String key) { return rows(o.getAsJsonArray(key)); }

    static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        a.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /** Sets key/value pairs on [o]; null values are left out. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement e) o.add(k, e);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    /** A copy without the internal "_" keys. */
    static JsonObject pub(JsonObject o) {
        JsonObject out = new JsonObject();
        o.entrySet().forEach(e -> { if (!e.getKey().startsWith("_")) out.add(e.getKey(), e.getValue().deepCopy()); });
        return out;
    }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) out.add(k, o.get(k).deepCopy());
        return out;
    }
}
