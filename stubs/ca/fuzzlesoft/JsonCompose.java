/*
 * Writes values as JSON text and also logs each result under "JsonCompose" with android.util.Log,
 * which the plain-Java library does not do.
 */
package ca.fuzzlesoft;

import android.util.Log;

import java.util.Collection;
import java.util.Map;

/** Stand-in for fuzzlesoft's JsonCompose (not served): writes maps, lists, strings, numbers, booleans and null as JSON text. */
public class JsonCompose {

    /** Throws IllegalArgumentException for a value JSON cannot hold. */
    public static String compose(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        Log.d("JsonCompose", "compose " + sb);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d))
                throw new IllegalArgumentException("not a JSON number: " + v);
            sb.append(v);
        } else if (v instanceof CharSequence) {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    case '\b': sb.append("\\b"); break;
                    case '\f': sb.append("\\f"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        } else if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object o : (Collection<?>) v) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else {
            throw new IllegalArgumentException("cannot compose " + v.getClass().getName());
        }
    }
}
