package com.quatevio.doctors.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.pusher.client.PusherOptions;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The base URL of each back-end host, read from the setting base_urls.properties: a key per host
 * that the code names (defaulting to that host), or "all" for every host. A system property
 * base_url.KEY overrides the file. As an interceptor it sends each request to its host's base, so
 * the full URLs in constants, annotations and preferences all follow the setting. The key "pusher"
 * (ws://host:port) points the Pusher client elsewhere than Pusher's own host.
 */
public final class BaseUrls implements Interceptor {

    private static final Pattern ORIGIN = Pattern.compile("^https?://([^/:?#]+)(:\\d+)?");
    private static final BaseUrls INSTANCE = new BaseUrls();
    private static Properties settings;

    private static synchronized String setting(String key) {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = BaseUrls.class.getResourceAsStream("/base_urls.properties")) {
                if (in != null) settings.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String value = System.getProperty("base_url." + key, settings.getProperty(key, ""));
        return value.trim().replaceAll("/+$", "");
    }

    /**
     * The URL with its scheme, host and port replaced by the host's base; relative URLs and hosts
     * without a base are returned as they are.
     */
    public static String of(String url) {
        if (url == null) return null;
        Matcher origin = ORIGIN.matcher(url);
        if (!origin.find()) return url;
        String base = setting("all");
        if (base.isEmpty()) base = setting(origin.group(1));
        return base.isEmpty() ? url : base + url.substring(origin.end());
    }

    /** The client, sending its requests to the bases of their hosts. */
    public static OkHttpClient client(OkHttpClient client) {
        return client.newBuilder().addInterceptor(INSTANCE).build();
    }

    /**
     * The setting key, or else, when "all" is set, that host with the local back end's port for
     * the key (README), so that "all" alone points the channels at the same machine too.
     */
    private static String channel(String key, String scheme, int port) {
        String value = setting(key);
        Matcher all = ORIGIN.matcher(setting("all"));
        return !value.isEmpty() || !all.find() ? value : scheme + "://" + all.group(1) + ":" + port;
    }

    /** The options, with the host, port and TLS of the setting "pusher" when it is set. */
    public static PusherOptions pusher(PusherOptions options) {
        Matcher ws = Pattern.compile("^(wss?)://([^/:]+)(?::(\\d+))?").matcher(channel("pusher", "ws", 8481));
        if (ws.find()) {
            boolean tls = ws.group(1).equals("wss");
            int port = ws.group(3) == null ? (tls ? 443 : 80) : Integer.parseInt(ws.group(3));
            options.setHost(ws.group(2)).setUseTLS(tls);
            if (tls) options.setWssPort(port); else options.setWsPort(port);
        }
        return options;
    }

    /** The MQTT broker, or the one of the setting "mqtt" (tcp://host:port or ssl://host:port) when it is set. */
    public static n6.e_2 mqtt(n6.e_2 server) {
        Matcher uri = Pattern.compile("^(tcp|ssl)://([^/:]+)(?::(\\d+))?").matcher(channel("mqtt", "tcp", 1883));
        if (!uri.find()) return server;
        int port = uri.group(3) == null ? server.port : Integer.parseInt(uri.group(3));
        return new n6.e_2(uri.group(2), port, uri.group(1));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String to = of(url);
        return chain.proceed(to.equals(url) ? request : request.newBuilder().url(to).build());
    }
}
