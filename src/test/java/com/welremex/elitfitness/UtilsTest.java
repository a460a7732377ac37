/*
 * Unit tests for the Utils string helpers. cleanHTML must remove every script element whatever its
 * case or attributes, including one spanning lines, and must keep tags that merely begin with
 * script. isInteger accepts only optionally signed digit strings whose value fits an int.
 */
package com.welremex.elitfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void cleanHTMLDropsEveryScriptBlockAndKeepsTheRest() {
        assertEquals("<p>a</p><p>b</p>\n<p>c</p>", Utils.cleanHTML(
                "<p>a</p><script>x()</script><p>b</p>\n<SCRIPT type=\"text/javascript\">\nif (a < b) y();\n</Script><p>c</p>"));
        assertEquals("<p>no script</p>", Utils.cleanHTML("<p>no script</p>"));
        assertEquals("<scripts>kept</scripts>", Utils.cleanHTML("<scripts>kept</scripts>"));
    }

    @Test
    public void isIntegerTakesOnlyWholeNumbers() {
        assertTrue(Utils.isInteger("42"));
        assertTrue(Utils.isInteger("-7"));
        assertFalse(Utils.isInteger(""));
        assertFalse(Utils.isInteger("4.2"));
        assertFalse(Utils.isInteger("12a"));
        // 99999999999 exceeds Integer.MAX_VALUE (2147483647), so a string of digits alone is not
        // enough.
        assertFalse(Utils.isInteger("99999999999"));
    }
}
