/*
 * Public-field holder with no behavior: four strings and two ints.
 */
package com.selmedor.bean;

public class StoreMediaInfo {
	public String MediaType;
	public String MediaID;
	public int Duration;
	public int Size;
	public String FilePath;
	public String Title;
}
