// Stand-in for the game's server, which can't be had here: it serves the files of a folder; a
// packages/<version>.zip that is a folder there is zipped when asked for.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GameServerStandIn implements HttpHandler {

    private final Path root;

    public GameServerStandIn(String folder) {
        root = Paths.get(folder).toAbsolutePath().normalize();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        Path folder = Paths.get(file.toString().replaceFirst("\\.zip$", ""));
        byte[] data = null;
        if (file.startsWith(root) && Files.isRegularFile(file)) {
            data = Files.readAllBytes(file);
        } else if (file.startsWith(root) && file.toString().endsWith(".zip") && Files.isDirectory(folder)) {
            data = zip(folder);
        }
        System.out.println("[game server] GET " + exchange.getRequestURI().getPath() + " -> " + (data == null ? 404 : 200));
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
        }
        exchange.close();
    }

    private static byte[] zip(Path folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(folder)) {
            List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            for (Path f : files) {
                zip.putNextEntry(new ZipEntry(folder.relativize(f).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
