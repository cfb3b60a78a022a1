/*
 * Converts between JSON text and JsonPoint trees in both directions. toJson walks a tree
 * recursively through writeNode, passing each object key in a KeyHolder so that writeKey can put
 * it in front of the next value and then clear it. parseString wraps the text in a StringReader
 * for parseReader. parseReader reads one char at a time, pushes a ParseNode for each opening
 * bracket and pops it on the closing one. Every other char goes through feedChar to the top node's
 * appendChar, which splits keys and scalars on unquoted colons and commas, and flushValue turns
 * the buffered text into scalar nodes.
 */
package b.d.a.json.impl;

import app.http.Storage;
import app.json.escape.JsonEscaper;
import app.json.model.JsonPair;
import app.json.model.JsonPoint;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Stack;

public class JsonParser {
    /**
     * Copied from Storage.enabled once, when the class loads; when true, flushValue prints each
     * parsed key and value to standard output.
     */
    public static boolean debug = Storage.enabled;

    /**
     * Writes one node, preceded by its key when the holder has one. For an object, each pair's key
     * is placed in the holder before recursing. Array elements get no key, because writeKey on the
     * array has already cleared it. Commas go only between elements: with three pairs, one comma
     * follows index 0 and one follows index 1.
     */
    private void writeNode(JsonPoint point, KeyHolder holder, StringBuffer sb) {
        switch (point.type) {
            case OBJ: {
                writeKey(sb, holder);
                sb.append("{");

                JsonPair[] pairs = point.pairs;

                // A null pairs array writes an empty object {}.
                if (pairs != null) {
                    int index = 0;
                    for (JsonPair pair : pairs) {
                        holder.key = pair.key;
                        writeNode(pair.value, holder, sb);
                        if (index != pairs.length - 1) {
                            sb.append(",");
                        }

                        index++;
                    }
                }

                sb.append("}");
                break;
            }
            case ARRAY: {
                writeKey(sb, holder);
                sb.append("[");
                if (point.points != null) {
                    for (int i = 0; i < point.points.length; i++) {
                        writeNode(point.points[i], holder, sb);
                        if (i != point.points.length - 1) {
                            sb.append(",");
                        }
                    }
                }
                sb.append("]");
                break;
            }
            case STRING: {
                writeKey(sb, holder);
                // String text is re-escaped by JsonEscaper before it is quoted.
                sb.append("\"" + JsonEscaper.escape(point.text) + "\"");
                break;
            }
            case NUM: {
                writeKey(sb, holder);
                // Number text is written exactly as stored, so it must already be valid JSON
                // number text.
                sb.append(point.text);
                break;
            }
            case TRUE: {
                writeKey(sb, holder);
                sb.append("true");
                break;
            }
            case FALSE: {
                writeKey(sb, holder);
                sb.append("false");
                break;
            }
            case NULL: {
                writeKey(sb, holder);
                sb.append("null");
                break;
            }
        }
    }

    /**
     * When no container is open, wraps the text in a node around a plain JsonPoint, so a top-level
     * scalar such as 42 or "abc" still gets a buffer; parseReader flushes that node at the end.
     */
    private void feedChar(Stack<ParseNode> stack, char ch) {
        if (stack.size() > 0) {
            ParseNode node = stack.peek();
            node.appendChar(ch);
        } else {
            ParseNode node = new ParseNode();
            node.value = new JsonPoint();
            stack.push(node);
            node.appendChar(ch);
        }
    }

    /**
     * Clearing the key after writing it means it is used only once; a null key, as at the root or
     * for an array element, writes nothing.
     */
    private void writeKey(StringBuffer sb, KeyHolder holder) {
        if (holder.key != null) {
            sb.append("\"" + JsonEscaper.escape(holder.key) + "\":");
        }
        holder.key = null;
    }

