package com.zenderix.http;

/**
 * 请求结果回调，由 chlient 在主线程调用；调用方以匿名子类覆盖这两个方法。
 */
public class AsyncHttpResponseHandler {

	/** 请求成功（HTTP 2xx），content 为响应正文。 */
	public void onSuccess(String content) {
	}

	/** 网络错误或非 2xx 状态码；content 为服务器返回的正文，没有时为 null。 */
	public void onFailure(Throwable error, String content) {
	}
}
