package c.f.a;

import okio.Buffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable result of b_3. Equality and hash use only the built string d, so two instances match
 * exactly when their string forms match.
 */
public final class b_2 {

    public final String d;

    public final String a;

    public final int b;

    public final List<String> c_4;

    public static final class b_3 {

        public String a;

        public String b;

        public int c_4 = -1;

        public final List<String> d;

        public String toString() {
            StringBuilder str = new StringBuilder();
            str.append(this.a);
            str.append("://");
            // A host containing ':' (char 58), as an IPv6 literal does, is bracketed so its colons
            // are not read as the port separator.
            if (this.b.indexOf(58) != -1) {
                str.append('[');
                str.append(this.b);
                str.append(']');
            } else {
                str.append(this.b);
            }

            // The port is written only when it differs from the scheme default: "https" with 443
            // prints none, with 8443 prints ":8443". An unknown scheme with no port set gives -1
            // on both sides and prints none.
            int effectivePort = this.c_4 != -1 ? this.c_4 : b_2.b(this.a);
            if (effectivePort != b_2.b(this.a)) {
                str.append(':');
                str.append(effectivePort);
            }

            List<String> pathSegments = this.d;
            int size = pathSegments.size();
            for (int i = 0; i < size; i++) {
                str.append('/');
                str.append(pathSegments.get(i));
            }
            return str.toString();
        }

        public b_3() {
            List<String> pathSegments = new ArrayList();
            this.d = pathSegments;
            pathSegments.add("");
        }
    }

    public b_2(b_3 builder) {
        c("", 0, 0, false);
        c("", 0, 0, false);
        this.a = builder.b;
        // Scheme and host must be non-null here. An unset port becomes the scheme default, or -1.
        this.b = builder.c_4 != -1 ? builder.c_4 : b(builder.a);
        this.c_4 = d(builder.d, false);
        this.d = builder.toString();
    }

    /**
     * Decodes [pos, limit) of encoded. With no '%' in range, and no '+' when plusIsSpace, the
     * plain substring is returned.
     */
    public static String c(String encoded, int pos, int limit, boolean plusIsSpace) {
        int i = pos;
        while (i < limit) {
            char c = encoded.charAt(i);
            if (c == '%' || (c == '+' && plusIsSpace)) {
                Buffer out = new Buffer();
                out.writeUtf8(encoded, pos, i);
                int codePoint;
                for (; i < limit; i += Character.charCount(codePoint)) {
                    codePoint = encoded.codePointAt(i);
                    // A '%' needs two more characters before limit, both hex digits: "%2F" gives
                    // (2 << 4) + 15 = 47. Otherwise the '%' is kept as a literal character.
                    if (codePoint == 37 && i + 2 < limit) {
                        int d1 = a(encoded.charAt(i + 1));
                        int d2 = a(encoded.charAt(i + 2));
                        if (!(d1 == -1 || d2 == -1)) {
                            out.writeByte((d1 << 4) + d2);
                            i += 2;
                            continue;
                        }
                    } else if (codePoint == 43 && plusIsSpace) {
                        out.writeByte(32);
                        continue;
                    }
                    out.writeUtf8CodePoint(codePoint);
                }
                return out.readUtf8();
            }
            i++;
        }
        return encoded.substring(pos, limit);
    }

    /**
     * Null entries stay null, and the returned list cannot be modified.
     */
    public final List<String> d(List<String> list, boolean plusIsSpace) {
        List<String> result = new ArrayList(list.size());
        for (String s : list) {
            result.add(s != null ? c(s, 0, s.length(), plusIsSpace) : null);
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Value of one hex digit in either case: '7' gives 7, 'c' and 'C' give 12, anything else gives
     * -1.
     */
    public static int a(char c) {
        if (c >= '0' && c <= '9') {
            return c - 48;
        }
        if (c < 'a' || c > 'f') {
            return (c < 'A' || c > 'F') ? -1 : (c - 65) + 10;
        } else {
            return (c - 97) + 10;
        }
    }

    /**
     * Default port for the two web schemes, matched case-sensitively. Any other scheme gives -1.
     */
    public static int b(String scheme) {
        if (scheme.equals("http")) {
            return 80;
        }
        if (scheme.equals("https")) {
            return 443;
        }
        return -1;
    }

    public boolean equals(Object other) {
        return (other instanceof b_2) && ((b_2) other).d.equals(this.d);
    }

    public int hashCode() {
        return this.d.hashCode();
    }

    public String toString() {
        return this.d;
    }
}
