// Stand-in for the plugin site's file feed (files.rss): answers every request on 127.0.0.1 with the
// RSS file it was given. Run as: java stubs/feed/FeedServer.java PORT FILE, and start the server's
// JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT so that the plugin keeps its own URL.
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

public class FeedServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			byte[] feed = Files.readAllBytes(Path.of(args[1]));
			exchange.getResponseHeaders().set("Content-Type", "application/rss+xml");
			exchange.sendResponseHeaders(200, feed.length);
			exchange.getResponseBody().write(feed);
			exchange.close();
		});
		server.start();
		System.out.println("Serving " + args[1] + " on 127.0.0.1:" + args[0]);
	}
}
