// Stand-in for the shop's REST server (constants/URL.java): a small local replacement for tests and manual runs.
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Speaks the contract of the app's tasks and readers. It holds the deal of deal.json (beside this class),
 * its stock and end time, the accounts, the open reservations and the push tokens in memory; every reply
 * is computed from the request and that state. Listens on the loopback address only.
 * <p>
 * Start with {@link #start(int)}, or alone with main (port as argument, default 8080).
 */
public class ShopServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] PAGES = {null, "Hilfe", "Versandkosten", "Datenschutz", "Widerrufsbelehrung", "AGB", "Impressum", "PostIdent"};
    private static final String LOGIN_FAILED = "Anmeldung fehlgeschlagen.";

    private final HttpServer http;
    private final JsonObject deal;
    private final JsonObject product;
    private final String zid;
    private final int initialStock;
    private final long reservationMillis;
    /** file name -> colour, width, height of the generated PNG */
    private final Map<String, int[]> images = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** open checkouts by device id */
    private final Map<String, Reservation> reservations = new HashMap<>();
    /** checkouts sent to the payment page, by payment id */
    private final Map<String, Reservation> payments = new HashMap<>();
    private final Set<String> bought = new HashSet<>();
    private final List<String> tokens = new ArrayList<>();
    private int stock;
    private long endTime;

    private static class Account {
        String username;
        String password;
        JsonObject invoice;
        JsonObject shipping;
    }

    private static class Reservation {
        final String id = UUID.randomUUID().toString();
        String device;
        Account account;
        int amount = 1;
        int paymentType;
        long expires;
        boolean paid;
    }

    private record Reply(int status, String type, byte[] body) {
    }

    private ShopServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(ShopServer.class.getResource("deal.json").openStream(), StandardCharsets.UTF_8)) {
            deal = JsonParser.parseReader(in).getAsJsonObject();
        }
        product = deal.getAsJsonObject("product");
        zid = product.get("zid").getAsString();
        stock = initialStock = deal.get("stock").getAsInt();
        endTime = now() + deal.get("durationMinutes").getAsLong() * 60000;
        reservationMillis = deal.get("reservationMinutes").getAsLong() * 60000;
        for (JsonElement e : deal.getAsJsonArray("pictures")) {
            int color = Integer.parseInt(str(e.getAsJsonObject(), "color"), 16);
            images.put(str(e.getAsJsonObject(), "file"), new int[] {color, 640, 480});
            images.put(str(e.getAsJsonObject(), "thumb"), new int[] {color, 160, 120});
        }
        JsonObject label = deal.getAsJsonObject("eeLabel");
        images.put(str(label, "file"), new int[] {Integer.parseInt(str(label, "color"), 16), 300, 600});
        JsonObject data = deal.getAsJsonObject("account");
        Account account = new Account();
        account.username = str(data, "username");
        account.password = str(data, "password");
        account.invoice = data.getAsJsonObject("invoiceAddress");
        accounts.put(account.username, account);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on the port (0 = a free one) with the state of deal.json. */
    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    /** e.g. "http://localhost:8080", the value for the system property zackone.host. */
    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Completes the checkout behind a payment page (id = last path segment of the redirection URL), as the payment provider would. */
    public synchronized void markPaid(String paymentId) {
        Reservation r = payments.get(paymentId);
        if (r != null && !r.paid) {
            buy(r);
        }
    }

    public synchronized void setStock(int left) {
        stock = left;
    }

    /** The deal ends this many milliseconds from now; 0 ends it at once. */
    public synchronized void setRemainingMillis(long millis) {
        endTime = now() + millis;
    }

    /** Lets every open checkout run out now. */
    public synchronized void expireReservations() {
        for (Reservation r : reservations.values()) {
            r.expires = now();
        }
    }

    public synchronized List<String> subscriberTokens() {
        return new ArrayList<>(tokens);
    }

    /** The invoice address the server holds for that user name, or null. */
    public synchronized JsonObject invoiceAddress(String username) {
        Account a = accounts.get(username);
        return a == null ? null : a.invoice.deepCopy();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String host = exchange.getRequestHeaders().getFirst("Host");
        Reply reply;
        try {
            reply = route(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(), body,
                    host == null ? baseUrl() : "http://" + host);
        } catch (RuntimeException e) {
            reply = new Reply(400, "text/plain; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private synchronized Reply route(String path, String query, String body, String base) {
        switch (path) {
            case "/rest/v2/deals/current":
                return json(product(body.trim(), base));
            case "/rest/v2/auth":
                JsonObject auth = new JsonObject();
                auth.addProperty("authenticated", login(parse(body)) != null);
                return json(auth);
            case "/rest/subscriber/add":
                return text(200, subscribe(body));
            case "/rest/v2/checkout":
                return json(checkout(parse(body), base));
            case "/rest/v2/auth/changeInvoiceAddress":
                return json(changeAddress(parse(body), true));
            case "/rest/v2/auth/changeShippingAddress":
                return json(changeAddress(parse(body), false));
            case "/rest/auth/password":
                return byEmail(str(parse(body), "email")) != null ? text(200, "") : text(404, "unknown e-mail address");
            case "/rest/auth/register":
                return json(register(parse(body)));
            case "/rest/auth/invoiceAddress":
                return json(getInvoice(parse(body)));
            case "/static.xhtml":
                return staticPage(query);
        }
        if (path.startsWith("/rest/v2/deals/stats/")) {
            return json(stats(body.trim()));
        }
        if (path.startsWith("/rest/deals/ratings/")) {
            return json(path.equals("/rest/deals/ratings/" + zid) ? deal.get("ratings") : new JsonArray());
        }
        if (path.startsWith("/pay/")) {
            return payPage(path.substring("/pay/".length()));
        }
        if (path.startsWith("/assets/" + zid + "/")) {
            return asset(path.substring(("/assets/" + zid + "/").length()));
        }
        return text(404, "not found");
    }

    // ---- deal and stats

    private JsonObject product(String device, String base) {
        JsonObject p = product.deepCopy();
        JsonArray pictures = new JsonArray();
        for (JsonElement e : deal.getAsJsonArray("pictures")) {
            JsonObject picture = new JsonObject();
            picture.addProperty("thumbUrl", assetUrl(base, str(e.getAsJsonObject(), "thumb")));
            picture.addProperty("url", assetUrl(base, str(e.getAsJsonObject(), "file")));
            pictures.add(picture);
        }
        p.add("pictures", pictures);
        p.addProperty("eeLabelUrl", assetUrl(base, str(deal.getAsJsonObject("eeLabel"), "file")));
        p.addProperty("eeDataSheetUrl", assetUrl(base, str(deal, "eeDataSheet")));
        JsonArray ratings = deal.getAsJsonArray("ratings");
        int stars = 0;
        for (JsonElement e : ratings) {
            stars += e.getAsJsonObject().get("stars").getAsInt();
        }
        p.addProperty("ratingAmount", ratings.size());
        p.addProperty("ratingAverage", ratings.size() == 0 ? 0 : Math.round((float) stars / ratings.size()));
        for (Map.Entry<String, JsonElement> e : stats(device).entrySet()) {
            p.add(e.getKey(), e.getValue());
        }
        return p;
    }

    private JsonObject stats(String device) {
        JsonObject s = new JsonObject();
        s.addProperty("zid", zid);
        s.addProperty("remainingTimeInMillis", remaining());
        s.addProperty("remainingPercentage", (Math.max(0, stock) * 100 + initialStock - 1) / initialStock);
        s.addProperty("status", status(device));
        return s;
    }

    private String status(String device) {
        Reservation r = reservations.get(device);
        if (bought.contains(device)) {
            return "BOUGHT";
        }
        if (remaining() == 0) {
            return "EXPIRED";
        }
        if (r != null && r.expires > now()) {
            return "RESERVED";
        }
        return free(device) > 0 ? "AVAILABLE" : "SOLD";
    }

    private long remaining() {
        return Math.max(0, endTime - now());
    }

    /** Stock left less what other devices' open checkouts hold. */
    private int free(String device) {
        int free = stock;
        for (Reservation r : reservations.values()) {
            if (!r.device.equals(device) && r.expires > now()) {
                free -= r.amount;
            }
        }
        return free;
    }

    // ---- checkout

    private JsonObject checkout(JsonObject req, String base) {
        Account account = login(obj(req, "auth"));
        String device = String.valueOf(str(req, "userUuid"));
        String wanted = str(req, "wantedAmount");
        String type = str(req, "paymentType");
        String action = str(req, "action");
        if (account == null) {
            return status("ERROR", LOGIN_FAILED);
        }
        if (!zid.equals(str(req, "zid"))) {
            return status("ERROR", "Dieser Deal ist nicht mehr aktuell.");
        }
        if (bought.contains(device)) {
            return status("ERROR", "Sie haben diesen Deal bereits gekauft.");
        }
        if (remaining() == 0) {
            return status("TIMEOUT", null);
        }
        Reservation r = reservations.get(device);
        if (r == null || r.expires <= now()) {
            // only a fresh start (no amount, payment type or action) opens a new checkout
            if (wanted != null || type != null || action != null) {
                reservations.remove(device);
                return status("TIMEOUT", null);
            }
            if (free(device) < 1) {
                return status("ERROR", stockMessage(device));
            }
            r = new Reservation();
            r.device = device;
            r.paymentType = deal.getAsJsonArray("paymentTypes").get(0).getAsJsonObject().get("key").getAsInt();
            r.expires = now() + reservationMillis;
            reservations.put(device, r);
        }
        r.account = account;
        if (wanted != null) {
            int amount = Integer.parseInt(wanted);
            int max = product.get("maxAmountPerUser").getAsInt();
            if (amount < 1 || amount > max) {
                return status("ERROR", "Pro Kunde sind 1 bis " + max + " Stück möglich.");
            }
            if (amount > free(device)) {
                return status("ERROR", stockMessage(device));
            }
            r.amount = amount;
        }
        if (type != null) {
            if (paymentType(Integer.parseInt(type)) == null) {
                return status("ERROR", "Diese Zahlungsart gibt es nicht.");
            }
            r.paymentType = Integer.parseInt(type);
        }
        if ("pay".equals(action)) {
            if (r.amount > free(device)) {
                return status("ERROR", stockMessage(device));
            }
            if (paymentType(r.paymentType).has("redirect")) {
                payments.put(r.id, r);
                JsonObject redirect = status("REDIRECT", null);
                redirect.addProperty("redirection", base + "/pay/" + r.id);
                return redirect;
            }
            buy(r);
            return status("DONE", null);
        }
        JsonObject open = status("CHECKOUT", null);
        open.add("checkout", checkoutBean(r, base));
        return open;
    }

    private String stockMessage(String device) {
        int free = free(device);
        return free < 1 ? "Leider ist der Deal ausverkauft." : "Leider gibt es nur noch " + free + " Stück.";
    }

    private void buy(Reservation r) {
        stock = Math.max(0, stock - r.amount);
        bought.add(r.device);
        reservations.remove(r.device);
        r.paid = true;
    }

    private JsonObject paymentType(int key) {
        for (JsonElement e : deal.getAsJsonArray("paymentTypes")) {
            if (e.getAsJsonObject().get("key").getAsInt() == key) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject checkoutBean(Reservation r, String base) {
        double tax = product.get("taxPercentage").getAsDouble();
        int price = product.get("priceInCent").getAsInt();
        int wares = price * r.amount;
        int shipping = product.get("deliveryCostsInCent").getAsInt();
        int payment = paymentType(r.paymentType).get("costsInCent").getAsInt();
        int netWares = net(wares, tax);
        int netShipping = net(shipping, tax);
        int netPayment = net(payment, tax);
        int total = wares + shipping + payment;
        int netTotal = netWares + netShipping + netPayment;

        JsonObject item = new JsonObject();
        item.add("kid", deal.get("kid"));
        item.add("artNo", deal.get("artNo"));
        for (String name : new String[] {"manufacturer", "name", "nameAddOn", "deliveryText"}) {
            item.add(name, product.get(name));
        }
        item.addProperty("pictureUrl", assetUrl(base, str(deal.getAsJsonArray("pictures").get(0).getAsJsonObject(), "thumb")));
        item.addProperty("singlePriceInCent", price);
        item.addProperty("totalPriceInCent", wares);
        item.addProperty("vatPercentage", tax);
        item.addProperty("amount", r.amount);
        item.addProperty("maxAmount", Math.min(product.get("maxAmountPerUser").getAsInt(), free(r.device)));

        JsonArray types = new JsonArray();
        for (JsonElement e : deal.getAsJsonArray("paymentTypes")) {
            JsonObject t = new JsonObject();
            t.add("key", e.getAsJsonObject().get("key"));
            t.add("name", e.getAsJsonObject().get("name"));
            t.addProperty("selected", e.getAsJsonObject().get("key").getAsInt() == r.paymentType);
            types.add(t);
        }
        JsonObject c = new JsonObject();
        c.add("item", item);
        c.addProperty("remainingTime", Math.max(0, r.expires - now()));
        c.add("invoiceAddress", r.account.invoice);
        if (r.account.shipping != null) {
            c.add("shippingAddress", r.account.shipping);
        }
        c.add("paymentTypes", types);
        c.addProperty("waresSumInCent", wares);
        c.addProperty("netWaresSumInCent", netWares);
        c.addProperty("shippingCostsInCent", shipping);
        c.addProperty("netShippingCostsInCent", netShipping);
        c.addProperty("paymentCostsInCent", payment);
        c.addProperty("netPaymentCostsInCent", netPayment);
        c.addProperty("netTotalSumInCent", netTotal);
        c.addProperty("totalVatSumInCent", total - netTotal);
        c.addProperty("totalSumInCent", total);
        JsonArray rates = new JsonArray();
        rates.add(tax);
        c.add("vatPercentages", rates);
        JsonArray vats = new JsonArray();
        vats.add(total - netTotal);
        c.add("vatsInCent", vats);
        return c;
    }

    private static int net(int gross, double tax) {
        return (int) Math.round(gross * 100 / (100 + tax));
    }

    /** The payment provider's page: result CANCEL until the checkout is marked paid. */
    private Reply payPage(String paymentId) {
        Reservation r = payments.get(paymentId);
        if (r == null) {
            return text(404, "unknown payment");
        }
        int total = checkoutBean(r, "").get("totalSumInCent").getAsInt();
        return html("Zahlung", "<p>" + r.amount + " x " + str(product, "name") + ": " + euro(total) + "</p>"
                + "<div id=\"result\">" + (r.paid ? "SUCCESS" : "CANCEL") + "</div>");
    }

    // ---- accounts

    private Account login(JsonObject credentials) {
        String user = str(credentials, "username");
        Account a = accounts.containsKey(user) ? accounts.get(user) : byEmail(user);
        return a != null && a.password.equals(str(credentials, "password")) ? a : null;
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (email != null && email.equalsIgnoreCase(str(a.invoice, "email"))) {
                return a;
            }
        }
        return null;
    }

    private JsonObject getInvoice(JsonObject credentials) {
        Account a = login(credentials);
        if (a == null) {
            return status("ERROR", LOGIN_FAILED);
        }
        JsonObject found = status("OK", null);
        found.add("address", a.invoice);
        return found;
    }

    private List<String> changeAddress(JsonObject req, boolean invoice) {
        Account a = login(obj(req, "auth"));
        if (a == null) {
            return List.of(LOGIN_FAILED);
        }
        JsonObject address = obj(req, invoice ? "invoiceAddress" : "shippingAddress");
        if (!invoice && address == null) {
            a.shipping = null;
            return List.of();
        }
        List<String> errors = validate(address, invoice, a);
        if (errors.isEmpty() && invoice) {
            a.invoice = address;
        } else if (errors.isEmpty()) {
            a.shipping = address;
        }
        return errors;
    }

    private List<String> register(JsonObject req) {
        String user = str(obj(req, "auth"), "username");
        String password = str(obj(req, "auth"), "password");
        JsonObject address = obj(req, "address");
        List<String> errors = new ArrayList<>();
        if (blank(user)) {
            errors.add("Der Benutzername fehlt.");
        } else if (accounts.containsKey(user) || byEmail(user) != null) {
            errors.add("Der Benutzername ist bereits vergeben.");
        }
        if (password == null || password.length() < 8) {
            errors.add("Mindestens 8 Zeichen für das Passwort.");
        }
        errors.addAll(validate(address, true, null));
        if (errors.isEmpty()) {
            Account a = new Account();
            a.username = user;
            a.password = password;
            a.invoice = address;
            accounts.put(user, a);
        }
        return errors;
    }

    /**
     * Each message names its field with a keyword of control/AddressValidation (lower-cased:
     * "vorname", "nachname ", "straße ", "postleitzahl ", "ort ", "e-mail", "telefon"), so the app marks
     * that field; the others avoid every keyword.
     */
    private List<String> validate(JsonObject address, boolean contact, Account self) {
        List<String> errors = new ArrayList<>();
        require(errors, address, "salutation", "Bitte wählen Sie eine Anrede.");
        require(errors, address, "firstName", "Der Vorname fehlt.");
        require(errors, address, "lastName", "Der Nachname fehlt.");
        require(errors, address, "street", "Die Straße fehlt.");
        String zip = str(address, "zip");
        if (blank(zip)) {
            errors.add("Die Postleitzahl fehlt.");
        } else if (!zip.matches("\\d{5}")) {
            errors.add("Die Postleitzahl muss aus fünf Ziffern bestehen.");
        }
        require(errors, address, "city", "Der Ort fehlt.");
        require(errors, address, "countryCode", "Das Land fehlt.");
        if (contact) {
            String email = str(address, "email");
            Account owner = byEmail(email);
            if (blank(email)) {
                errors.add("Die E-Mail-Adresse fehlt.");
            } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                errors.add("Die E-Mail-Adresse ist ungültig.");
            } else if (owner != null && owner != self) {
                errors.add("Die E-Mail-Adresse ist bereits vergeben.");
            }
            require(errors, address, "phone", "Die Telefonnummer fehlt.");
        }
        return errors;
    }

    private static void require(List<String> errors, JsonObject address, String name, String message) {
        if (blank(str(address, name))) {
            errors.add(message);
        }
    }

    private String subscribe(String form) {
        String token = null;
        for (String pair : form.split("&")) {
            if (pair.startsWith("token=")) {
                token = URLDecoder.decode(pair.substring("token=".length()), StandardCharsets.UTF_8);
            }
        }
        if (blank(token)) {
            return "false";
        }
        if (!tokens.contains(token)) {
            tokens.add(token);
        }
        return "true";
    }

    // ---- pages and files

    private Reply staticPage(String query) {
        if (query == null || !query.matches("content=[1-7]")) {
            return text(404, "unknown content");
        }
        int id = query.charAt(query.length() - 1) - '0';
        String text = "Diese Seite stellt der Test-Server bereit.";
        if (id == 2) {
            text = "Versandkosten je Bestellung: " + euro(product.get("deliveryCostsInCent").getAsInt()) + ".";
            for (JsonElement e : deal.getAsJsonArray("paymentTypes")) {
                int costs = e.getAsJsonObject().get("costsInCent").getAsInt();
                if (costs > 0) {
                    text += " " + str(e.getAsJsonObject(), "name") + ": zzgl. " + euro(costs) + ".";
                }
            }
        }
        return html(PAGES[id], "<p>" + text + "</p>");
    }

    private Reply asset(String file) {
        int[] image = images.get(file);
        if (image != null) {
            return new Reply(200, "image/png", png(image[0], image[1], image[2]));
        }
        if (file.equals(str(deal, "eeDataSheet"))) {
            return new Reply(200, "application/pdf", pdf("Datenblatt zu Deal " + zid + ", Energieeffizienzklasse " + str(product, "eeClass")));
        }
        return text(404, "not found");
    }

    private String assetUrl(String base, String file) {
        return base + "/assets/" + zid + "/" + file;
    }

    /** A solid-coloured PNG. */
    private static byte[] png(int rgb, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF showing one line of (ASCII) text. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 16 Tf 50 780 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- helpers

    private static long now() {
        return System.currentTimeMillis();
    }

    private static JsonObject parse(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static JsonObject obj(JsonObject o, String name) {
        return o != null && o.get(name) instanceof JsonObject member ? member : null;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) {
            o.addProperty("message", message);
        }
        return o;
    }

    private static String euro(int cents) {
        return String.format(Locale.GERMANY, "%.2f €", cents / 100.0);
    }

    private static Reply json(Object value) {
        return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String body) {
        return new Reply(200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
