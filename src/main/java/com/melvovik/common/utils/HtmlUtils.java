package com.melvovik.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {
    /**
     * Gives every tag of that name an onclick that calls jsFunction with the value of attr,
     * e.g. &lt;img src="a.png"&gt; becomes &lt;img onclick="fn('a.png')" src="a.png"&gt;.
     */
    public static String addClickLabel(String html, String tag, String attr, String jsFunction) {
        Pattern tagPattern = Pattern.compile("<" + tag + "\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
        Pattern attrPattern = Pattern.compile("\\b" + attr + "\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
        Matcher m = tagPattern.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Matcher a = attrPattern.matcher(m.group(1));
            String replacement = m.group();
            if (a.find()) {
                replacement = "<" + tag + " onclick=\"" + jsFunction + "('" + a.group(1) + "')\"" + m.group(1) + ">";
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
