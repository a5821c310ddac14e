package common.data;

public class Total {

/**
 * Null until it is filled in from outside; there is no setter.
 */
private Double value;

/**
* 
* @return
* The value
*/
public Double getValue() {
return value;
}

}
