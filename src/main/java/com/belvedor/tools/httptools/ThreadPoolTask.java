/*
 * A Runnable that keeps one request's field list and listener and, when run, passes both to
 * GetHttpData.sendHttpPost.
 */
package com.belvedor.tools.httptools;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 加到线程池中的异步任务类
 *
 */
public class ThreadPoolTask implements Runnable {
	
	private List<BasicNameValuePair> params;
	private HttpCallbackListener listener;
	
	public ThreadPoolTask(List<BasicNameValuePair> params, HttpCallbackListener listener) {
		this.params = params;
		this.listener = listener;
	}

	@Override
	public void run() {

		GetHttpData.sendHttpPost(params, listener);
	}

}
