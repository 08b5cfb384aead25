/*
 * Keeps request parameters in insertion order and renders them as a UTF-8 form-encoded body;
 * toString returns the same body, so printing the object shows exactly what would be sent.
 */
package com.zenderix.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按放入顺序保存的名称/值字符串，同名再放入时覆盖旧值。
 */
public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	/**
	 * 表单编码（UTF-8）的请求体，如 "phone=138&password=a%26b"；null 值作为空串发送。
	 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The separator goes before every pair except the first, so an empty map gives ""
				// and a single pair has no '&'.
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty string, so put("a", null) renders as "a=".
				String v = e.getValue() == null ? "" : e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(v, "UTF-8"));
			}
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return getParamString();
	}
}
