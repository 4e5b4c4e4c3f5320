/*
 * Test case whose methods print results to standard output instead of asserting anything: it
 * parses styled HTML through the chat tag handler, prints Math.ceil results, and prints a dotted
 * version comparison for sample pairs.
 */
package com.melvovik.common;

import android.test.AndroidTestCase;
import android.text.Html;

import com.melvovik.common.adapter.chat.ChatTagHandler;

public class Test extends AndroidTestCase {

    public void testSpan() {
        ChatTagHandler chatTagHandler = new ChatTagHandler();
        Html.fromHtml("<p><span style=\"color: rgb(0, 176, 80);\">娃儿问问二为二为二为二热污染二为二</span><br/></p>", null, chatTagHandler);
    }

    public void testRound1() {
        System.out.println("Math.round(1.2)=" + Math.ceil(1.2));
        System.out.println("Math.round(0.9)=" + Math.ceil(0.9));
        System.out.println("Math.round(1)=" + Math.ceil(1));
    }

    public void testVersion() {
        sysOut("1.1.1", "1.1.0");
        sysOut("1.1.1", "1.1.9");
        sysOut("1.1.1", "1.1.10");
        sysOut("1.1.1", "1.1.11");
        sysOut("1.1.1", "1.1.1.1");
        sysOut("1.1.1", "1.2");
        sysOut("1.1.1", "2.0");
    }

    /**
     * Prints one line per pair, e.g. "1.1.1 ---> 1.1.10 true".
     */
    private void sysOut(String local, String remote) {
        boolean need = needUpdate(local, remote);
        System.out.println(local + " ---> " + remote + " " + need);
    }

    /**
     * Compares numeric segments left to right over the shorter length, and the first differing
     * segment decides. For example, "1.1.1" against "1.1.10" compares 1 with 10 in the third
     * segment and returns true. A non-numeric segment throws NumberFormatException.
     */
    private boolean needUpdate(String local, String remote) {
        String[] array1 = local.split("\\.");
        String[] array2 = remote.split("\\.");
        for (int i = 0; i < Math.min(array1.length, array2.length); i++) {
            int code1 = Integer.parseInt(array1[i]);
            int code2 = Integer.parseInt(array2[i]);
            if (code2 != code1) {
                return code2 > code1;
            }
        }

        // Reached only when the shared parts are equal; then a longer remote counts as newer.
        return array2.length > array1.length;
    }

    /**
     * String.compareTo orders character by character, so "1.1.10" sorts before "1.1.9" here,
     * unlike the numeric comparison above.
     */
    private void compare(String v1, String v2) {
        int result = v1.compareTo(v2);
        System.out.println(v1 + " --> " + v2 + "  " + result);
    }
}
