// Stand-in for the ad SDK's server (start, heart and event), which can't be had here. It checks
// each request's sign (the values in key order, each followed by "#", then the app key, md5 in
// lower case) and answers from a plan file: the app key, the channel, ads_ls and ads_type.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AdServerStandIn implements HttpHandler {

    /** Each request taken, as "type body", for a run or a test to read. */
    public static final List<String> taken = Collections.synchronizedList(new ArrayList<String>());

    private final JSONObject plan;

    public AdServerStandIn(String planFile) throws Exception {
        plan = new JSONObject(new String(Files.readAllBytes(Paths.get(planFile)), StandardCharsets.UTF_8));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("[ad server] " + type + " <- " + body);
        taken.add(type + " " + body);
        String reply;
        try {
            reply = answer(type, new JSONObject(body)).toString();
        } catch (Exception e) {
            reply = "{\"code\":400,\"msg\":\"bad request: " + e.getMessage() + "\"}";
        }
        System.out.println("[ad server] " + type + " -> " + reply);
        byte[] data = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, data.length);
        exchange.getResponseBody().write(data);
        exchange.close();
    }

    private JSONObject answer(String type, JSONObject request) throws Exception {
        JSONObject reply = new JSONObject();
        if (!sign(request).equals(request.optString("sign"))) {
            return reply.put("code", 101).put("msg", "sign error");
        }
        reply.put("code", 100).put("msg", "ok");
        if (type.equals("start")) {
            reply.put("currAdsChannel", plan.getInt("currAdsChannel"));
            reply.put("ads_ls", plan.getJSONObject("ads_ls"));
            reply.put("ads_type", plan.getJSONArray("ads_type"));
        } else if (type.equals("heart")) {
            reply.put("ads_type", plan.getJSONArray("ads_type"));
        } else if (!type.equals("event")) {
            return reply.put("code", 404).put("msg", "unknown request " + type);
        }
        return reply;
    }

    private String sign(JSONObject request) throws Exception {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = request.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("sign")) keys.add(key);
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) sb.append(request.getString(key)).append('#');
        sb.append(plan.getString("appKey"));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
