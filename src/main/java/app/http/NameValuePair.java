/*
 * Read-only pairing of a name string with a value string; either may be null, as the constructor
 * stores them as given.
 */
package app.http;

public class NameValuePair {

    private String name;
    private String value;
    
    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
    
    public String getName() {
        return name;
    }
    
    public String getValue() {
        return value;
    }

    @Override public String toString() {
        return "NameValuePair [name=" + name + ", value=" + value + "]";
    }
    
}
