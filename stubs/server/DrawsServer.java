// Stand-in for the draws server (not served): GET /draws?after=N gives the file's draws with a greater drawID,
// POST /token keeps and prints the token. Run: java stubs/server/DrawsServer.java FILE PORT
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrawsServer {
	public final List<String> tokens=new Vector<>();
	private final HttpServer http;

	public DrawsServer(String drawsFile, int port) throws IOException {
		String draws=Files.readString(Path.of(drawsFile));
		http=HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			String answer="ok";
			if(exchange.getRequestURI().getPath().equals("/token")){
				tokens.add(new String(exchange.getRequestBody().readAllBytes()));
				System.out.println("token: "+tokens.get(tokens.size()-1));
			}else{
				long after=Long.parseLong(exchange.getRequestURI().getQuery().replaceAll("\\D", ""));
				StringJoiner found=new StringJoiner(",", "[", "]");
				Matcher draw=Pattern.compile("\\{[^}]*\"drawID\":(\\d+)[^}]*}").matcher(draws);
				while(draw.find()){
					if(Long.parseLong(draw.group(1))>after){
						found.add(draw.group());
					}
				}
				answer=found.toString();
			}
			exchange.sendResponseHeaders(200, answer.getBytes().length);
			exchange.getResponseBody().write(answer.getBytes());
			exchange.close();
		});
		http.start();
	}

	public String url(){
		return "http://127.0.0.1:"+http.getAddress().getPort();
	}

	public void stop(){
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new DrawsServer(args[0], Integer.parseInt(args[1])).url());
	}
}
