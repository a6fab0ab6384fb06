/*
 * Runs HTTP and HTTPS requests one at a time on a single background thread, which polls for a
 * request, performs it and passes an R3HttpResponse to the request's requester. receiveRequest
 * hands a request to the thread only while the shared idle flag is set, and the thread sets that
 * flag again just before the callback. Cancelling raises a shared volatile flag and shuts down the
 * live connection. In file-output mode the body is streamed into a tmp file beside the target,
 * with an ETag file kept so an interrupted download can resume through Range and If-Range before
 * being renamed into place.
 */
package com.peldaro.r3.download;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;

public class R3HttpClient {
	 private final static String USER_AGENT = "CCX_Android";
	 private final static String RANGE_HEADER = "Range";
	 private final static String IF_RANGE_HEADER = "If-Range";
	 private final static String ETAG_HEADER = "ETag";
     /**
      * True while no request is in flight; cleared when a request is accepted and set again by the
      * worker before the callback, so only one request is handed over at a time.
      */
     private volatile boolean    pri_isIdle = true;
     /**
      * Read by the worker's read loops and error path to report status 1 instead of a failure;
      * reset on each accepted request.
      */
     private volatile boolean    pri_isCancel = false;
     private CCXHttpProcessThread pri_procThread = null;

     public R3HttpClient()
     {
    	 // The worker starts at construction and keeps polling until destroy is called.
    	 pri_procThread = new CCXHttpProcessThread();
         pri_procThread.start();
     }
     
     /**
      * Description:
      *		Http Client receive a download request.
      *     It is accepted only while HC is idle
      * @param req HTTP/HTTPS Download Request
      * @return If request is accepted, return true
      */
     public synchronized boolean receiveRequest(R3HttpRequest req)
     {
    	 boolean ret = false;
    	 // synchronized makes the idle test and clear atomic between callers; a request arriving
    	 // while busy gets false and is dropped, not queued.
    	 if(pri_isIdle) {
    		 ret = true;
    		 pri_isCancel = false;
    		 pri_isIdle = false;
    		 pri_procThread.newRequest(req);
             // Restarts the progress counter for the new request; the worker later overwrites it
             // as it reads.
             req.gCurrentSize = 0;
    	 }
    	 return ret;
     }
     
     /**
      * The flag stops the read loops at their next pass, and shutting down the connection manager
      * makes a read already blocked throw, which the worker's catch then reports as status 1.
      */
     public void cancelRequest()
     {
    	 pri_isCancel = true;
    	 pri_procThread.cancelProcess();
     }
     
     /**
      * Stops the worker loop once its current request or idle sleep finishes; an exception here is
      * only logged.
      */
     public void destroy()
     {
    	 try {
    		 pri_procThread.destroy();
    	 } catch (Exception e) {
    		 Log.e("HC", "Exception: " + e.getMessage());
    	 }
     }
     
     class CCXHttpProcessThread extends Thread {
    	private static final int MAX_READ_UNIT = 4096;
    	/**
    	 * Connect and socket-read timeouts in milliseconds, so 300000 is five minutes each.
    	 */
    	private static final int HTTP_CONNECTION_TIMEOUT = 300000;
    	private static final int HTTP_SO_TIMEOUT = 300000;
    	/**
    	 * A non-null value makes the run loop process it; procesHttps sets it back to null when
    	 * done.
    	 */
    	private volatile R3HttpRequest pri_request = null;
    	/**
    	 * Shared with cancelProcess so another thread can shut its connections down; null between
    	 * requests.
    	 */
    	private volatile DefaultHttpClient pri_httpClient = null;
    	private volatile boolean pri_isStop = false;
    	
    	public CCXHttpProcessThread()
    	{
    	}
    	
    	/**
    	 * Only stores the request; the run loop picks it up within its 100 ms poll.
    	 */
    	public void newRequest(R3HttpRequest req)
    	{
    		pri_request = req;
    	}
    	
