/*
 * Holds one object member: a key and the JsonPoint value stored under it.
 */
package app.json.model;

public class JsonPair {

  public String key;
  public JsonPoint value;

  @Override
  public String toString() {
      return "JsonPair{" + "key='" + key + '\'' + ", value=" + value + '}';
  }

}