    /**
     * status tracks quotes at the reader level, so that brackets inside a string are fed as text
     * instead of opening or closing a container. lastCh lets an escaped quote leave that state
     * unchanged.
     */
    public JsonPoint parseReader(Reader r) {
        Stack<ParseNode> stack = new Stack<ParseNode>();
        boolean status = true;//true为在引号外，false为在引号内
        // Any start value other than a backslash works here.
        char lastCh = '0';

        // The container closed most recently; for well-formed input the root closes last, so this
        // is the result.
        ParseNode last = null;
        do {
            int v = -1;
            try {
                v = r.read();
            } catch (IOException e) {
                e.printStackTrace();
                // A read failure prints the stack trace and returns null, dropping whatever was
                // parsed so far.
                return null;
            }
            if (v == -1) {
                break;
            }

            char ch = (char) v;

            switch (ch) {
                case '[': {
                    if (status) {
                        ParseNode node = new ParseNode();
                        node.value = JsonPoint.newArray();
                        stack.push(node);
                    } else {
                        feedChar(stack, ch);
                    }
                    break;
                }
                case '{': {
                    if (status) {
                        ParseNode node = new ParseNode();
                        node.value = JsonPoint.newObject();
                        stack.push(node);
                    } else {
                        feedChar(stack, ch);
                    }
                    break;
                }
                case ']': {
                    if (status) {
                        if (stack.size() > 0) {
                            ParseNode node = stack.pop();
                            // Flushes the pending scalar before the node leaves the stack; the
                            // last element, as 3 in [1,2,3], has no trailing comma and would
                            // otherwise be lost.
                            node.flushValue();
                            last = node;

                            if (stack.size() > 0) {
                                // The parent's pending key, set when its colon was read, is used
                                // by addValue to name this nested container.
                                ParseNode parent = stack.peek();
                                parent.addValue(node.value);
                            }
                        }
                    } else {
                        feedChar(stack, ch);
                    }
                    break;
                }
                case '}': {
                    if (status) {
                        if (stack.size() > 0) {
                            ParseNode node = stack.pop();
                            node.flushValue();
                            last = node;

                            if (stack.size() > 0) {
                                ParseNode parent = stack.peek();
                                parent.addValue(node.value);
                            }
                        }
                    } else {
                        feedChar(stack, ch);
                    }
                    break;
                }
                case '"': {
                    if (lastCh == '\\') {
                        //转义双引号
                    } else {
                        status = !status;
                    }

                    // The quote is still fed to the node, because a quote kept in the buffer is
                    // how flushValue recognises a string.
                    feedChar(stack, ch);
                    break;
                }
                default: {
                    feedChar(stack, ch);
                }
            }

            // Two backslashes in a row form one escaped backslash, so lastCh resets to '0'. In
            // "a\\" the closing quote then toggles status; without the reset it would be taken as
            // escaped.
            lastCh = (lastCh == '\\' && ch == '\\') ? '0' : ch;
        } while (true);

        if (last != null) {
            return last.value;
        }

        // Reached when no container ever closed: the one open node holds a top-level scalar, which
        // is flushed and returned. Empty input leaves the stack empty and returns null.
        if (stack.size() > 0) {
            ParseNode node = stack.pop();
            node.flushValue();
            return node.value;
        }

        return null;
    }

    public JsonPoint parseString(String data) {
        StringReader reader = new StringReader(data);
        JsonPoint point = parseReader(reader);
        reader.close();
        return point;
    }

    public String toJson(JsonPoint point) {
        // A fresh holder with a null key, so the root value is written without a key.
        KeyHolder holder = new KeyHolder();
        StringBuffer sb = new StringBuffer();
        writeNode(point, holder, sb);
        return sb.toString();
    }

    /**
     * One open container during parsing. value is the container being built, and buffer collects
     * the text of the current key or scalar. key holds that text once an unquoted colon is read.
     * escaped, unicode and hexBuffer carry an escape sequence across appendChar calls. inQuotes is
     * this node's own quote state, separate from the reader-level status in parseReader.
     */
    private class ParseNode {
        JsonPoint value;
        String key = null;
        StringBuffer buffer = new StringBuffer();
        boolean escaped = false;
        boolean inQuotes = false;
        boolean unicode = false;
        StringBuffer hexBuffer = new StringBuffer();

        /**
         * Clears only inQuotes; the buffer and the key are cleared by the callers.
         */
        private void reset() {
            inQuotes = false;
        }

