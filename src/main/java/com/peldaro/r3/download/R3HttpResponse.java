package com.peldaro.r3.download;

/**
 * Result of one R3HttpRequest as R3HttpClient fills it: the request's key, the status (see
 * R3HttpClient.procesHttps), an error message, and the body in memory or the file it was saved to.
 */
public class R3HttpResponse {
	private String key;
	private int status;
	private String errorMsg;
	private byte[] resultData;
	private String resultFile;
	
	public void setKey(String key){ this.key = key; }
	public void setStatus(int status){ this.status = status; }
	public int getStatus(){ return status; }
	public void setErrorMsg(String errorMsg){ this.errorMsg = errorMsg; }
	public void setResultData(byte[] resultData){ this.resultData = resultData; }
	public byte[] getResultData(){ return resultData; }
	public void setResultFile(String resultFile){ this.resultFile = resultFile; }
	
	/**
	 * True when the body is held in memory rather than saved to a file.
	 */
	public boolean isMemoryData(){ return resultData != null; }
}
