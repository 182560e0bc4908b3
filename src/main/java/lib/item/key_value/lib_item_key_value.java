/*
 * Stateless helpers that scan a list of key_value pairs from start to end. They either copy every
 * key or every value into an array in list order, or look up one side by the other, with an empty
 * string as the not-found result.
 */
package lib.item.key_value;

import java.util.ArrayList;
import java.util.List;

public class lib_item_key_value {

    public String[] f_get_arr_value(ArrayList<item_key_value> arItem) {

        List<String> list = new ArrayList<String>();

        for(item_key_value item : arItem) {
            list.add(item.value);
        }

        String[] arr = list.toArray(new String[list.size()]);

        return arr;

    }

    public String[] f_get_arr_key(ArrayList<item_key_value> arItem) {

        List<String> list = new ArrayList<String>();

        for(item_key_value item : arItem) {
            list.add(item.key);
        }

        String[] arr = list.toArray(new String[list.size()]);

        return arr;

    }

    /**
     * The loop never stops early, so with duplicate keys the last match wins: for (a,1),(a,2) and
     * key a it returns 2.
     */
    public String f_get_value(ArrayList<item_key_value> arItem, String key) {

        String value = "";

        for(item_key_value item : arItem) {
            if (item.key.equals(key)) {
                value = item.value;
            }
        }

        return value;
    }

    public String f_get_key(ArrayList<item_key_value> arItem, String value) {

        String key = "";

        for(item_key_value item : arItem) {
            if (item.value.equals(value)) {
                key = item.key;
            }
        }

        return key;
    }


}
