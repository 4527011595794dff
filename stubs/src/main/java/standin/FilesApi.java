// Stand-in for the public files API that update checks ask: serves the file names given on its command line.
package standin;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

public class FilesApi
{
	/** Arguments: PORT PROJECT_ID NAME..., the names oldest first. */
	public static void main(String[] args) throws Exception
	{
		JsonArray files = new JsonArray();
		for (String name : Arrays.copyOfRange(args, 2, args.length))
		{
			JsonObject file = new JsonObject();
			file.addProperty("projectId", Integer.parseInt(args[1]));
			file.addProperty("name", name);
			files.add(file);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/servermods/files", exchange ->
		{
			String query = exchange.getRequestURI().getQuery();
			boolean match = query != null && query.startsWith("projectIds=") && Arrays.asList(query.substring(11).split(",")).contains(args[1]);
			byte[] body = (match ? files : new JsonArray()).toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("Files API on port " + server.getAddress().getPort());
	}
}
