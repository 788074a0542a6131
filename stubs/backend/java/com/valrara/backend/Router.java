// Stand-in for the app's backend: routes a request by method and path, whatever the host.
package com.valrara.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Method + path table. "{name}" in a path matches one segment and lands in Call.pathParams. */
public final class Router {
    public interface Handler {
        Reply handle(Call call, Store store) throws Exception;
    }

    private record Route(String method, Pattern pattern, List<String> names, Handler handler) {
    }

    private final List<Route> routes = new ArrayList<>();

    public Router on(String method, String path, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
        return this;
    }

    /** The handler's reply; null when no route matches. */
    Reply route(Call call, Store store) throws Exception {
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(call.path);
            if (!r.method.equals(call.method) || !m.matches()) continue;
            for (int i = 0; i < r.names.size(); i++) call.pathParams.put(r.names.get(i), m.group(i + 1));
            return r.handler.handle(call, store);
        }
        return null;
    }
}
