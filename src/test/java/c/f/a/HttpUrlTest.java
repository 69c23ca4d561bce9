/*
 * Builds an HttpUrl from a builder whose fields are set directly. It checks that toString prints
 * the encoded path unchanged, that the port carries over, and that pathSegments holds the decoded
 * segments.
 */
package c.f.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class HttpUrlTest {

    @Test
    public void printsTheUrlAndDecodesItsPath() {
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme = "https";
        builder.host = "example.com";
        builder.port = 8443;
        builder.encodedPathSegments.set(0, "a%20b+c");
        // "%zz" is not a valid escape and is expected back unchanged.
        builder.encodedPathSegments.add("%zz");
        HttpUrl url = new HttpUrl(builder);

        assertEquals("https://example.com:8443/a%20b+c/%zz", url.toString());
        assertEquals(8443, url.port);
        assertEquals(Arrays.asList("a b+c", "%zz"), url.pathSegments);
        // With the last argument true, '+' decodes to a space; in pathSegments it stays '+'.
        assertEquals("a b c", HttpUrl.percentDecode("a%20b+c", 0, 7, true));
    }
}
