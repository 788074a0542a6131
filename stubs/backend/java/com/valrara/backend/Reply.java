// Stand-in for the app's backend: one HTTP answer (status, content type, body) of the stand-in server.
package com.valrara.backend;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** An answer to one request. {@link Fail} carries one out of a handler early (401, 404, 422 ...). */
public final class Reply {
    public final int status;
    public final String type;
    public final byte[] body;

    Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Reply json(Object json) {
        return json(200, json);
    }

    static Reply json(int status, Object json) {
        return new Reply(status, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    /** {"success":false,"error":code,"message":message} with the given status. */
    static Reply error(int status, String code, String message) {
        try {
            return json(status, new JSONObject().put("success", false).put("error", code).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply ok() {
        return json(200, "{\"success\":true}");
    }

    /** Thrown by handlers to answer at once. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient Reply reply;

        Fail(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    static Fail fail(int status, String code, String message) {
        return new Fail(error(status, code, message));
    }
}
