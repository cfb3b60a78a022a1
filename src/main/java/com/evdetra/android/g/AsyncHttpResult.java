/*
 * Holds a raw response body and status code; getBody decodes the bytes with the platform default
 * charset or returns null, and only status 200 counts as success.
 */
package com.evdetra.android.g;

public class AsyncHttpResult {
	private byte[] data;
	private int responseCode;
	public String getBody(){
		return data == null?null:new String(data);
	}
	public boolean isSuccess(){
		return 200 == this.responseCode;
	}
	public void setData(byte[] data){
		this.data = data;
	}
	public void setResponseCode(int responseCode){
		this.responseCode = responseCode;
	}
	@Override
	public String toString() {
		return "AsyncHttpResult{" +
				", responseCode=" + responseCode +
				'}';
	}
}
