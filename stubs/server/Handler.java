// Part of the server stand-in (see StubServer): one cmd. It gets the request's fields and returns
// either the resp array (a JSONArray) or a whole reply (a JSONObject holding "resp" and any extra
// top-level keys such as "ad" or "count"); code 0 and msg "ok" are added. It throws BadRequest to
// refuse the request.
package server;

@FunctionalInterface
public interface Handler {

    Object handle(Fields fields) throws Exception;
}
