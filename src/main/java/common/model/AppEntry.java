/*
 * Holds one launchable activity as package, class and label, and is both Serializable and
 * Cloneable.
 */
package common.model;

import java.io.Serializable;

public class AppEntry implements Serializable,Cloneable{
	String packageName,className,label;

	public AppEntry(){}
	public AppEntry(String packageName,String className,String label){
		this.packageName=packageName;
		this.className=className;
		this.label=label;
	}
	
	/**
	 * Object.clone makes a shallow copy and, because of the Cloneable marker, does not throw here.
	 * The strings are shared, which is harmless since they are immutable. clone() calls this, and
	 * super.clone is Object's, so nothing recurses.
	 */
	public AppEntry copy() throws CloneNotSupportedException
	{
	  return (AppEntry) super.clone();
	}
	
	public String getPackageName(){
		return this.packageName;
	}
	public String getClassName(){
		return this.className;
		}
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
	
	public String getLabel(){
		return this.label;
	}
	
	@Override
	public String toString(){
		return this.className+", activity label : "+this.label;
	}
}
