package com.peldaro.r3.download;

import java.util.Vector;

/**
 * One request for R3HttpClient. Type 0 is a plain GET whose body is kept in memory, and type 1
 * a POST of the same url. No caller posts data or saves to a file, so those parts stay empty.
 * The url is also the key the response carries.
 */
public class R3HttpRequest {
	public static final int TYPE_GET = 0;
	public static final int TYPE_POST = 1;
	
	/**
	 * Progress of the body read, in bytes, written by R3HttpClient's worker.
	 */
	public long gCurrentSize;
	public long gTotalSize;
	
	private String url;
	private int type = TYPE_GET;
	private R3HttpRequester requester;
	
	public R3HttpRequest(String url, R3HttpRequester requester)
	{
		this.url = url;
		this.requester = requester;
	}
	
	public void setType(int type){ this.type = type; }
	public void setURL(String url){ this.url = url; }
	
	public String getKey(){ return url; }
	public String getURL(){ return url; }
	public R3HttpRequester requester(){ return requester; }
	
	public boolean isHttpsRequest(){ return url.toLowerCase().startsWith("https://"); }
	public boolean isPostReq(){ return type == TYPE_POST; }
	
	public byte[] getPostData(){ return null; }
	public boolean isBinaryPost(){ return false; }
	public Vector<R3HttpBinaryPostField> getBinaryPostFields(){ return null; }
	public boolean isFileOutputMode(){ return false; }
	public String getOutputFile(){ return null; }
}
