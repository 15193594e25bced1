// Stand-in for the Cytoscape 2.x host API: an attribute table keyed by identifier, one type per
// attribute name, taken from its first value.
package cytoscape.data;

import java.util.HashMap;
import java.util.Map;

public class CyAttributes {
    public static final byte TYPE_UNDEFINED = 0;
    public static final byte TYPE_STRING = 1;
    public static final byte TYPE_BOOLEAN = 2;
    public static final byte TYPE_FLOATING = 3;
    public static final byte TYPE_INTEGER = 4;

    private final Map<String, Byte> types = new HashMap<String, Byte>();
    private final Map<String, Object> values = new HashMap<String, Object>();

    public void setAttribute(String id, String name, Object value) {
        // A value whose type differs from the attribute's is still stored here, whereas
        // Cytoscape's typed setters throw IllegalArgumentException.
        if (!types.containsKey(name)) {
            byte type = value instanceof String ? TYPE_STRING
                    : value instanceof Boolean ? TYPE_BOOLEAN
                    : value instanceof Double ? TYPE_FLOATING
                    : value instanceof Integer ? TYPE_INTEGER : TYPE_UNDEFINED;
            types.put(name, type);
        }
        values.put(id + "\n" + name, value);
    }

    public byte getType(String name) {
        Byte type = types.get(name);
        return type == null ? TYPE_UNDEFINED : type;
    }

    public String getStringAttribute(String id, String name) {
        return (String) values.get(id + "\n" + name);
    }

    public Boolean getBooleanAttribute(String id, String name) {
        return (Boolean) values.get(id + "\n" + name);
    }

    public Double getDoubleAttribute(String id, String name) {
        return (Double) values.get(id + "\n" + name);
    }

    public Integer getIntegerAttribute(String id, String name) {
        return (Integer) values.get(id + "\n" + name);
    }
}
