package app.format;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 
 * Utility class for managing Strings attached to graph elements.
 * This class can be used for I/O purposes to store and retrieve the
 * different Strings associated to a graph element.
 * It is used to store data associated with clickable regions (like 
 * maps) in structures like HTML areas (href, accesskey, etc).
 */
public class GraphAttributes {
	
	public static final String xlinkHref = "xlink:href";
	
	public static final String accessKey = "accesskey";
	
	public static final String coords = "coords";
	
	public static final String href = "href";
	
	public static final String shape = "shape";
	
	public static final String tabIndex = "tabindex";
	
	public static final String altText = "alt";
	
	/**
	 * This is the same string as altText, so both constants read and write one shared map entry.
	 */
	public static final String altFallback = "alt";
	
	public static final String title = "title";
	
	public static final String rect = "rect";
	
	public static final String circle = "circle";
	
	public static final String polygon = "polygon";
	
	public static final String swfUrl = "swf_url";
	
	public static final String swfTarget = "swf_target";

	/**
	 * Maps String keys to String values. Putting an existing key again replaces its value.
	 */
	private Map attributes = new HashMap(1);
	
	/**
	 * Returns the value stored for the given key.
	 * 
	 * @param key the key to retrieve the value for
	 */
    public String getValue(String key)
    {
        // Returns null both for a missing key and for a key stored with a null value; containsKey
        // tells the two apart.
        return (String)attributes.get(key);
    }

	/**
	 * Returns true if this attribute collection has at least one key-value
	 * pair stored.
	 * 
	 */
	public boolean hasEntries() {
		return !attributes.isEmpty();
	}
	
	/**
	 * Returns true if this attribute collection comprises the given key.
	 * 
	 * @param key the key to be checked
	 */
	public boolean containsKey(String key) {
		return attributes.containsKey(key);
	}
	
    /**
     * Adds the given additional value to the attribute map.
     * 
     * @param key the new key
     * @param value the new value
     */
    public void putValue(String key, String value)
    {
        attributes.put(key, value);
    }
    
    /**
     * Returns an iterator over this attribute collection's string keys.
     * 
     * @return an iterator over the keys of this attribute collection
     */
    public Iterator keyIterator() {
    	// The iterator is backed by the live key set. Changing the map while iterating, except
    	// through the iterator's own remove, may throw ConcurrentModificationException.
    	return attributes.keySet().iterator();
    }

	/**
	 * Removes all attributes from this attribute collection.
	 */
	public void clear() {
		attributes.clear();
	}

}
