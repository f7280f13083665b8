/* Web-service replacement: one answer of the school web service (an act or a path). */
package com.torrovo.replacement;

public interface Act {
    /** Returns a JSONObject, JSONArray, String (sent as text) or byte[] (sent as is). */
    Object answer(Request request) throws Exception;
}
