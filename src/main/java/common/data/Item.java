package common.data;

/**
 * One element of ItemsResult's list.
 */
public class Item {
}
