package webservice;

import com.fenraria.sppp_v3_02.util.AlertHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the procurement portal's webservice, which can't be had: a small server on this
 * machine that answers the app's form POSTs to /webservice_v3.0.0.5.php from data.json beside it,
 * and serves /images/cm.png. Bid dates in the data are day offsets from the day the server starts.
 */
public class Webservice {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private final JsonObject data;
    private final LocalDate today;
    private final List<JsonObject> bids;
    private final HttpServer server;

    /** The forms posted so far, oldest first. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    protected Webservice(int port) throws IOException {
        try (InputStream in = Webservice.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        today = LocalDate.now();
        bids = loadBids();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/webservice_v3.0.0.5.php", this::answer);
        server.createContext("/images/cm.png", this::image);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port). */
    public static Webservice start(int port) throws IOException {
        return new Webservice(port);
    }

    /** The base URL that the app's webservice.url setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Webservice webservice = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("webservice.url=" + webservice.url());
    }

    private void image(HttpExchange exchange) throws IOException {
        try (InputStream in = Webservice.class.getResourceAsStream("cm.png")) {
            send(exchange, "image/png", in.readAllBytes());
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        requests.add(form);
        send(exchange, "application/json; charset=utf-8", respond(form).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    protected JsonObject respond(Map<String, String> form) {
        JsonObject answer = new JsonObject();
        String action = form.getOrDefault("f_action", "");
        String language = data.getAsJsonObject("faq").has(form.get("language")) ? form.get("language") : "en";
        int page = Integer.parseInt(form.getOrDefault("page_number", "1"));
        switch (action) {
            case "getDashboardSummaryData":
                answer.addProperty("latest_active_bid", closingWithin(bids, Integer.MAX_VALUE).size());
                answer.addProperty("bid_closing_today", closingWithin(bids, 0).size());
                answer.addProperty("bid_closing_witnin_7_days", closingWithin(bids, 7).size());
                answer.addProperty("bid_closing_witnin_14_days", closingWithin(bids, 14).size());
                break;
            case "getBidList":
                int[] days = {-1, Integer.MAX_VALUE, 0, 7, 14};
                int type = Integer.parseInt(form.getOrDefault("bid_list_type", "0"));
                answer.add("Result_Data", page(closingWithin(bids, type >= 1 && type <= 4 ? days[type] : -1), page));
                break;
            case "getBidSearchList":
                answer.add("Result_Data", page(search(bids, form), page));
                break;
            case "getBidFinancialYear":
                Map<Integer, JsonObject> years = new LinkedHashMap<>();
                for (JsonObject bid : bids) {
                    JsonObject year = new JsonObject();
                    int start = bid.get("financialyear").getAsInt();
                    year.addProperty("value", start);
                    year.addProperty("text", start + "-" + String.format("%02d", (start + 1) % 100));
                    years.put(start, year);
                }
                JsonArray yearList = new JsonArray();
                years.keySet().stream().sorted((a, b) -> b - a).forEach(y -> yearList.add(years.get(y)));
                answer.add("Result_Data", yearList);
                break;
            case "getBidDropDowns":
                answer.add("Result_Data", dropDowns(bids, Integer.parseInt(form.getOrDefault("financialyear", "0"))));
                break;
            case "getFaqList":
                answer.add("Result_Data", data.getAsJsonObject("faq").get(language));
                break;
            case "getPolicyList":
                answer.add("Result_Data", data.getAsJsonObject("policy").get(language));
                break;
            case "getContactUsDetails":
                JsonArray contact = new JsonArray();
                contact.add(data.getAsJsonObject("contact").get(language));
                answer.add("Result_Data", contact);
                break;
            default:
                answer.addProperty("Response_Status", "Failed");
                answer.addProperty("Response_Message", "Unknown f_action: " + action);
                return answer;
        }
        answer.addProperty("Response_Status", "Success");
        return answer;
    }

    /** The bids with their dates worked out from today, their names and their financial year. */
    private List<JsonObject> loadBids() {
        List<JsonObject> bids = new ArrayList<>();
        for (JsonElement row : data.getAsJsonArray("bids")) {
            JsonObject bid = row.getAsJsonObject().deepCopy();
            LocalDate published = today.plusDays(bid.get("publish_day").getAsInt());
            bid.addProperty("bid_publish_date", published.format(DATE));
            bid.addProperty("bid_submission_end_date", today.plusDays(bid.get("submission_end_day").getAsInt()).format(DATE));
            bid.addProperty("bid_open_date", today.plusDays(bid.get("open_day").getAsInt()).format(DATE));
            bid.addProperty("dept_name", nameOf("departments", "dept_code", bid, "dept_name"));
            bid.addProperty("bid_type_name", nameOf("bid_types", "bid_type_code", bid, "bid_type_name"));
            // The financial year runs from April to March and is named by its first year.
            bid.addProperty("financialyear", published.getMonthValue() >= 4 ? published.getYear() : published.getYear() - 1);
            bids.add(bid);
        }
        // Newest first
        bids.sort((a, b) -> b.get("publish_day").getAsInt() - a.get("publish_day").getAsInt());
        return bids;
    }