    	public void run() 
    	{
    		// Polls every 100 ms while no request is pending; once pri_isStop is set, the loop
    		// exits after the current iteration.
    		while(pri_isStop == false) {
    			if(pri_request == null) {
    				try {
						Thread.sleep(100);
					
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    				continue;
    			}
    			procesHttps();
    		}
    	}
    	/**
    	 * Overrides Thread.destroy, so the outer destroy call only raises the stop flag.
    	 */
    	public void destroy() 
    	{
    		pri_isStop = true;
    	}
    	public void cancelProcess()
    	{
    		try {
    			// Null check because a cancel can arrive before the client is built or after
    			// finally has cleared it; any shutdown error is ignored.
    			if (pri_httpClient != null) {
    				pri_httpClient.getConnectionManager().shutdown();
    			}
    		} catch (Exception e) {
    			
    		}
    	}
    	
    	/**
    	 * Builds a client, sends a GET or POST, reads the body into memory or the tmp file, and
    	 * ends by clearing the request, marking idle and calling back. Status values set here: 1
    	 * after cancel, 2 on failure, 3 on success, 4 for an HTTP status other than 200 or 206, 5
    	 * when external storage is not mounted, 6 when free space is too low.
    	 */
    	private void procesHttps()
    	{
    		InputStream httpIS = null;
    		HttpEntity httpEntity = null;
    		String tmpFileName = null;
    		String etagVal = null;
    		long rangeVal = 0;

    		// Carries the request key so the requester can match the callback to its request.
    		R3HttpResponse result = new R3HttpResponse();
    		result.setKey(pri_request.getKey());
    		try {
    			BasicHttpParams httpParams = new BasicHttpParams();
    			HttpConnectionParams.setConnectionTimeout(httpParams,
    					HTTP_CONNECTION_TIMEOUT);
    			HttpConnectionParams.setSoTimeout(httpParams,
    					HTTP_SO_TIMEOUT);
    			// Create Default Parameters

    			if (pri_request.isHttpsRequest()) {
    				// SSL socket factory that verifies server certificates
    				SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();

    				// Create and initialize scheme registry
    				SchemeRegistry schemeRegistry = new SchemeRegistry();
    				// The registry holds only the https scheme on port 443, using the library's
    				// certificate-verifying socket factory.
    				schemeRegistry.register(new Scheme("https", sslFactory, 443));

    				SingleClientConnManager cm = new SingleClientConnManager(
    						httpParams, schemeRegistry);
    				pri_httpClient = new DefaultHttpClient(cm, httpParams);
    			} else {
    				pri_httpClient = new DefaultHttpClient(httpParams);
    			}
    		
    			// Resume state comes from a leftover tmp file: its length becomes the Range start
    			// and its companion .etag file supplies If-Range. With no tmp file, both stay
    			// unset and no range headers are sent.
    			if(pri_request.isFileOutputMode()) {
    				tmpFileName = generateTmpFileName(pri_request.getOutputFile());
    				if(tmpFileName != null) {
    					File tmpFile = new File(tmpFileName);
    					if(tmpFile.exists()) {
    						String tagFileName = tmpFileName + ".etag";
    						etagVal = readEtag(tagFileName);
    						rangeVal = tmpFile.length();
    					}
    				}
    			}
    			
    			HttpResponse response;
    			
    			if (pri_request.isPostReq()) {
    				HttpPost httpPost = new HttpPost(pri_request.getURL());

					if(pri_request.getPostData() != null) {
						ByteArrayEntity postEntity = new ByteArrayEntity(pri_request.getPostData());
						httpPost.setEntity(postEntity);

						httpPost.setHeader("Content-Type",
								"application/soap+xml; charset=utf-8");
						
						// Range headers are sent only when both a tag and a non-empty partial file
						// exist.
						if(etagVal != null && rangeVal > 0) {
		    				httpPost.setHeader(IF_RANGE_HEADER, etagVal);
		    				httpPost.setHeader(RANGE_HEADER, "bytes=" + rangeVal + "-");
		    			}
						httpPost.setEntity(postEntity);
					}else if (pri_request.isBinaryPost()) {
						Random bNumber = new Random();

						// The boundary is 17 dashes plus a random number below 50000000; the body
						// builder prefixes it with two more dashes, as multipart delimiters
						// require.
						String BoundaryStr = "-----------------"
								+ bNumber.nextInt(50000000);
						String CTypeStr = "multipart/form-data; boundary="
								+ BoundaryStr;

						byte[] postData = getBinaryPostEntityData(pri_request.getBinaryPostFields(),
								BoundaryStr);
						ByteArrayEntity postEntity = new ByteArrayEntity(
								postData);
						httpPost.setEntity(postEntity);
						httpPost.setHeader("Content-Type", CTypeStr);
						httpPost.setHeader("Connection", "keep-alive");
					}
    				response = pri_httpClient.execute(httpPost);
    			} else {
    				HttpGet httpGet = new HttpGet(pri_request.getURL());
    				// If-Range asks the server for the full body with 200 when the tag no longer
    				// matches; the file step below handles that by overwriting instead of
    				// appending.
    				if(etagVal != null && rangeVal > 0) {
    					httpGet.setHeader(IF_RANGE_HEADER, etagVal);
    					httpGet.setHeader(RANGE_HEADER, "bytes=" + rangeVal + "-");
    				}
    				response = pri_httpClient.execute(httpGet);
    			}

    			StatusLine status = response.getStatusLine();
    			int statusCode = status.getStatusCode();
    			// Both 200 and 206 are accepted; any other status yields status 4 with the code
    			// and reason phrase.
    			if ((statusCode == HttpStatus.SC_OK) || (statusCode == HttpStatus.SC_PARTIAL_CONTENT)) {
    				httpEntity = response.getEntity();
    				httpIS = httpEntity.getContent();
    				long contentLen = httpEntity.getContentLength();
    				// With an unknown length (-1), the body is read to its end as it is. It goes to
    				// memory even in file-output mode. A read error fails the request below.
    				if (contentLen < 0) {
    					ByteArrayOutputStream body = new ByteArrayOutputStream();
    					byte[] chunk = new byte[MAX_READ_UNIT];
    					int chunkLen;
    					try {
    						while ((chunkLen = httpIS.read(chunk)) != -1) {
    							body.write(chunk, 0, chunkLen);
    						}
    					} catch (IOException e) {
    						e.printStackTrace();
    						throw e;
    					}
    					byte[] buffer = body.toByteArray();
    					result.setStatus(3);
    					result.setResultData(buffer);
    				} else {
    					byte[] buffer;
    					int readLen;
    					long totalReadLen = 0;
    					
    					// In memory mode the whole body goes into one array sized from the
    					// declared length, so that length is cast to int.
    					if (!pri_request.isFileOutputMode()) {
    						pri_request.gTotalSize = contentLen;
    						buffer = new byte[(int)contentLen];
    						// Each pass reads at most 4096 bytes into the next free offset and
    						// then sleeps 50 ms; a 10000-byte body takes reads of 4096, 4096 and
    						// 1808. The loop stops at end of stream, at the declared length, or on
    						// cancel.
    						do {
    							readLen = httpIS.read(buffer, (int)totalReadLen,
    									(int)Math.min(MAX_READ_UNIT, contentLen - totalReadLen));
    							if(readLen > 0) {
    								totalReadLen += readLen;
    								pri_request.gCurrentSize = totalReadLen;
    							}
    							try {
    								Thread.sleep(50);
    							} catch (Exception e) {
    								
    							}
    						} while (readLen != -1 && totalReadLen < contentLen && pri_isCancel == false);
    						// A short count means either cancellation or a stream that ended
    						// early; data is returned only after a full read.
    						if (contentLen != totalReadLen) {
    							if(pri_isCancel) {
    								result.setStatus(1);
    							} else {
    								result.setStatus(2);
    								result.setErrorMsg("Incomplete read");
    							}
    						} else {
    							result.setStatus(3);
    							result.setResultData(buffer);
    						}
    					} else {
    						// Stays -1 when external storage is not mounted, which fails the space
    						// check below and leads to status 5.
    						long bytesAvailable = -1;
    						String state = Environment.getExternalStorageState();
    						if (Environment.MEDIA_MOUNTED.equals(state)) {
    							StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    							// Casting each factor to long before multiplying keeps large
    							// volumes from overflowing int.
    							bytesAvailable = (long)stat.getFreeBlocks() * (long)stat.getBlockSize();
    						}

    						// Free space on external storage must cover the declared length,
    						// whatever directory the output path names.
    						if(bytesAvailable >= contentLen) {
    							File resultFile = new File(tmpFileName);
    							String etagFileName = tmpFileName + ".etag";
    							// The tag is saved before the body, so an interrupted transfer can
    							// later resume with If-Range.
    							writeEtag(response, etagFileName);

    							FileOutputStream fileOutputStream;
    							// A 200 carries the whole body, so the tmp file is truncated and
    							// progress starts at 0; a 206 is appended. For example, a
    							// 1000-byte tmp file and a 206 of length 500 give a current size
    							// of 1000 and a total of 1500.
    							if (statusCode == HttpStatus.SC_OK) {
    								fileOutputStream = new FileOutputStream(resultFile, false);
    								pri_request.gTotalSize = contentLen;
    								pri_request.gCurrentSize =  0;
    							} else {
    								fileOutputStream = new FileOutputStream(resultFile, true);
    								pri_request.gCurrentSize = resultFile.length();
    								pri_request.gTotalSize =
    										pri_request.gCurrentSize + contentLen;
    							}
    							
    							buffer = new byte[MAX_READ_UNIT];
    							// Unlike memory mode, reading runs until end of stream or cancel
    							// rather than up to the declared length; totalReadLen counts only
    							// this response's bytes.
    							do {
    								// read in 4k bytes
    								readLen = httpIS.read(buffer);
    								if(readLen > 0) {
    									fileOutputStream.write(buffer, 0, readLen);
    									totalReadLen += readLen;
    									pri_request.gCurrentSize += readLen;
    								}
    								
    								try {
    									Thread.sleep(50);
    								} catch (Exception e) {
    									
    								}
    							} while (readLen != -1 && pri_isCancel == false);

    							// On a mismatch the partial tmp file and its tag are kept, so a
    							// later request can resume from them.
    							if (contentLen != totalReadLen) {
    								if(pri_isCancel) {
    									result.setStatus(1);
    								} else {
    									result.setStatus(2);
    									result.setErrorMsg("Incomplete read");
    								}
    								fileOutputStream.close();
    							} else {
    								fileOutputStream.close();
    								// Moves the finished tmp file onto the output path and drops
    								// its tag file; if the rename fails the result is status 2 and
    								// the tmp file stays.
    								if(renameFile(tmpFileName, pri_request.getOutputFile()) == true) {
    									result.setStatus(3);
    									result.setResultFile(pri_request.getOutputFile());
    								} else {
    									result.setStatus(2);
    									result.setErrorMsg("Failed to rename the tmp file.");
    								}
    							}
    						} else {
    							if(bytesAvailable < 0) {
    								result.setStatus(5);
    								result.setErrorMsg("No sdcard");
    							} else {
    								result.setStatus(6);
    								result.setErrorMsg("Low space");
    							}
    						}
    					}
    				}
    				httpIS.close();
    			} else {
    				result.setStatus(4);
    				result.setErrorMsg(status.getStatusCode()
    						+ " " + status.getReasonPhrase());
    			}
    		} catch (Exception e) {
    			// An exception thrown after cancelRequest, such as a read on the shut-down
    			// connection, is reported as a cancel rather than a failure.
    			if(pri_isCancel) {
    				result.setStatus(1);
    			} else {
    				result.setStatus(2);
    			}
    			result.setErrorMsg(e.getMessage());
    		} finally {
    			// Runs on every path, so a later cancelProcess finds no client left to close.
    			if (pri_httpClient != null) {
    				pri_httpClient.getConnectionManager().shutdown();
    			}
    			pri_httpClient = null;
    		}

    		// The requester is taken before the request is cleared, and idle is restored before
    		// the callback, so the callback can itself submit the next request through
    		// receiveRequest.
    		R3HttpRequester requester = pri_request.requester();
    		pri_request = null;
    		pri_isIdle = true;

    		requester.callback(result);
    	}

    	/**
    	 * Builds a multipart/form-data body. Each field opens with the delimiter, then becomes
    	 * either a text part (no type) with its name and value, or a file part whose filename is
    	 * its index plus .png and whose Content-Type is the field's type; each part ends with
    	 * CRLF, and the closing delimiter ends the body. Returns null when the fields are null or
    	 * building fails.
    	 */
    	private byte[] getBinaryPostEntityData(
                 Vector<R3HttpBinaryPostField> postFields, String BoundaryStr) {
             byte[] ret = null;
             if (postFields != null) {
            	 CustomByteArrayBuffer buf = 
            			 new CustomByteArrayBuffer();
                 try {
                     String EndBoundary = "--" + BoundaryStr + "--" + "\r\n";
                     for (int i = 0; i < postFields.size(); i++) {
                         R3HttpBinaryPostField PostData = postFields.get(i);
                         buf.append(("--" + BoundaryStr + "\r\n").getBytes());

                         if (PostData.getType() == null) {
                             String PostStr = "Content-Disposition: form-data; name=\""
                                     + PostData.getName() + "\"" + "\r\n\r\n";
                             // The value bytes are decoded, and all header strings encoded, with
                             // the platform default charset.
                             PostStr += new String(PostData.getValue());
                             buf.append((PostStr + "\r\n").getBytes());
                         } else { // Can upload file
                             buf.append(("Content-Disposition: form-data; name=\""
                                     + PostData.getName()
                                     + "\"; filename=\""
                                     + i
                                     + ".png"
                                     + "\""
                                     + "\r\n"
                                     + "Content-Type: " + PostData.getType() + "\r\n\r\n")
                                     .getBytes());
                             byte[] file_result = PostData.getValue();
                             String PostStr = "\r\n";
                             buf.append(file_result);
                             buf.append(PostStr.getBytes());
                         }
                     }// end for
                     buf.append((EndBoundary).getBytes());
                     ret = buf.toByteArray();
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
             return ret;
         }

    	/**
    	 * Maps an output path to a file of the same name in a tmp directory beside it, so
    	 * /a/b/c.mp4 becomes /a/b/tmp/c.mp4, creating that directory if needed. Gives null for a
    	 * null path, a path with no parent, or a directory that cannot be made, and a null result
    	 * skips the resume lookup.
    	 */
    	private String generateTmpFileName(String orgFileName)
    	{
    		String tmpFileName = null;
    		if(orgFileName != null) {
    			File orgFile = new File(orgFileName);
    			String fileSaveDir = orgFile.getParent();
    			if(fileSaveDir != null) {
    				String fileTmpDir = fileSaveDir + "/" + "tmp";
    				File tmpDir = new File(fileTmpDir);
    				if(tmpDir.exists() || (tmpDir.mkdirs() == true)) {
    					tmpFileName = fileTmpDir + "/" + orgFile.getName();    				
    				}
    			}
    		}
    		return tmpFileName;
    	}
    	
    	/**
    	 * Read ETag value from a file
    	 * @param tagFileName
    	 * @return null if read failed
    	 */
    	private String readEtag(String tagFileName)
    	{
    		// Only the first line is read; a missing or empty file also gives null, which leaves
    		// the range headers off.
    		String tagVal = null;
    		if(tagFileName != null) {
    			File tagFile = new File(tagFileName);
    			if(tagFile.exists() && tagFile.length() > 0) {
    				try {
    					BufferedReader br = new BufferedReader(new FileReader(tagFile));
    					tagVal = br.readLine();
    					br.close();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}    				
    			}
    		}
    		return tagVal;
    	}
    	
    	/**
    	 * Write ETag value to specified file
    	 * @param resp
    	 * @param tagFileName
    	 */
    	private void writeEtag(HttpResponse resp, String tagFileName)
    	{
    		// When the response has no ETag header, the lookup fails inside the try and no new tag
    		// is written.
    		if(tagFileName != null && resp != null) {
    			try {
        			String tagVal = resp.getFirstHeader(ETAG_HEADER).getValue();
        			// Opening with false overwrites any older tag, so the file matches the content
        			// now being written.
        			FileOutputStream out = new FileOutputStream(tagFileName, false);
        			out.write(tagVal.getBytes());
        			out.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	
    	/**
    	 * Rename a file to a specified name
    	 * 
    	 * @param srcFileName srcName
    	 * @param dstFileName dst name
    	 * @return If renamed successfully, return true
    	 */
    	private boolean renameFile(String srcFileName, String dstFileName)
    	{
    		boolean ret = false;
    		try {
    			File dstFile = new File(dstFileName);
    			File srcFile = new File(srcFileName);

    			// renameTo reports failure as false rather than throwing; the tag file is removed
    			// only after a successful move, since it belongs to the tmp file.
    			ret = srcFile.renameTo(dstFile);
    			if(ret) {
    				// Try to remove the corresponding e-tag file
    				File tagFile = new File(srcFileName + ".etag");
    				tagFile.delete();
    			}
    		} catch (Exception e) {
    			
     		}
    		return ret;
    	}
     }
     
     /**
      * Growable byte buffer used to assemble the multipart body.
      */
     private class CustomByteArrayBuffer {
 		ByteArrayBuffer m_buf;
 		
 		public CustomByteArrayBuffer() {
 			m_buf = new ByteArrayBuffer(1024);
 		}

 		public void append(byte[] data) {
 			if (data != null) {
 				int capacity = m_buf.capacity(); // Buffer Size
 				int fillLen = m_buf.length(); // Fill Length
 				int empLen = capacity - fillLen; // Empty Length
 				int dataLen = data.length; // Data Length
 				
 				// When the data does not fit, a new buffer sized old capacity plus data length is
 				// made and the filled bytes are copied over. For example, capacity 1024 with 1000
 				// bytes used and 100 incoming gives a 1124-byte buffer holding the 1000 old bytes
 				// before the append.
 				if (empLen < dataLen) {
 					byte[] oldData = m_buf.buffer(); // Old data
 					m_buf = new ByteArrayBuffer(capacity + dataLen); // Create Large Buffer
 					m_buf.append(oldData, 0, fillLen); // Append Old data
 				}
 				
 				m_buf.append(data, 0, dataLen); // Append Data
 			}
 		}
 		
 		public byte[] toByteArray() {
 			return (m_buf.toByteArray());
 		}
 	}

 }
