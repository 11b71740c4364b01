/*
 * Sends a Volley request whose params become a form body, and whose answer is parsed into a
 * JSONObject. Volley calls getParams and getHeaders when it sends the request. It calls
 * parseNetworkResponse on a worker thread. After that, deliverResponse hands a successful result
 * to the listener. Any failure, including a body that is not JSON, goes to the error listener
 * given to the constructor.
 */
package in.telvimex.app;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request that sends its params as a form body and hands the answer, parsed as a JSONObject,
 * to the listener. Headers, when given, replace Volley's default ones.
 */
public class CustomJsonObject extends Request<JSONObject> {

    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final Response.Listener<JSONObject> listener;

    /**
     * params and headers are stored as given; a null headers map means Volley's own default
     * headers are sent.
     */
    public CustomJsonObject(int method, String url, Map<String, String> params,
            Map<String, String> headers, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // For POST and PUT, Volley's getBody encodes this map as an
        // application/x-www-form-urlencoded body.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded with the charset named in the response headers before it is
            // parsed as JSON.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Cache headers are taken from the response, so Volley's cache follows what the server
            // declared.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // Both an unknown charset and text that is not valid JSON end up as a ParseError,
            // which Volley hands to the error listener rather than the listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Reached only for successful parses, so the listener never sees a null or half-parsed
        // object from this class.
        listener.onResponse(response);
    }
}
