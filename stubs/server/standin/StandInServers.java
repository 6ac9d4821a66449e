// Starts the servers' stand-ins on this machine's loopback, the ad server under /sdk/ and the game
// server under /android/, and points the JVM's HTTP proxy setting at them, so that the app's
// host names reach them unchanged.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StandInServers {

    public static HttpServer start(String planFile, String gameFolder) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk/", new AdServerStandIn(planFile));
        server.createContext("/android/", new GameServerStandIn(gameFolder));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
