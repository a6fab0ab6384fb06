package com.peldaro.r3.download;

/**
 * One field of a multipart/form-data post. A null type sends the value as text; a content type
 * sends it as a file.
 */
public class R3HttpBinaryPostField {
	private String name;
	private byte[] value;
	private String type;
	
	public R3HttpBinaryPostField(String name, byte[] value, String type)
	{
		this.name = name;
		this.value = value;
		this.type = type;
	}
	
	public String getName(){ return name; }
	public byte[] getValue(){ return value; }
	public String getType(){ return type; }
}
