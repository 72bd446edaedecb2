/*
 * Read-only view of tracker settings whose getters read straight from the Builder it was built
 * from. The Builder fills in defaults in its constructor and collects event buckets keyed by
 * server key. build() passes the Builder itself to the private constructor.
 */
package app.analytics;

import android.content.Context;

import app.analytics.model.EventBucket;

import java.util.HashMap;
import java.util.Map;

public class LogConfig {

	/**
	 * The Builder is shared, not copied, so servers added to it after build() also show up in this
	 * config.
	 */
	private Builder builder;

	public String getLogVersion() {

		return builder.version;
	}

	public Context getContext() {

		return builder.context;
	}

	public int getMaxRecords() {

		return builder.maxRecords;
	}

	public int getSendInterval() {

		return builder.sendInterval;
	}

	public String getDbName() {

		return builder.dbName;
	}

	public int getMergeInterval() {

		return builder.mergeInterval;
	}

	public Map<String, EventBucket> getServers() {

		return builder.servers;
	}

	public int getFlushCount() {

		return builder.flushCount;
	}

	public int getTimeout() {

		return builder.timeout;
	}

	public int getMediaSendInterval() {

		return builder.mediaSendInterval;
	}

	public boolean isRealtime() {

		return builder.realtime;
	}

	private LogConfig(Builder builder) {

		this.builder = builder;
	}

	public static class Builder {
		private Context context;

		private int sendInterval;

		private int flushCount;

		private long maxDbSize;

		private String dbName;

		private int mergeInterval;

		private Map<String, EventBucket> servers;

		private int mediaSendInterval;

		private boolean realtime;

		private String version;

		private int timeout;

		private int maxRecords;

		public Builder(Context context) {

			version = String.valueOf(1);

			// The application context is kept rather than the caller's. A null argument fails on
			// this call before the check below is reached.
			this.context = context
					.getApplicationContext();

			if (this.context == null)

				throw new IllegalStateException(
						"context can not be null");

			// Defaults in milliseconds: 10000 for HTTP timeouts, 600000 (10 minutes) between
			// metered sends and 1200000 (20 minutes) between other sends.
			timeout = 10000;

			mediaSendInterval = 10 * 60000;

			sendInterval = 20 * 60000;

			// Fifty counted logs trigger an immediate send in scheduleSend.
			flushCount = 50;

			maxDbSize = 500 * 1024 * 1024L;

			maxRecords = 10;

			dbName = "com_youdao_logstats.db";

			// buildPageLogs merges consecutive visits to one page into a single record when the
			// gap between them is under 30000.
			mergeInterval = 3 * 10000;

			realtime = false;

			servers = new HashMap<String, EventBucket>();
		}

		public Builder addServer(String serverKey,
				EventBucket server) {

			// A duplicate key replaces the earlier bucket.
			servers.put(serverKey, server);

			return this;
		}

		public Builder setDefaultServer(EventBucket server) {

			return addServer("com.youdao.logstats.default_server",
					server);

		}

		public Builder setRealtime(boolean realtime) {

			this.realtime = realtime;

			return this;
		}

		public LogConfig build() {

			return new LogConfig(this);
		}
	}

}
