/*
 * Key-value store reached through getInstance, which creates a shared instance lazily; get returns
 * null for a null or absent key.
 */
package unnamed;

import java.util.HashMap;

public class ValueRegistry {

	private static HashMap<String, Object> values ;
	
	private static ValueRegistry instance;
	
	public ValueRegistry () {
		values = new HashMap<String, Object>();
	}
	
	public static ValueRegistry getInstance () {
		if (instance == null) {
			instance = new ValueRegistry();
		}
		return instance;
	}
	
	public Object get (String key) {
		return key == null ? null : values.get(key);
	}
	
	public void put (String key, Object value) {
		values.put(key, value);
	}
}
