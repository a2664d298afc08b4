// Part of the server stand-in (see StubServer): the name/value pairs of one form POST, with the
// checks every cmd needs (a missing or malformed field becomes a BadRequest).
package server;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Map;

public final class Fields {

    private final Map<String, String> values;

    public Fields(Map<String, String> values) {
        this.values = values;
    }

    public boolean has(String name) {
        String value = values.get(name);
        return value != null && !value.isEmpty();
    }

    /** Whether the field was sent at all, even empty. */
    public boolean sent(String name) {
        return values.containsKey(name);
    }

    /** The value, or null when the field is absent or empty. */
    public String opt(String name) {
        return has(name) ? values.get(name) : null;
    }

    public String need(String name) {
        if (!has(name)) {
            throw new BadRequest(BadRequest.MISSING, "缺少参数: " + name);
        }
        return values.get(name);
    }

    public int needInt(String name) {
        return toInt(name, need(name));
    }

    public int optInt(String name, int otherwise) {
        return has(name) ? toInt(name, values.get(name)) : otherwise;
    }

    /** A day in the app's format yyyy-MM-dd. */
    public LocalDate needDate(String name) {
        String value = need(name);
        try {
            return LocalDate.parse(value);
        } catch (DateTimeParseException e) {
            throw new BadRequest(BadRequest.BAD_VALUE, "日期格式错误: " + value);
        }
    }

    private static int toInt(String name, String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest(BadRequest.BAD_VALUE, "参数错误: " + name + "=" + value);
        }
    }
}
