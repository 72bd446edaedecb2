package html;

import java.util.Map;

/**
 * Model of input tag to parse
 * Contains name and attribute map
 */
public class TagData {

    private final String name;
    private Map<String, String> attributes;

    /**
     * Attributes are keyed by local name and stored as given.
     */
    public TagData(String name, Map<String, String> attributes) {
        this.name = name;
        this.attributes = attributes;
    }
}
