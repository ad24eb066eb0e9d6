/*
 * Runs HTTP requests in the background for native code and hands each result back through
 * NativeLibrary.dispatchHttpResponse, keyed by the caller's id. executeRequest starts a GET or
 * POST, with optional Basic auth. executeUploadRequest starts a multipart POST carrying form
 * fields and files. Each task receives four positional strings, appends the query string to the
 * URL, and reads the response body, or the error body after an IOException, into one string while
 * recording the status code. onPostExecute then queues a Runnable on Utils.mView so the dispatch
 * runs through that view's event queue.
 */
package com.valnezo.troika;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HttpManager {

	private static final String TAG = "HttpManager";

	/**
	 * Single-use task: doInBackground fills the fields and mResponseCode on the worker thread, and
	 * onPostExecute reads them afterwards.
	 */
	private static class HttpDownloaderTask extends AsyncTask<String, Integer, String> {
	    private long mId;
	    private String mUrl;
	    private String mGetValues;
	    private String mPostValues;
	    private String mAuth;
	    /**
	     * Stays at the int default 0 when no status was read, as after a MalformedURLException, so
	     * native code then gets 0 with a null body.
	     */
	    private int mResponseCode;

	    public HttpDownloaderTask(long id) {
	    	mId = id;
	    }

		/**
		* Reads data from InputStream
		* @return response
		*/
		private String readStream(InputStream is) throws IOException{
			// str is set to "" only once the reader exists, so an unsupported encoding returns
			// null. Each line gets '\n' appended, so a body "a\r\nb" becomes "a\nb\n" and an empty
			// body gives "". A read error closes the reader and is rethrown as a new IOException.
			String str = null;
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
				String line;
				str = "";
				try {
					while ((line = reader.readLine()) != null)
						str += line + '\n';
				} catch (IOException e) {
					e.printStackTrace();
					throw new IOException();
				} finally {
					reader.close();
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "Error", e);
			}
			return str;
		}

	    @Override
	    protected String doInBackground(String... data) {
	    	// Positions follow the argument order of executeRequest: URL, query, body, auth.
	    	mUrl = data[0];
	    	mGetValues = data[1];
	    	mPostValues = data[2];
	    	mAuth = data[3];

	    	if(mAuth == null || mAuth.isEmpty()) {
	    		Log.w(TAG, "auth is empty");
	    	} else {
	    		Log.w(TAG, "auth is set");
	    	}

	    	URL url = null;
            BufferedInputStream inputStream = null;
	    	HttpURLConnection connection = null;
		    try {
		    	url = new URL(mUrl+mGetValues);
		    	connection = (HttpURLConnection) url.openConnection();
				connection.setInstanceFollowRedirects(true);
				connection.setReadTimeout(10000 /* milliseconds */);
				connection.setConnectTimeout(15000 /* milliseconds */);
				connection.setDoInput(true);

				if(mAuth != null && !mAuth.isEmpty()) {
		    		// The auth string is Base64-encoded as given, and NO_WRAP keeps the header on
		    		// one line; "u:p" becomes "Basic dTpw".
		    		byte[] encodedStr = Base64.encode(mAuth.getBytes(), Base64.NO_WRAP);
		    		String encodedString = "Basic " + new String(encodedStr);
		    		Log.w(TAG, "auth header is set");
		    		connection.setRequestProperty("Authorization", encodedString);
		    	}
			    
			    // Sending a body switches the request to POST, with or without auth; an empty or
			    // null body leaves it as GET.
			    if(mPostValues != null && !mPostValues.isEmpty()) {
			    	connection.setDoOutput(true);
			    	connection.setRequestMethod("POST");
		    		
		    		OutputStream os = null;
		    		BufferedWriter wr = null;
	    			
		    		// Body write failures are only printed, and the code still goes on to connect
		    		// and read the response.
		    		try{
		    			os = connection.getOutputStream();
		    			wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				    	wr.write(mPostValues);
						wr.flush();
		    		} catch(IOException e) {
		    			e.printStackTrace();
		    		} finally {
						if(os!=null) {
							try {
								os.close();
							} catch (IOException e) {
								Log.e(TAG, "OutputStream " + e.toString(), e);
							}
						}
						if(wr!=null) {
							try {
								wr.close();
							} catch (IOException e) {
								Log.e(TAG, "Writer " + e.toString(), e);
							}
						}
		    		}
		    	}
			    else{
			    	connection.setRequestMethod("GET");
			    }
			    Log.d(TAG, "Method: " + connection.getRequestMethod());
				// getInputStream throws IOException for HTTP error statuses, which sends control
				// to the catch below, where the error body is read instead.
				connection.connect();
				mResponseCode = connection.getResponseCode();
				inputStream = new BufferedInputStream(connection.getInputStream());
				return readStream(inputStream);
			} catch (MalformedURLException e) {
				Log.e(TAG, "Error forming url from: " + mUrl, e);
				return null;
			} catch (IOException e) {
				Log.e(TAG, "Error requesting: " + mUrl, e);
				// Reads the status code and error body so native code gets the server's error
				// response rather than nothing; response stays null if that read fails.
				BufferedInputStream errorStream = new BufferedInputStream(connection.getErrorStream());
				String response = null;
                try {
					mResponseCode = connection.getResponseCode();
                	response = readStream(errorStream);
					errorStream.close();
				} catch (IOException e1) {
					Log.e(TAG, "Error reading error stream", e1);
				}
                return response;				
            } finally {
		    	// Runs after the return value is computed, closing the response stream and
		    	// releasing the connection.
		    	if(inputStream != null) {
		    		try {
		    			inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    	}
		    	if(connection != null) {
		    		connection.disconnect();
		    	}
		    }	    	
	    }

		@Override
		protected void onPostExecute(final String result) {
			// result may be null; it and mResponseCode are captured by the Runnable and delivered
			// with the request's id.
			Utils.mView.queueEvent(new Runnable() {  
			    @Override  
			    public void run() {
			    	NativeLibrary.dispatchHttpResponse(mId, result, mResponseCode);
			    }  
			});
		}
	}

	/**
	 * Like the downloader, but always POSTs multipart/form-data, sends no auth header, and takes a
	 * file list as its fourth argument.
	 */
	private static class HttpUploaderTask extends AsyncTask<String, Integer, String> {
	    private long mId;
	    private String mUrl;
	    private String mGetValues;
	    private String mPostValues;
	    private List<String> mFiles;
	    /**
	     * Used both for multipart line ends and by readStream, so response lines here end in
	     * "\r\n", unlike the downloader's "\n".
	     */
	    private static final String CRLF = "\r\n";
	    private int mResponseCode;

	    public HttpUploaderTask(long id) {
	    	mId = id;
	    	mFiles = new ArrayList<String>();
	    }

		/**
		* Reads data from InputStream
		* @return response
		*/
		private String readStream(InputStream is) throws IOException{
			String str = null;
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
				String line;
				str = "";
				try {
					while ((line = reader.readLine()) != null)
						str += line + CRLF;
				} catch (IOException e) {
					e.printStackTrace();
					throw new IOException();
				} finally {
					reader.close();
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "Error", e);
			}
			return str;
		}

	    @Override
	    protected String doInBackground(String... data) {
	    	mUrl = data[0];
	    	mGetValues = data[1];
	    	mPostValues = data[2];
	    	// Files are passed as one newline-separated string; empty entries, as from an empty
	    	// string, are skipped.
	    	String files[] = data[3].split("\n");
	    	// For example, "a=/x\n\nb=/y" yields the two entries "a=/x" and "b=/y".
	    	for(int i = 0; i < files.length; ++i) {
	    		if(!files[i].isEmpty())
	    			mFiles.add(files[i]);
	    	}
	    	URL url = null;
            BufferedInputStream inputStream = null;
	    	HttpURLConnection connection = null;
		    try {
		    	url = new URL(mUrl+mGetValues);
		    	connection = (HttpURLConnection) url.openConnection();
				connection.setInstanceFollowRedirects(true);
				connection.setReadTimeout(10000 /* milliseconds */);
				connection.setConnectTimeout(15000 /* milliseconds */);
				
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					// The boundary embeds the current time in milliseconds, so it differs per
					// request; it must be in the header before any body part uses it.
					final String boundary = "I53N" + System.currentTimeMillis() + "G4RD";
					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

	    		BufferedWriter writer = null;
		    	OutputStream os = null;
			    
			    // The multipart body is written when there are post values or files; either may
			    // be missing.
			    if((mPostValues != null && !mPostValues.isEmpty()) || !mFiles.isEmpty()) {
		    		
		    		try{
		    			os = connection.getOutputStream();
		    			writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				    	// Fields are split on '&', so "a=1&b" yields parts a with "1" and b with
				    	// "".
				    	String[] values = (mPostValues != null && !mPostValues.isEmpty()) ? mPostValues.split("&") : new String[0];
				    	for(String value: values) {
				    		// Each pair is split on the first '=' with no decoding, so the value may
				    		// itself hold '='; a field without '=' gets an empty value.
				    		String valPair[] = value.split("=", 2);			    		
				    		// Each field part is a boundary line, the disposition header, a blank
				    		// line, the value, then CRLF.
				    		writer.append("--" + boundary).append(CRLF);
					    	writer.write("Content-Disposition: form-data; name=\""+valPair[0]+"\"");
					    	writer.append(CRLF).append(CRLF);
				    		writer.write(valPair.length > 1 ? valPair[1] : "");
				    		writer.write(CRLF);
				    		writer.flush();
				    	}

			    		for(String file: mFiles) {
			    			// Each file entry has the form "field=path", split on the first '=';
			    			// the filename sent is the last path segment of path.
			    			String fileStr[] = file.split("=", 2);
				    		File binaryFile = new File(fileStr[1]);
				    		writer.append("--" + boundary).append(CRLF);
					    	writer.write("Content-Disposition: form-data; name=\""+fileStr[0]+"\"; filename=\""
					    			+ binaryFile.getName() + "\"");
				    		writer.write(CRLF);
				    		writer.write("Content-Transfer-Encoding: binary");
				    		writer.append(CRLF).append(CRLF);
				    		// The writer is flushed before raw bytes go to os, since both feed the
				    		// same stream and the headers must precede the file data.
				    		writer.flush();

					    	FileInputStream fileInputStream = new FileInputStream(binaryFile);
					    	int bytesRead;
					    	// Copies in 4096-byte chunks; the file stream is closed in finally
					    	// even if copying fails.
					    	byte[] dataBuffer = new byte[4096];
					    	try {
					    		while((bytesRead = fileInputStream.read(dataBuffer)) != -1) {
					    			os.write(dataBuffer, 0, bytesRead);
					    		}
					    	} finally {
					    		fileInputStream.close();
					    	}

					    	os.flush();

					    	// CRLF ends the file part before the next boundary.
					    	writer.write(CRLF);
					    	writer.flush();
						}

						// The closing boundary "--boundary--" ends the body; with neither fields
						// nor files nothing is written, though the method is still POST.
						writer.write("--" + boundary + "--" + CRLF);
						writer.flush();
		    		} catch(IOException e) {
		    			// A missing file raises FileNotFoundException, an IOException, which is
		    			// printed here; the request still connects with whatever was already
		    			// written.
		    			e.printStackTrace();
		    		} finally {
						if(os!=null) {
							try {
								os.close();
							} catch (IOException e) {
								Log.e(TAG, "OutputStream " + e.toString(), e);
							}
						}
						if(writer!=null) {
							try {
								writer.close();
							} catch (IOException e) {
								Log.e(TAG, "Writer " + e.toString(), e);
							}
						}
		    		}
		    	}
			    Log.d(TAG, "Method: " + connection.getRequestMethod());
				connection.connect();
				// Same response handling as the downloader: an error status makes getInputStream
				// throw, and the catch below reads the error stream.
				mResponseCode = connection.getResponseCode();
				inputStream = new BufferedInputStream(connection.getInputStream());
				return readStream(inputStream);
			} catch (MalformedURLException e) {
				Log.e(TAG, "Error forming url from: " + mUrl, e);
				return null;
			} catch (IOException e) {
				Log.e(TAG, "Error requesting: " + mUrl, e);
				// Gives native code the error body and status code, as in the downloader.
				BufferedInputStream errorStream = new BufferedInputStream(connection.getErrorStream());
				String response = null;
                try {
					mResponseCode = connection.getResponseCode();
                	response = readStream(errorStream);
					errorStream.close();
				} catch (IOException e1) {
					Log.e(TAG, "Error reading error stream", e1);
				}
                return response;				
            } finally {
		    	if(inputStream != null) {
		    		try {
		    			inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    	}
		    	if(connection != null) {
		    		connection.disconnect();
		    	}
		    }	    	
	    }

		@Override
		protected void onPostExecute(final String result) {
			Utils.mView.queueEvent(new Runnable() {  
			    @Override  
			    public void run() {
			    	NativeLibrary.dispatchHttpResponse(mId, result, mResponseCode);
			    }  
			});
		}
	}	

	/**
	 * Returns immediately; the response arrives later through dispatchHttpResponse with the same
	 * id. AsyncTask requires execute to be called on the main thread.
	 */
	public static void executeRequest(long id, String url, String getValues, String postValues, String auth) {
		HttpDownloaderTask httpTask = new HttpDownloaderTask(id);
		httpTask.execute(url, getValues, postValues, auth);
	}

	/**
	 * files is one newline-separated string of "field=path" entries, and postValues holds
	 * '&'-joined "name=value" fields.
	 */
	public static void executeUploadRequest(long id, String url, String getValues, String postValues, String files) {
		HttpUploaderTask httpTask = new HttpUploaderTask(id);
		httpTask.execute(url, getValues, postValues, files);
	}
}
