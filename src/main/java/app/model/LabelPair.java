/*
 * A mutable pair of a key string and a value string with plain getters and setters; both fields
 * stay null until they are set.
 */
package app.model;

public class LabelPair {

    String key;
    String value;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
