/*
 * Builds the HTTP request for one upload task. The bucket's name is the URL and its params are the
 * headers. The body carries its extras plus the batch payload and record count.
 */
package app.analytics;

import app.net.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

class UploadRequest extends HttpRequest {
	final LogTracker.UploadTask uploadTask;

	UploadRequest(LogTracker.UploadTask uploadTask) {
		
		this.uploadTask = uploadTask;
	}

	@Override
	public Map<String, String> getHeaders() {
		
		return uploadTask.log.getBucket().getParams();
	}

	@Override
	public Map<String, String> getBodyParams() {
		
		HashMap<String, String> params = new HashMap<String, String>();

		params.putAll(uploadTask.log.getBucket().getExtras());

		// These fixed keys are put after the extras, so they replace same-named extras.
		params.put("method", "batchLog");

		params.put("batchLog", uploadTask.log.getPageName());

		params.put("count", String.valueOf(uploadTask.log.getTimeout()));

		return params;
	}

	@Override
	public int getTimeoutMs() {
		
		return LogTracker.config.getTimeout();
	}

	@Override
	public String getUrl() {
		
		return uploadTask.log.getBucket().getName();
	}
}
