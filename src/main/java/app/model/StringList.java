/*
 * Holds a list of names; getNames returns the list itself, so callers' edits change it.
 */
package app.model;

import java.util.ArrayList;

public class StringList {
    ArrayList<String> names = new ArrayList<>();

    public ArrayList<String> getNames() {
        return names;
    }
}
