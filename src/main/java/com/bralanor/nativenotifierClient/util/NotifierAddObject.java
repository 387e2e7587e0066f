/*
 * Parses an incoming add payload into a zone, a source label and an id-to-message map, and keeps
 * the raw JSON as well. All parsing happens in the constructor. Any failure is logged, and the
 * fields set up to that point are left as they are.
 */
package com.bralanor.nativenotifierClient.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifierAddObject {
	private String source;
	private String zone;
	/**
	 * Insertion-ordered: a repeated id keeps its first position but takes the last message. Stays
	 * null when the payload has no zoneDataList, as do zone and source.
	 */
	private Map<String, String> messages;
	private String ntfrMsgsInJsonFmt;

	private final Logger logger = LoggerFactory.getLogger(NotifierAddObject.class);

	public NotifierAddObject(String ntfrMsgsInJsonFormat) {
		JSONArray zoneDataList = null;
		JSONObject eachZoneDataListEntry = null;
		try {
			this.ntfrMsgsInJsonFmt = ntfrMsgsInJsonFormat;
			JSONObject ntfrMsgsInJsonObject = new JSONObject(ntfrMsgsInJsonFormat);
			if (ntfrMsgsInJsonObject.has("zoneDataList")) {
				JSONArray dataListArray = null;
				JSONObject dataListEntry = null;
				this.messages = new LinkedHashMap<String, String>();
				try {
					zoneDataList = new JSONArray(ntfrMsgsInJsonObject.get("zoneDataList").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Messages from every zone entry go into one map, while zone is overwritten on
				// each pass, so with entries for zones A then B it ends as B.
				for (int i = 0; i < zoneDataList.length(); i++) {
					eachZoneDataListEntry = zoneDataList.getJSONObject(i);
					dataListArray = eachZoneDataListEntry.getJSONArray("dataList");
					zone = eachZoneDataListEntry.get("zone").toString();
					this.source = "EDS";

					for (int x = 0; x < dataListArray.length(); x++) {
						dataListEntry = dataListArray.getJSONObject(x);
						// Both id and message are stored through toString, so numeric ids and
						// object-valued messages become their JSON text.
						this.messages.put(dataListEntry.get("id").toString(), dataListEntry.get("message").toString());
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	public String getNtfrMsgsInJsonFmt() {
		return ntfrMsgsInJsonFmt;
	}

	public String getSource() {
		return source;
	}

	public String getZone() {
		return zone;
	}

	public void setNtfrMsgsInJsonFmt(String ntfrMsgsInJsonFmt) {
		this.ntfrMsgsInJsonFmt = ntfrMsgsInJsonFmt;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	@Override
	public String toString() {
		return "NotifierAddObject [source=" + source + ", zone=" + zone + ", messages=" + messages
				+ ", ntfrMsgsInJsonFmt=" + ntfrMsgsInJsonFmt + "]";
	}

}
