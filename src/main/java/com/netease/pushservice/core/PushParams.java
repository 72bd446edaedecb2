/*
 * Holder for a token, an alias and two string maps for tags and extras. Token and alias start as
 * "0" and both maps start empty. The getters return the stored maps themselves, so a caller's
 * changes go straight into this object.
 */
package com.netease.pushservice.core;

import java.util.HashMap;
import java.util.Map;

public class PushParams {

	private String token = "0";
	private String alias = "0";
	private Map<String, String> tags = new HashMap<String, String>();
	private Map<String, String> extras = new HashMap<String, String>();

	public PushParams() {
	}

	public String getAlias() {
		return alias;
	}

	public String getToken() {
		return token;
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	public Map<String, String> getTags() {
		return tags;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}

	public void setTags(Map<String, String> tags) {
		this.tags = tags;
	}

}