        /**
         * Turns the buffer into one scalar. true, false and null match ignoring case; any text
         * containing a double quote becomes a string through JsonEscaper.unescape; anything else
         * becomes a number kept as raw text. For example "hi" with its quotes gives a string, 12.5
         * a number and TRUE a true node.
         */
        public void flushValue() {
            String data = buffer.toString();
            buffer.setLength(0);

            JsonPoint node = null;

            if (key == null) {
                // Empty text without a key adds nothing. This happens on the comma after a nested
                // container and for [], so no empty element is created.
                if (data.length() != 0) {
                    //数组值
                    if ("true".equalsIgnoreCase(data)) {
                        node = JsonPoint.newTrue();
                    } else if ("false".equalsIgnoreCase(data)) {
                        node = JsonPoint.newFalse();
                    } else if ("null".equalsIgnoreCase(data)) {
                        node = JsonPoint.newNull();
                    } else {
                        //下面判断：由双引号包裹的是字符串
                        if (data.indexOf('\"') != -1) {
                            if (debug) System.out.println("value:{" + data + "}");
                            node = JsonPoint.newString(JsonEscaper.unescape(data));
                        } else {
                            node = JsonPoint.newNumber(data);
                        }
                    }

                    value.builder.add(node);
                }
            } else {
                //json的key，可以用双引号括起来，也可以不括起来
                key = JsonEscaper.unescape(key);
                // key still holds the raw buffered text, quotes included, until it passes through
                // unescape.
                if (debug) {
                    System.out.println("key:" + key + ",value:" + data);
                }

                if ("true".equalsIgnoreCase(data)) {
                    node = JsonPoint.newTrue();
                } else if ("false".equalsIgnoreCase(data)) {
                    node = JsonPoint.newFalse();
                } else if ("null".equalsIgnoreCase(data)) {
                    node = JsonPoint.newNull();
                } else {
                    //下面判断：由双引号包裹的是字符串
                    if (data.indexOf('\"') != -1) {
                        node = JsonPoint.newString(JsonEscaper.unescape(data));
                    } else {
                        node = JsonPoint.newNumber(data);
                    }
                }

                if (debug) {
                    System.out.println("key:" + key +",value:" + node);
                }

                // The key is added just before its value so the builder pairs them; clearing it
                // afterwards keeps the next value from reusing it.
                value.builder.key(key);
                value.builder.add(node);
                key = null;
            }

            reset();
        }

        //嵌套值
        public void addValue(JsonPoint val) {
            if (key != null) {
                key = JsonEscaper.unescape(key);
                value.builder.key(key);
                value.builder.add(val);
                key = null;
            } else {
                value.builder.add(val);
            }

            reset();
        }

        public void appendChar(char ch) {
            //字符缓存
            if (unicode) {
                hexBuffer.append(ch);
                if (hexBuffer.length() == 4) {
                    char cv = (char) Integer.parseInt(hexBuffer.toString(), 16);
                    buffer.append(cv);
                    unicode = false;
                }
                return;
            } else if (escaped) {
                switch (ch) {
                    case 'u': {
                        unicode = true;
                        hexBuffer.setLength(0);
                        break;
                    }
                    case '/': {
                        buffer.append('/');
                        break;
                    }
                    case 'b': {
                        buffer.append('\b');
                        break;
                    }
                    case 't': {
                        buffer.append('\t');
                        break;
                    }
                    case 'n': {
                        buffer.append('\n');
                        break;
                    }
                    case 'r': {
                        buffer.append('\r');
                        break;
                    }
                    case 'f': {
                        buffer.append('\f');
                        break;
                    }
                    // Other escapes, including \" and \\, are kept as a backslash plus the char
                    // for the later unescape call; an escaped quote here does not toggle inQuotes.
                    default: {
                        buffer.append('\\');
                        buffer.append(ch);
                        break;
                    }
                }
                escaped = false;
                return;
            } else {
                switch (ch) {
                    case '\b':
                    case '\t':
                    case '\r':
                    case '\n':
                    case '\f': {
                        // Raw control chars outside quotes are layout and are dropped.
                        if (!inQuotes) {
                            return;
                        }
                        buffer.append(ch);
                        return;
                    }
                    case ' ': {
                        // A space outside quotes is dropped; inside quotes the break falls through
                        // to the append at the end.
                        if (!inQuotes) {
                            return;
                        }
                        break;
                    }
                    case '"': {
                        buffer.append("\"");
                        inQuotes = !inQuotes;
                        return;
                    }
                    case ',': {
                        //在引号中的不会标记
                        if (inQuotes) {
                            buffer.append(',');
                        } else {
                            // An unquoted comma ends the current element.
                            flushValue();
                        }
                        return;
                    }
                    case ':': {
                        //在引号中的不会作为key而标记
                        if (inQuotes) {
                            buffer.append(":");
                        } else {
                            //ex: body:data
                            key = buffer.toString();
                            // The buffer is emptied so that the value after the colon starts
                            // fresh.
                            buffer.setLength(0);
                        }
                        return;
                    }
                    case '\\': {
                        // A backslash is treated as an escape both inside and outside quotes.
                        escaped = true;
                        return;
                    }
                }
            }

            buffer.append(ch);
        }
    }

    /**
     * Carries the pending key down one writeNode recursion; toJson creates a new one for each
     * call.
     */
    public class KeyHolder {
        public String key;
    }
}
