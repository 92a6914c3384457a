/*
 * Builds the server addresses from a base URL that is read on every call, and sends form posts.
 * request encodes the parameters into one body, writes it, and then reads the whole reply as text.
 * The base address can be changed at run time through the system property, which is how the tests
 * point it at a local server.
 */
package sunrise.gujarati.recipes.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Addresses of the app's server and the one call that posts a form to it. The base address is the
 * system property "sunrise.webservice.url", by default the developer site.
 */
public class SunriseWebService {

    public static final String BASE_URL_PROPERTY = "sunrise.webservice.url";
    private static final String DEFAULT_BASE_URL = "http://www.developer.example";

    private static String baseUrl() {
        // Not cached, so a property set or cleared later takes effect on the next address built.
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    public static String addFeedbackUri() {
        return baseUrl() + "/feedback";
    }

    public static String addSuggestionUri() {
        return baseUrl() + "/suggestion";
    }

    /**
     * POSTs the parameters form-encoded in UTF-8 and returns the reply's body.
     */
    public static String request(String url, List<SunriseParameter> parameters) throws IOException {
        // Pairs are joined with '&' in list order. For example, name "Asha Rao" and type 4 give
        // "name=Asha+Rao&type=4". An empty list sends an empty body.
        StringBuilder form = new StringBuilder();
        for (SunriseParameter parameter : parameters) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(parameter.getName(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The output stream is closed before the reply is read, which ends the request body.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // HttpURLConnection's getInputStream throws an IOException for error statuses of 400
            // and above, so those reach the caller as exceptions rather than as a body.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, read);
                }
                // The whole reply is decoded at once, so a multi-byte character split across reads
                // stays intact. A reply with no body gives "".
                return reply.toString("UTF-8");
            }
        } finally {
            // Runs even when writing or reading throws, so the connection is always released.
            connection.disconnect();
        }
    }
}
