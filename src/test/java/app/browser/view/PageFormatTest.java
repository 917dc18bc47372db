/*
 * Checks how a page body of key=value lines becomes element rows: a blank line ends an element, an
 * element with no type is dropped, and the Navigator readers give an empty string or the given
 * default for keys a row lacks.
 */
package app.browser.view;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.Test;

import app.browser.view.model.PageContent;
import app.browser.view.model.Response;

public class PageFormatTest {
    @Test
    public void oneKeyValuePerLineAndABlankLineAfterEachElement() throws Exception {
        // Traced: an a-element with four keys, a typeless element that is dropped, an empty gap, a
        // br element, and a text element whose value is empty, which leaves 3 rows.
        String page = "type=a\nhref=login?x=1\nvalue=登录\naddField=user&pass\n\nname=no type\n\n\ntype=br\n\ntype=text\nvalue=";
        Hashtable[] rows = new PageContent(new Response(page.getBytes("UTF-8"))).rows;
        assertEquals(3, rows.length); // the element without a type is dropped
        assertEquals("login?x=1", rows[0].get("href"));
        assertEquals("user&pass", rows[0].get("addField"));
        assertEquals("登录", Navigator.getString(rows[0], "value"));
        assertEquals("br", rows[1].get("type"));
        assertEquals("", Navigator.getString(rows[2], "value"));
        assertEquals("", Navigator.getString(rows[1], "href"));
        assertEquals(7, Navigator.getInt(rows[1], "lv", 7));
    }
}
