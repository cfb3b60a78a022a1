/*
 * Represents a JSON value as a tree of nodes, where the type decides which of pairs, points or
 * text is meaningful. Each node owns a Query for reading, whose lookups return a fresh NULL node
 * instead of null so that paths can be chained. Each node also owns a Builder for adding children
 * by key or by position. Pairs and points stay null until the first child is added.
 */
package app.json.model;

import app.http.ArrayUtils;
import java.util.Arrays;

public class JsonPoint {
  public enum Type {OBJ, ARRAY, NUM, STRING, FALSE, TRUE, NULL}

  /**
   * A plain new JsonPoint is an empty object; the factories overwrite this.
   */
  public Type type = Type.OBJ;
  public Builder builder = new Builder();
  public Query query = new Query();
  /**
   * pairs is used for OBJ, points for ARRAY, and text holds the raw characters of NUM and STRING
   * values.
   */
  public JsonPair[] pairs;
  public JsonPoint[] points;
  public String text;

  public static JsonPoint newArray() {
    JsonPoint p = new JsonPoint();
    p.type = Type.ARRAY;
    return p;
  }

  public static JsonPoint newFalse() {
    JsonPoint p = new JsonPoint();
    p.type = Type.FALSE;
    return p;
  }

  public static JsonPoint newNull() {
    JsonPoint p = new JsonPoint();
    p.type = Type.NULL;
    return p;
  }

  public static JsonPoint newNumber(String num) {
    JsonPoint p = new JsonPoint();
    p.type = Type.NUM;
    p.text = num;
    return p;
  }

  public static JsonPoint newObject() {
    JsonPoint p = new JsonPoint();
    p.type = Type.OBJ;
    return p;
  }

  public static JsonPoint newString(String str) {
    JsonPoint p = new JsonPoint();
    p.type = Type.STRING;
    p.text = str;
    return p;
  }

  public static JsonPoint newTrue() {
    JsonPoint p = new JsonPoint();
    p.type = Type.TRUE;
    return p;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("JsonPoint{type=" + type);
    switch (type) {
      case OBJ:
        buffer.append(", pairs=" + Arrays.toString(pairs));
        break;
      case ARRAY:
        buffer.append(", points=" + Arrays.toString(points));
        break;
      case STRING:
      case NUM:
        buffer.append(", value='" + text +'\'');
        break;
    }
    buffer.append('}');
    return buffer.toString();
  }

  public class Query {
    /**
     * Any index outside the array, or a node that is not an array, yields a new NULL node.
     */
    public JsonPoint pointAt(int index) {
      if (isArray() && points != null && points.length>index && index>=0) {
          return points[index];
      } else {
          return newNull();
      }
    }

    /**
     * Linear search returning the first pair whose key equals the argument; non-objects and
     * missing keys give a new NULL node.
     */
    public JsonPoint pointFor(String key) {
      if (isObject() && pairs != null) {
        for (JsonPair pair: pairs) {
          if (pair.key.equals(key)) return pair.value;
        }
      }
      return newNull();
    }

    /**
     * Walks the path from this node, treating each String as a key and each Integer as an index
     * and skipping other types. A failed step produces NULL, and later steps on it stay NULL, so
     * select("items", 0, "id") returns NULL if any level is missing.
     */
    public JsonPoint select(Object... path) {
      JsonPoint cursor = JsonPoint.this;
      for (int i = 0; i < path.length; i++) {
        if (path[i] instanceof String) {
          cursor = cursor.query.pointFor(((String) path[i]));
        } else if (path[i] instanceof Integer) {
          cursor = cursor.query.pointAt(((Integer) path[i]));
        }
      }
      return cursor;
    }

    public boolean isArray() {
      return JsonPoint.this.type == Type.ARRAY;
    }

    public boolean isNull() {
      return JsonPoint.this.type == Type.NULL;
    }

    public boolean isNumber() {
      return JsonPoint.this.type == Type.NUM;
    }

    public boolean isObject() {
      return JsonPoint.this.type == Type.OBJ;
    }

    public boolean isString() {
      return JsonPoint.this.type == Type.STRING;
    }

    public boolean isTrue() {
      return JsonPoint.this.type == Type.TRUE;
    }

    /**
     * Each numeric getter parses text only for NUM nodes and returns defval for other types or
     * when parsing fails, so asInt on text "1.5" returns defval.
     */
    public double asDouble(double defval) {
      if (isNumber()) {
        try {
          defval = Double.valueOf(text);
        } catch (NumberFormatException e) {
          // keep the default
        }
      }
      return defval;
    }

    public float asFloat(float defval) {
      if (isNumber()) {
        try {
          defval = Float.valueOf(text);
        } catch (NumberFormatException e) {
          // keep the default
        }
      }
      return defval;
    }

    public int asInt(int defval) {
      if (isNumber()) {
        try {
          defval = Integer.valueOf(text);
        } catch (NumberFormatException e) {
          // keep the default
        }
      }
      return defval;
    }

    public long asLong(long defval) {
      if (isNumber()) {
        try {
          defval = Long.valueOf(text);
        } catch (NumberFormatException e) {
          // keep the default
        }
      }
      return defval;
    }

    public String asString() {
      return isString() ? text : null;
    }

    /**
     * Only a TRUE node gives true; FALSE, NULL and every other type give false.
     */
    public boolean asBoolean() {
      return isTrue();
    }

    public Object asObject() {
      switch (JsonPoint.this.type) {
        case NULL:
          return null;
        case TRUE:
          return Boolean.TRUE;
        case FALSE:
          return Boolean.FALSE;
        // Strings and numbers both come back as their text; objects and arrays return the node
        // itself.
        case STRING:
        case NUM:
          return text;
        default:
          return JsonPoint.this;
      }
    }
  }

  public class Builder {
    /**
     * Set by key and consumed by the next add, which clears it whatever the node's type.
     */
    private String pendingKey;

    public JsonPoint end() {
      return JsonPoint.this;
    }

    /**
     * With a pending key on an object, a pair with an equal key is replaced in place, keeping its
     * position; otherwise a new pair is appended. So key("a").number(1).key("a").number(2) leaves
     * one pair a=2. On an array the key is ignored and child is appended. Without a key, arrays
     * append, a node whose type is null copies child's contents, and objects and other types drop
     * child.
     */
    public Builder add(JsonPoint child) {
      if (pendingKey != null) {
        switch (type) {
          case OBJ:
            JsonPair pair = new JsonPair();
            pair.key = pendingKey;
            pair.value = child;
            if (pairs == null) {
              pairs = new JsonPair[]{pair};
            } else {
              int index = ArrayUtils.indexOf(pairs, pair, (x, y) -> x.key.equals(y.key));
              if (index != -1) {
                pairs[index] = pair;
              } else {
                pairs = ArrayUtils.append(pairs, pair);
              }
            }
            break;
          case ARRAY:
            if (points == null) {
              points = new JsonPoint[]{child};
            } else {
              points = ArrayUtils.append(points, child);
            }
            break;
          default:
        }
        pendingKey = null;
      } else {
        if (type == Type.ARRAY) {
          if (points == null) {
            points = new JsonPoint[]{child};
          } else {
            points = ArrayUtils.append(points, child);
          }
        } else if (type == null) {
          type = child.type;
          points = child.points;
          text = child.text;
          pairs = child.pairs;
        }
      }
      return this;
    }

    public Builder key(String key) {
      this.pendingKey = key;
      return this;
    }

    public Builder number(int num) {
      return add(newNumber(String.valueOf(num)));
    }

    public Builder string(String str) {
      return add(newString(str));
    }
  }
}
