/*
 * Wraps one JSON string in a SOAP envelope, POSTs it to HttpUrl.FOOD_URL and returns the text of
 * the first return element in the reply. An exception, a status other than 200, or a reply without
 * a return element all lead to the fixed FAIL JSON. The stream and the connection are released in
 * finally on every path, including the early return from inside the parse loop.
 */
package com.dalmevio.http;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 订餐 WebService (SOAP 1.1) 调用：操作名 + 一个 JSON 字符串参数，返回结果里的 JSON 字符串。
 * 同步调用，须在子线程里用；出错时返回 flag "1" 和 cs 提示，从不返回 null。
 */
public class WebServiceConn {

	private static final String NAMESPACE = "http://dcapp.orders.example/services";
	/**
	 * Uses the same flag and cs fields as reply beans such as Info, so callers can parse a failure
	 * the same way as a reply.
	 */
	private static final String FAIL = "{\"flag\":\"1\",\"cs\":\"网络连接失败，请稍后再试\"}";

	public static String getRemoteInfo(String method, String json) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			// The method name becomes both the body element and part of SOAPAction; only the json
			// text is escaped.
			String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<" + method + " xmlns=\"" + NAMESPACE + "\"><json>" + escape(json) + "</json></" + method + ">"
					+ "</soap:Body></soap:Envelope>";
			conn = (HttpURLConnection) new URL(HttpUrl.FOOD_URL).openConnection();
			// Allows 10 s to connect and 20 s to read. A timeout surfaces as an exception and ends
			// in FAIL.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", NAMESPACE + "/" + method);
			OutputStream out = conn.getOutputStream();
			out.write(envelope.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 结果在 Body/<method>Response/return 里
				XmlPullParser parser = Xml.newPullParser();
				in = conn.getInputStream();
				parser.setInput(in, "UTF-8");
				// Skips events until the first start tag named return, at any depth or namespace,
				// and returns its text content.
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					if (e == XmlPullParser.START_TAG && "return".equals(parser.getName())) {
						return parser.nextText();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return FAIL;
	}

	private static String escape(String s) {
		// Escapes the three characters that would break the XML element; a null json is sent as an
		// empty element.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
