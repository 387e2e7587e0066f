/*
 * Holds a delete payload. The constructor parses the raw JSON, copies its zone and id as strings
 * and keeps the raw text alongside them. A missing key or malformed JSON throws out of the
 * constructor through @SneakyThrows, so no half-built object is returned.
 */
package com.bralanor.nativenotifierClient.util;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class NotifierDeleteObject {
	private String zone;
	private String id;
	private String ntfrMsgsInJsonFmt;

	@SneakyThrows
	public NotifierDeleteObject(String ntfrMsgsInJsonFormat) {
		this.ntfrMsgsInJsonFmt = ntfrMsgsInJsonFormat;
		JSONObject jsonObj = new JSONObject(this.ntfrMsgsInJsonFmt);
		this.zone = jsonObj.get("zone").toString();
		this.id = jsonObj.get("id").toString();
	}

	public String getId() {
		return id;
	}

	public String getNtfrMsgsInJsonFmt() {
		return ntfrMsgsInJsonFmt;
	}

	public String getZone() {
		return zone;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNtfrMsgsInJsonFmt(String ntfrMsgsInJsonFmt) {
		this.ntfrMsgsInJsonFmt = ntfrMsgsInJsonFmt;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	@Override
	public String toString() {
		return "NotifierDeleteObject [zone=" + zone + ", id=" + id + ", ntfrMsgsInJsonFmt=" + ntfrMsgsInJsonFmt + "]";
	}

}
