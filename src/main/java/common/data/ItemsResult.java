package common.data;

import java.util.List;

public class ItemsResult {

/**
 * Stays null unless it is populated externally; callers must check it.
 */
private List<Item> items = null;
private Total total;

/**
* 
* @return
* The items
*/
public List<Item> getItems() {
return items;
}

/**
* 
* @return
* The total
*/
public Total getTotal() {
return total;
}

}
