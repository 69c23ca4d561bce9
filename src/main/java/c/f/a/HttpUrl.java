/*
 * Builds a URL string from a scheme, host, optional port and already-encoded path segments, and
 * keeps it with the host, the resolved port and the decoded segments. Builder collects the parts
 * and its toString assembles the text. The HttpUrl constructor reads the same Builder, so scheme
 * and host must be set first. Percent-decoding turns each stored segment back into plain text.
 */
package c.f.a;

import okio.Buffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable result of Builder. Equality and hash use only the built string url, so two instances match
 * exactly when their string forms match.
 */
public final class HttpUrl {

    public final String url;

    public final String host;

    public final int port;

    public final List<String> pathSegments;

    public static final class Builder {

        public String scheme;

        public String host;

        /**
         * -1 means unset; toString and the HttpUrl constructor then fall back to defaultPort for
         * the scheme.
         */
        public int port = -1;

        public final List<String> encodedPathSegments;

        public String toString() {
            StringBuilder result = new StringBuilder();
            result.append(this.scheme);
            result.append("://");
            // A host containing ':', as an IPv6 literal does, is bracketed so its colons
            // are not read as the port separator.
            if (this.host.indexOf(':') != -1) {
                result.append('[');
                result.append(this.host);
                result.append(']');
            } else {
                result.append(this.host);
            }

            int effectivePort = this.port != -1 ? this.port : HttpUrl.defaultPort(this.scheme);
            // The port is written only when it differs from the scheme default, so "http" with
            // port 80 or -1 prints none. For a scheme with no default, -1 equals that -1 and is
            // omitted too.
            if (effectivePort != HttpUrl.defaultPort(this.scheme)) {
                result.append(':');
                result.append(effectivePort);
            }

            List<String> pathSegments = this.encodedPathSegments;
            int size = pathSegments.size();
            for (int i = 0; i < size; i++) {
                result.append('/');
                result.append(pathSegments.get(i));
            }
            return result.toString();
        }

        public Builder() {
            List<String> pathSegments = new ArrayList();
            this.encodedPathSegments = pathSegments;
            // One empty segment makes a fresh builder end with a '/' after the host.
            pathSegments.add("");
        }
    }

    public HttpUrl(Builder builder) {
        percentDecode("", 0, 0, false);
        percentDecode("", 0, 0, false);
        this.host = builder.host;
        this.port = builder.port != -1 ? builder.port : defaultPort(builder.scheme);
        this.pathSegments = percentDecode(builder.encodedPathSegments, false);
        // url keeps the encoded segments while pathSegments holds decoded ones: "a%20b" stays as
        // is in url but becomes "a b" in the list.
        this.url = builder.toString();
    }

    /**
     * Decodes encoded[pos, limit). The outer loop only scans; with no '%', and no '+' when
     * plusIsSpace, the substring comes back unchanged without a buffer.
     */
    public static String percentDecode(String encoded, int pos, int limit, boolean plusIsSpace) {
        int i = pos;
        while (i < limit) {
            char c = encoded.charAt(i);
            if (c == '%' || (c == '+' && plusIsSpace)) {
                Buffer out = new Buffer();
                // Bytes are collected rather than chars so that multi-byte escapes such as
                // "%C3%A9" become one "é" in readUtf8.
                out.writeUtf8(encoded, pos, i);
                int codePoint;
                for (; i < limit; i += Character.charCount(codePoint)) {
                    codePoint = encoded.codePointAt(i);
                    // A '%' needs two hex digits inside the limit; otherwise it is written
                    // literally, so "%zz" stays "%zz".
                    if (codePoint == '%' && i + 2 < limit) {
                        int d1 = decodeHexDigit(encoded.charAt(i + 1));
                        int d2 = decodeHexDigit(encoded.charAt(i + 2));
                        if (!(d1 == -1 || d2 == -1)) {
                            out.writeByte((d1 << 4) + d2);
                            // Skips both digits; the loop step adds one for '%', three in all.
                            i += 2;
                            continue;
                        }
                    } else if (codePoint == '+' && plusIsSpace) {
                        out.writeByte(' ');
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

    public final List<String> percentDecode(List<String> list, boolean plusIsSpace) {
        // Null entries stay null in place.
        List<String> result = new ArrayList(list.size());
        for (String s : list) {
            result.add(s != null ? percentDecode(s, 0, s.length(), plusIsSpace) : null);
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * 'B' gives 11, '7' gives 7, any non-hex char -1.
     */
    public static int decodeHexDigit(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c < 'a' || c > 'f') {
            return (c < 'A' || c > 'F') ? -1 : (c - 'A') + 10;
        } else {
            return (c - 'a') + 10;
        }
    }

    public static int defaultPort(String scheme) {
        if (scheme.equals("http")) {
            return 80;
        }
        if (scheme.equals("https")) {
            return 443;
        }
        return -1;
    }

    public boolean equals(Object other) {
        return (other instanceof HttpUrl) && ((HttpUrl) other).url.equals(this.url);
    }

    public int hashCode() {
        return this.url.hashCode();
    }

    public String toString() {
        return this.url;
    }
}
