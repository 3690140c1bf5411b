package cn.evlalia.core.utils.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/** A response with a non-2xx status; carries the status and the body the server sent. */
public class HttpErrorException extends IOException {

    private final int code;
    private final String body;

    public HttpErrorException(int code, String body) {
        super("HTTP " + code);
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public String getResponseBody() {
        return body;
    }

    /**
     * The message the server put in a JSON body ("message", "error_description" or "msg"), or
     * null when there is none.
     */
    public String getServerMessage() {
        if (body == null || body.isEmpty()) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(body);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            for (String key : new String[]{"message", "error_description", "msg"}) {
                JsonElement value = object.get(key);
                if (value != null && value.isJsonPrimitive() && !value.getAsString().isEmpty()) {
                    return value.getAsString();
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON
        }
        return null;
    }
}
