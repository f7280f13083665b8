/* Web-service replacement: one request, with the parameters of its query string and form body. */
package com.torrovo.replacement;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Request {
    public final String method;
    public final String host;
    public final String path;
    public final String body;
    public final Map<String, String> params = new HashMap<>();

    Request(String method, String host, String path, String query, String body, boolean form) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.body = body;
        parse(query);
        if (form) parse(body);
    }

    private void parse(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
    }

    /** The parameter's value, or "" when the request has none. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }
}