    /** The name in the row of the list whose code is the bid's. */
    private String nameOf(String list, String codeField, JsonObject bid, String nameField) {
        for (JsonElement row : data.getAsJsonArray(list)) {
            if (row.getAsJsonObject().get(codeField).equals(bid.get(codeField))) {
                return row.getAsJsonObject().get(nameField).getAsString();
            }
        }
        return null;
    }

    /** The bids still open whose submission ends within the given number of days from today. */
    private static List<JsonObject> closingWithin(List<JsonObject> bids, int days) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject bid : bids) {
            int end = bid.get("submission_end_day").getAsInt();
            if (end >= 0 && end <= days) {
                open.add(bid);
            }
        }
        return open;
    }

    /** An empty code or year 0 filters nothing. */
    private static List<JsonObject> search(List<JsonObject> bids, Map<String, String> form) {
        List<JsonObject> found = new ArrayList<>();
        String year = form.getOrDefault("financialyear", "0");
        for (JsonObject bid : bids) {
            if (matches(form.get("ubn"), bid, "ubn") && (year.equals("0") || matches(year, bid, "financialyear"))
                    && matches(form.get("dept_code"), bid, "dept_code") && matches(form.get("bid_type_code"), bid, "bid_type_code")
                    && matches(form.get("sub_type_code"), bid, "sub_type_code")) {
                found.add(bid);
            }
        }
        return found;
    }

    private static boolean matches(String wanted, JsonObject bid, String field) {
        return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(bid.get(field).getAsString());
    }

    /** One page of the app's page size; the rows carry only the fields the app shows. */
    private static JsonArray page(List<JsonObject> bids, int page) {
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * AlertHelper.pageSize; i < Math.min(bids.size(), page * AlertHelper.pageSize); i++) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"bid_title", "dept_name", "nib_code", "ubn", "bid_publish_date",
                    "bid_submission_end_date", "bid_open_date", "bid_amount", "bid_type_name"}) {
                row.add(field, bids.get(i).get(field));
            }
            rows.add(row);
        }
        return rows;
    }

    /** The departments, bid types and sub-types of one financial year's bids. */
    private JsonObject dropDowns(List<JsonObject> bids, int year) {
        JsonObject lists = new JsonObject();
        String[][] kinds = {{"Department_List", "departments", "dept_code"}, {"Bid_Type_List", "bid_types", "bid_type_code"},
                {"Bid_Sub_Type_List", "bid_sub_types", "sub_type_code"}};
        for (String[] kind : kinds) {
            JsonArray rows = new JsonArray();
            for (JsonElement row : data.getAsJsonArray(kind[1])) {
                String code = row.getAsJsonObject().get(kind[2]).getAsString();
                for (JsonObject bid : bids) {
                    if (bid.get("financialyear").getAsInt() == year && bid.get(kind[2]).getAsString().equals(code)) {
                        rows.add(row);
                        break;
                    }
                }
            }
            lists.add(kind[0], rows);
        }
        return lists;
    }
}
