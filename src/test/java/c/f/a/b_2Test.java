package c.f.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class b_2Test {

    @Test
    public void printsTheUrlAndDecodesItsPath() {
        b_2.b_3 builder = new b_2.b_3();
        builder.a = "https";
        builder.b = "example.com";
        builder.c_4 = 8443;
        builder.d.set(0, "a%20b+c");
        builder.d.add("%zz");
        b_2 url = new b_2(builder);

        assertEquals("https://example.com:8443/a%20b+c/%zz", url.toString());
        assertEquals(8443, url.b);
        assertEquals(Arrays.asList("a b+c", "%zz"), url.c_4);
        assertEquals("a b c", b_2.c("a%20b+c", 0, 7, true));
    }
}
