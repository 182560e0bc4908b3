/*
 * Mutable pair of strings holding one key and its value.
 */
package lib.item.key_value;

public class item_key_value {
    public String key = "";
    public String value = "";

    public item_key_value(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
