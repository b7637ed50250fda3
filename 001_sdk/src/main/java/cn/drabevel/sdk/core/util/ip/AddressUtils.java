/*
 * Resolves an IP address to a "province city operator" string by sending an HTTP GET with the ip
 * and json=true to a public whois JSON service. Internal addresses get a fixed label without a
 * request, and an empty response or any exception gives the UNKNOWN marker instead.
 */
package cn.drabevel.sdk.core.util.ip;

import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.core.util.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取地址类
 * 
 */

public class AddressUtils {


	private static final Logger log = LoggerFactory.getLogger(AddressUtils.class);

	public static final String IP_URL = "http://whois.pconline.com.cn/ipJson.jsp";

	/**
	 * Returned both for an empty response and for any exception raised while requesting or
	 * parsing.
	 */
	public static final String UNKNOWN = "XX XX";

	public static String getRealAddressByIP(String ip) {
		// 内网不查询
		if (IpUtils.internalIp(ip)) {
			return "内网IP";
		}
		try {
			Map<String, Object> queries = new HashMap<>(2);
			queries.put("ip", ip);
			queries.put("json", "true");
			String respStr = StringUtil.getString(HttpUtil.getInstance().doGet(IP_URL, queries).getData());
			if (StringUtil.isEmpty(respStr)) {
				log.error("获取地理位置异常 {}", ip);
				return UNKNOWN;
			}
			JSONObject obj = JSONObject.parseObject(respStr);
			String region = obj.getString("pro");
			String city = obj.getString("city");
			// Takes the second space-separated token of addr: for "A B" the operator is "B", while
			// an addr with no space makes index 1 out of bounds, which the catch turns into
			// UNKNOWN.
			String operator = obj.getString("addr").split(" ")[1];
			log.info("12321");
			return String.format("%s %s %s", region, city, operator);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("获取地理位置异常 {}", ip);
		}
		return UNKNOWN;
	}

	public static void main(String[] args) {
		System.out.println(getRealAddressByIP("203.0.113.66"));
	}
}
