/*
 * Converts text between raw and JSON-escaped forms through two static methods that share no state.
 * unescape keeps only the characters inside double quotes and resolves backslash escapes of quotes
 * and backslashes. escape produces the body of a JSON string literal without adding the
 * surrounding quotes.
 */
package app.json.escape;

public class JsonEscaper {
    /**
     * Collects the characters between double quotes; a backslash escapes the next quote or backslash.
     */
    public static String unescape(String string) {
        StringBuffer sb = new StringBuffer();
        // dquote tracks whether the scan is inside a quoted section; bsol marks that the previous
        // character was a backslash not yet consumed.
        boolean dquote = false;
        boolean bsol = false;
        for (int i = 0, len = string.length(); i < len; i++) {
            char c = string.charAt(i);
            switch (c) {
                // Quote characters themselves are never output, and an escaped quote is appended
                // even outside quotes. For the input "a\"b" (quotes included), the first quote
                // opens a section, a is kept, backslash-quote yields a quote, b is kept and the
                // last quote closes it, giving a"b.
                case '"':
                    if (bsol) {
                        sb.append('"');
                        bsol = false;
                    } else {
                        dquote = !dquote;
                    }
                    break;
                // A doubled backslash yields one backslash; a lone backslash at the very end of
                // the input is dropped because nothing follows to consume it.
                case '\\':
                    if (bsol) {
                        bsol = false;
                        sb.append('\\');
                    } else {
                        bsol = true;
                    }
                    break;
                // Line breaks and spaces outside quotes are discarded, so whitespace between
                // quoted sections disappears.
                case '\n':
                    if (dquote) {
                        sb.append(c);
                    }
                    if (bsol) {
                        sb.append('\\');
                        bsol = false;
                    }
                    break;
                case '\r':
                    if (dquote) {
                        sb.append(c);
                    }
                    if (bsol) {
                        sb.append('\\');
                        bsol = false;
                    }
                    break;
                case ' ':
                    if (dquote) {
                        sb.append(c);
                    }
                    if (bsol) {
                        sb.append('\\');
                        bsol = false;
                    }
                    break;
                default:
                    if (dquote) sb.append(c);
                    if (bsol) {
                        sb.append('\\');
                        sb.append(c);
                        bsol = false;
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Escapes quotes, backslashes, control characters and some unicode characters for a JSON string
     */
    public static String escape(String string) {
        StringBuffer sb = new StringBuffer();
        // Null returns null and an empty string is returned unchanged before any scanning.
        if (string == null)
            return null;
        if (string.isEmpty())
            return string;

        int length = string.length();
        for (int i = 0; i < length; i++) {
            char c = string.charAt(i);
            String escapeString = null;
            switch (c) {
                case '\\':
                    sb.append('\\');
                    sb.append(c);
                    break;
                case '"':
                    sb.append('\\');
                    sb.append('"');
                    break;
                case '/':
                    sb.append(c);
                    break;
                case '\b':
                    escapeString = "\\b";
                    break;
                case '\f':
                    escapeString = "\\f";
                    break;
                case '\n':
                    escapeString = "\\n";
                    break;
                case '\r':
                    escapeString = "\\r";
                    break;
                case '\t':
                    escapeString = "\\t";
                    break;
                default:
                    if ((c < 32) ||
                            ((c > '\177') && (c < '\240')) ||
                            ((c >= '\u2000') && (c < '\u2100'))) {
                        sb.append("\\u");
                        escapeString = Integer.toHexString(c);
                        // pad the hex digits to four
                        sb.append("0000", 0, 4 - escapeString.length());
                    } else {
                        sb.append(c);
                    }
            }
            if (escapeString != null) {
                sb.append(escapeString);
            }

        }
        return sb.toString();

    }
}
