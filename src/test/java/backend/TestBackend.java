package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts the backend stand-in (stubs/backend/Backend.java) for a test and points the test JVM at it.
 *
 * <pre>
 * &#64;Rule public final TestBackend backend = new TestBackend();
 * </pre>
 * before each test it starts a Backend on 127.0.0.1 (port chosen by the system) and makes the JVM trust
 * its certificate (javax.net.ssl.trustStore*, and the default SSLContext / HttpsURLConnection factory
 * built from that store). Names *.backend.test resolve to 127.0.0.1 through src/test/resources/backend/hosts,
 * which surefire's argLine names in jdk.net.hosts.file. The Kinesis recorder stand-in posts to it
 * (com.garbelix.aws.kinesis.endpoint; read them with server().records(stream)). After the test the server stops.
 * <ul>
 * <li>{@link #server()}: the Backend (orders, receipts, records, file, issueSsoToken, markPaid, port).</li>
 * <li>{@link #familyConfJson()}: a family config, as the RSA check hands it on once verified:
 * web and general domain backend.test:PORT (URLs https://SUB.backend.test:PORT), apis.prefixes
 * [https://127.0.0.1:PORT], secret key {@link #SECRET_KEY}. Tests begin behind the check with it
 * (e.g. new FamilyConf(familyConfJson())).</li>
 * <li>{@link #metaConfig()}: the meta config with apis.v1.prefixes on the stand-in, for
 * GPCServerTimeSync.syncTime(ts, metaConfig) (the GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE broadcast).</li>
 * <li>{@link #GAME_ID} / {@link #SECRET_KEY}: the game id and API-gateway secret the stand-in accepts.</li>
 * </ul>
 */
public class TestBackend extends ExternalResource {
    public static final String GAME_ID = "1051029902";
    public static final String SECRET_KEY = "backend-test-secret";

    private Backend server;

    @Override
    protected void before() throws Throwable {
        server = new Backend(new File("stubs/backend/data.json"), new File("target/backend-" + ProcessHandle.current().pid())).start();
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", server.trustStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(server.trustStore())) {
            trust.load(in, server.trustStorePassword().toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ssl);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        System.setProperty("com.garbelix.aws.kinesis.endpoint", server.prefix() + "/kinesis");
    }

    @Override
    protected void after() {
        server.stop();
    }

    public Backend server() {
        return server;
    }

    public String familyConfJson() throws JSONException {
        JSONObject family = new JSONObject().put("id_alias", "backend")
                .put("domain", new JSONObject().put("web", server.domain()).put("general", server.domain()));
        JSONObject apis = new JSONObject().put("prefixes", new JSONArray().put(server.prefix()))
                .put("secret_key", new JSONObject().put("android", SECRET_KEY));
        return new JSONObject().put("family", family).put("system", new JSONObject().put("apis", apis))
                .put("_", new JSONObject().put("version", "1")).toString();
    }

    public String metaConfig() throws JSONException {
        JSONArray prefix = new JSONArray().put(1).put("127.0.0.1:" + server.port()).put(100);
        JSONObject v1 = new JSONObject().put("prefixes", new JSONArray().put(prefix)).put("mode", "general");
        return new JSONObject().put("apis", new JSONObject().put("v1", v1).put("updated_at", "1")).toString();
    }
}
