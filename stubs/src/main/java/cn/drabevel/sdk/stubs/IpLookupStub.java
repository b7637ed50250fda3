package cn.drabevel.sdk.stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IP lookup service at whois.pconline.com.cn (/ipJson.jsp?ip=…&json=true), not the
 * real one: answers from the IP-range table ip-ranges.csv, in GBK like the service; an IP outside
 * the table gets the service's empty answer.
 */
public class IpLookupStub implements HttpHandler {

	private final List<String[]> ranges = new ArrayList<>();

	public IpLookupStub() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				IpLookupStub.class.getResourceAsStream("/ip-ranges.csv"), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				if (!line.isBlank() && !line.startsWith("#")) {
					ranges.add(line.split(","));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long toLong(String ip) {
		long value = 0;
		for (String part : ip.trim().split("\\.")) {
			value = value * 256 + Integer.parseInt(part);
		}
		return value;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!"/ipJson.jsp".equals(exchange.getRequestURI().getPath())) {
			StubServer.reply(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String ip = StubServer.query(exchange).getOrDefault("ip", "");
		JSONObject answer = new JSONObject(true);
		answer.put("ip", ip);
		String[] found = null;
		if (ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			long value = toLong(ip);
			for (String[] range : ranges) {
				if (value >= toLong(range[0]) && value <= toLong(range[1])) {
					found = range;
				}
			}
		}
		answer.put("pro", found == null ? "" : found[2]);
		answer.put("proCode", found == null ? "" : found[3]);
		answer.put("city", found == null ? "" : found[4]);
		answer.put("cityCode", found == null ? "" : found[5]);
		answer.put("region", "");
		answer.put("regionCode", "");
		answer.put("addr", found == null ? "" : found[2] + found[4] + " " + found[6]);
		answer.put("regionNames", "");
		answer.put("err", found == null ? "noprovince" : "");
		StubServer.reply(exchange, 200, "application/json; charset=GBK",
				answer.toJSONString().getBytes(Charset.forName("GBK")));
	}

}
