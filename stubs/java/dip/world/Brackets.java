// Part of the jDip stand-in: reads DAIDE's text notation, for the map file and the DAIDE messages.
package dip.world;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Brackets {
    private static final Pattern TOKEN = Pattern.compile("'[^']*'|[()]|[^\\s()']+");

    /** The tokens of the text (a 'text' keeps its quotes), each bracket a nested list. */
    public static List<Object> parse(String text) {
        Deque<List<Object>> open = new ArrayDeque<>();
        open.push(new ArrayList<>());
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            String token = m.group();
            if (token.equals("(")) {
                List<Object> inner = new ArrayList<>();
                open.peek().add(inner);
                open.push(inner);
            } else if (token.equals(")")) {
                open.pop();
            } else {
                open.peek().add(token);
            }
        }
        return open.getLast();
    }

    /** The DAIDE text of a token or a list. */
    public static String text(Object parsed) {
        if (parsed instanceof List) {
            return ((List<?>) parsed).stream().map(Brackets::text).collect(Collectors.joining(" ", "(", ")"));
        }
        return (String) parsed;
    }
}
