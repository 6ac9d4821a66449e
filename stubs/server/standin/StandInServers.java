// Starts the servers' stand-ins on this machine's loopback, the ad server under /sdk/ and the game
// server under /android/, and points the JVM's proxy settings at them, so that the app's host
// names reach them unchanged. HTTPS goes through a CONNECT tunnel that ends the TLS with a
// certificate for the game's host name, made here and trusted by this JVM alone, and carries the
// plain requests on to the latest servers started.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class StandInServers {

    private static final String GAME_HOST = "s1.game-server.example";
    private static final char[] PASSWORD = "standin".toCharArray();
    private static volatile int serverPort;
    private static int tunnelPort;

    public static HttpServer start(String planFile, String gameFolder) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk/", new AdServerStandIn(planFile));
        server.createContext("/android/", new GameServerStandIn(gameFolder));
        server.start();
        serverPort = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(serverPort));
        if (tunnelPort == 0) tunnelPort = startTunnel();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnelPort));
        return server;
    }

    /** The tunnel, once for the JVM; returns its port. */
    private static int startTunnel() throws Exception {
        KeyStore keys = certificate();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> tunnel(client, tls.getSocketFactory()));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return tunnel.getLocalPort();
    }

    /** A key pair and certificate for the game's host name, made by the JDK's keytool. */
    private static KeyStore certificate() throws Exception {
        File file = File.createTempFile("standin", ".p12");
        file.delete();
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "game", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + GAME_HOST, "-ext", "SAN=dns:" + GAME_HOST,
                "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)).inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, PASSWORD);
        }
        return keys;
    }

    /**
     * Reaches the latest servers first (a stopped one closes the tunnel unanswered), answers the
     * client's CONNECT, ends its TLS and carries the plain bytes both ways.
     */
    private static void tunnel(Socket client, SSLSocketFactory tls) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), serverPort)) {
            InputStream in = c.getInputStream();
            String end = "\r\n\r\n";
            for (int matched = 0, b; matched < end.length(); ) {
                if ((b = in.read()) < 0) return;
                matched = b == end.charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.createSocket(c, GAME_HOST, c.getPort(), true);
            secure.setUseClientMode(false);
            daemon(() -> {
                try {
                    secure.getInputStream().transferTo(server.getOutputStream());
                } catch (IOException ignored) {
                }
            });
            server.getInputStream().transferTo(secure.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }
}
