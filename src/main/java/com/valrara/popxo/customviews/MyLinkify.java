/*
 * Finds web addresses in text with the MyPatterns.WEB_URL pattern and turns each one into a bold,
 * clickable URLSpan. The Spannable overload of addLinks drives the work: it strips the old
 * URLSpans, has gatherLinks collect candidate LinkSpecs, which are filtered by sUrlMatchFilter and
 * given a scheme by makeUrl, lets pruneOverlaps drop overlapping ones, and then applies the spans.
 * The TextView overload wraps text that is not spannable in a SpannableString, runs that same
 * pass, and turns on link tapping through addLinkMovementMethod.
 */
package com.valrara.popxo.customviews;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyLinkify {
    /**
     * Bit flag for the mask argument of addLinks, and the only flag the code checks.
     */
    public static final int WEB_URLS = 0x01;
    /**
     * Hook that can rewrite a matched URL before a scheme is applied; addLinks passes null here,
     * so on that path no rewriting happens.
     */
    public interface TransformFilter {
        public String transformUrl(final Matcher match, String url);
    }

    /**
     * Decides whether the match from start (inclusive) to end (exclusive) becomes a link.
     */
    public interface MatchFilter {
        public boolean acceptMatch(CharSequence s, int start, int end);
    }

    // Rejects matches that directly follow an '@', so e-mail domains are not linked.
    public static final MatchFilter sUrlMatchFilter = new MatchFilter() {
        public final boolean acceptMatch(CharSequence s, int start, int end) {
            // A match at index 0 has no preceding character to test, so it is accepted.
            if (start == 0) {
                return true;
            }

            if (s.charAt(start - 1) == '@') {
                return false;
            }

            return true;
        }
    };

    public static final boolean addLinks(Spannable text, int mask) {
        if (mask == 0) {
            return false;
        }

        // Old URLSpans are removed first so that running this again on the same text does not
        // stack links; bold StyleSpans from an earlier run are not removed.
        URLSpan[] old = text.getSpans(0, text.length(), URLSpan.class);

        for (int i = old.length - 1; i >= 0; i--) {
            text.removeSpan(old[i]);
        }

        ArrayList<LinkSpec> links = new ArrayList<LinkSpec>();
        if ((mask & WEB_URLS) != 0) {
            gatherLinks(links, text, MyPatterns.WEB_URL,
                    new String[]{"http://", "https://", "rtsp://"},
                    sUrlMatchFilter, null);
        }

        // Sorting and pruning happen before any span is set, so that no two links cover the same
        // characters.
        pruneOverlaps(links);

        if (links.size() == 0) {
            return false;
        }

        for (LinkSpec link : links) {
            // Bold style and the URLSpan cover exactly the same range.
            text.setSpan(new StyleSpan(Typeface.BOLD), link.start, link.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            applyLink(link.url, link.start, link.end, text);
        }

        return true;
    }

    public static final boolean addLinks(TextView text, int mask) {
        if (mask == 0) {
            return false;
        }
        CharSequence t = text.getText();

        // Spannable text is linked in place; otherwise a copy is linked and is set back on the
        // view only when at least one link was found.
        if (t instanceof Spannable) {
            if (addLinks((Spannable) t, mask)) {
                addLinkMovementMethod(text);
                return true;
            }

            return false;
        } else {
            SpannableString s = SpannableString.valueOf(t);

            if (addLinks(s, mask)) {
                addLinkMovementMethod(text);
                text.setText(s);

                return true;
            }
            return false;
        }
    }

    private static final void addLinkMovementMethod(TextView t) {
        MovementMethod m = t.getMovementMethod();

        // Keeps an existing LinkMovementMethod, and installs one only when the view allows
        // clickable links.
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (t.getLinksClickable()) {
                t.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    private static final void applyLink(String url, int start, int end, Spannable text) {
        URLSpan span = new URLSpan(url);
        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static final String makeUrl(String url, String[] prefixes,
                                        Matcher m, TransformFilter filter) {
        if (filter != null) {
            url = filter.transformUrl(m, url);
        }

        boolean hasPrefix = false;

        for (int i = 0; i < prefixes.length; i++) {
            if (url.regionMatches(true, 0, prefixes[i], 0,
                    prefixes[i].length())) {
                hasPrefix = true;

                if (!url.regionMatches(false, 0, prefixes[i], 0,
                        prefixes[i].length())) {
                    url = prefixes[i] + url.substring(prefixes[i].length());
                }

                break;
            }
        }

        if (!hasPrefix) {
            url = prefixes[0] + url;
        }

        return url;
    }

    /**
     * Adds one LinkSpec for each accepted match. It keeps the raw match offsets, while the stored
     * URL string gets its scheme from makeUrl.
     */
    private static final void gatherLinks(ArrayList<LinkSpec> links, Spannable s, Pattern pattern,
                                          String[] schemes, MatchFilter matchFilter, TransformFilter transformFilter) {
        Matcher m = pattern.matcher(s);

        while (m.find()) {
            int start = m.start();
            int end = m.end();

            if (matchFilter != null && !matchFilter.acceptMatch(s, start, end)) {
                continue;
            }

            LinkSpec spec = new LinkSpec();
            String url = makeUrl(m.group(0), schemes, m, transformFilter);

            spec.url = url;
            spec.start = start;
            spec.end = end;

            links.add(spec);
        }
    }

    private static final void pruneOverlaps(ArrayList<LinkSpec> links) {
        // Orders by start ascending and, when starts are equal, by end descending, so the longest
        // link at each position comes first.
        Comparator<LinkSpec> c = new Comparator<LinkSpec>() {
            public final int compare(LinkSpec a, LinkSpec b) {
                if (a.start < b.start) {
                    return -1;
                }

                if (a.start > b.start) {
                    return 1;
                }

                if (a.end < b.end) {
                    return 1;
                }

                if (a.end > b.end) {
                    return -1;
                }

                return 0;
            }
        };

        Collections.sort(links, c);

        int len = links.size();
        int i = 0;

        // Compares each link with the next one. When b starts inside a, the link that is contained
        // or shorter is removed; partial overlaps of equal length keep both. For example, with
        // a=[0,10) and b=[5,20), b is longer, so a is removed.
        while (i < len - 1) {
            LinkSpec a = links.get(i);
            LinkSpec b = links.get(i + 1);
            int remove = -1;

            if ((b.start >= a.start) && (b.start < a.end)) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if ((a.end - a.start) > (b.end - b.start)) {
                    remove = i + 1;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                }

                if (remove != -1) {
                    links.remove(remove);
                    len--;
                    // The index is not advanced, so the link that now follows is compared with the
                    // one that survived.
                    continue;
                }
            }

            i++;
        }
    }
}
