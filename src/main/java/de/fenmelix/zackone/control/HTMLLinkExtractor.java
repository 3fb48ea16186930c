/*
 * Splits HTML into plain text and anchor parts with one regular expression, so a view can make
 * each anchor tappable. Matching ignores case and lets . match line breaks, so tags spread over
 * several lines are still found.
 */
package de.fenmelix.zackone.control;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits an HTML text at its {@code <a href="...">} tags.
 */
public class HTMLLinkExtractor {

    /**
     * Group 1, 2 or 3 is the href value (double, single or no quotes), group 4 the link text.
     */
    private static final Pattern LINK = Pattern.compile(
            "<a\\s[^>]*?href\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))[^>]*>(.*?)</a\\s*>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Returns the parts of the text in order: an HtmlLink for each link and a String for the text
     * between links. Text parts are kept as they are, including surrounding spaces and any other
     * HTML; empty ones are left out. For example,
     * {@code Es gilt das <a href="WWR">Widerrufsrecht</a>.} gives "Es gilt das ", the link
     * WWR/Widerrufsrecht and ".".
     */
    public List<Object> grabHTMLLinks(String html) {
        // An input without links gives a single String, and an empty input gives an empty list. A
        // null input throws from the matcher.
        List<Object> parts = new ArrayList<Object>();
        Matcher matcher = LINK.matcher(html);
        // Index just past the last match, where the next unconsumed text starts.
        int end = 0;
        while (matcher.find()) {
            // Adjacent links, or a link at the very start, add no empty String.
            if (matcher.start() > end) {
                parts.add(html.substring(end, matcher.start()));
            }
            // Exactly one of groups 1 to 3 takes part in a match, so one of them is never null
            // here.
            String link = matcher.group(1);
            if (link == null) {
                link = matcher.group(2);
            }
            if (link == null) {
                link = matcher.group(3);
            }
            // Group 4 is lazy, so it stops at the first closing tag. Its text is kept raw, inner
            // HTML included.
            parts.add(new HtmlLink(link, matcher.group(4)));
            end = matcher.end();
        }
        // Adds any text after the last link, or the whole input when nothing matched.
        if (end < html.length()) {
            parts.add(html.substring(end));
        }
        return parts;
    }

    public static class HtmlLink {

        private final String link;

        private final String linkText;

        HtmlLink(String link, String linkText) {
            this.link = link;
            this.linkText = linkText;
        }

        /**
         * The href value, e.g. "AGB".
         */
        public String getLink() {
            return link;
        }

        public String getLinkText() {
            return linkText;
        }
    }
}
