package unnamed;

/**
 * JAVA C++ STL 
 * Pair
 */
public class Pair<K, V> {

    /**
     * Fields are public and mutable. There is no equals or hashCode, so two pairs compare by
     * identity.
     */
    public K first;
    public V second;

    public Pair(K f, V s) {
        first = f;
        second = s;
    }


}
