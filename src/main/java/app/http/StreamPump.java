/*
 * Copies an input stream to an output stream in 1024-byte chunks, flushing after each chunk and
 * reporting the running byte count to registered listeners. Inputs, output and total length are
 * set before each copy and can be swapped between runs so one instance serves several copies. A
 * cancel flag checked once per chunk stops the copy, and closeStreams closes whatever streams are
 * currently set.
 */
package app.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

/**
 * 数据流复制器 
 */
public class StreamPump {
	private int bufferSize = 1024;
	private InputStream input;
	private boolean cancelled;//关闭任务
	private long totalLength; //流的长度，用于计算更新进度
	private OutputStream output;
	/**
	 * May hold null when constructed without a listener; copyFrom skips null entries.
	 */
	private HashSet<ProgressListener> listeners = new HashSet<ProgressListener>();
	
	public StreamPump(ProgressListener listener, InputStream input, OutputStream output, long totalLength){
		this.input = input;
		this.output = output;
		this.totalLength = totalLength;
        listeners.add(listener);
	}
	
	public StreamPump(InputStream input,OutputStream output){
		this(null, input, output, 0);
	}
	
	public void cancel (){
		cancelled = true;
	}
	
	/**
	 * Each close is tried separately, so a failure closing the input still lets the output be
	 * closed.
	 */
	public void closeStreams(){
		try {
			if(input != null){
				input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(output != null){
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void clearListeners(){
		listeners.clear();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	
	public void setInput(InputStream input){
		this.input = input;
	}
	
	public void setTotalLength(long length){
		this.totalLength = length;
	}
	
	public void setOutput(OutputStream output){
		this.output = output;
	}
	
	/**
	 * With clear set, the listener replaces all existing ones instead of joining them.
	 */
	public void addListener(ProgressListener listener,boolean clear){
		if(clear){
			listeners.clear();
		}
		listeners.add(listener);
	}
	
	public boolean copy(){
		return copyFrom(0);
	}
	
	/**
	 * position only seeds the reported offset; no input is skipped. Returns true only when end of
	 * stream is reached without cancel or I/O error.
	 */
	public boolean copyFrom(long position){
		if(input == null || output == null){
			return false;
		}
		byte[] buffer=new byte[bufferSize];
		int length=0;
		long offset = position;
		try {
			// Decided once before the loop: no reports when the total is 0, when the start offset
			// already exceeds it (such as -1 for an unknown length), or when no listener is set.
			boolean reportProgress = !(totalLength == 0 || offset > totalLength) && listeners != null && listeners.size() > 0;
			while((length = input.read(buffer)) != -1){
				// Checked after a read, so the chunk just read is discarded rather than written.
				if(cancelled){
					return false;
				}
				output.write(buffer, 0, length);
				output.flush();
				offset += length;
				if(reportProgress){
					for(ProgressListener cpl : listeners){
						if(cpl == null){
							continue;
						}
						// With totalLength 2048, listeners get (1024, 2048) and then (2048, 2048).
						cpl.onProgress(offset, totalLength);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
}
