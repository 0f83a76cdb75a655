/*
 * Memory-maps a region of a file on demand: the constructor only records the path, a zero offset,
 * the length and the mode, creating an empty file when writable, while getBuffer opens and maps
 * the file on first call and close releases the channel and file.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class MappedFile {

	private String path;
	
	private long length;
	
	private long offset;
	
	private boolean readable;
	
	private boolean writable;
	
	private FileChannel channel;
	
	private RandomAccessFile file;
	
	private MappedByteBuffer buffer;
	
	public MappedFile (String path, long length, 
			boolean readable, boolean writable) {
		init(path, 0, length, readable, writable);
	}
	
	private void init (String path, long offset, long length, boolean readable, boolean writable) {
		this.readable = readable;
		this.writable = writable;
		this.offset = offset;
		this.length = length;
		this.path = path;
		File file = new File(path);
		// A missing file opened read-only is not created, so mapping later fails and getBuffer
		// returns null.
		if (!file.exists() && writable) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void mapBuffer () {
		try {
			file = new RandomAccessFile(path, 
					writable ? "rw" : "r");
			channel = file.getChannel();
			if (writable) {
				// Mapping READ_WRITE past the file's current size grows the file to offset plus
				// length.
				buffer = channel.map(FileChannel.MapMode.READ_WRITE, offset, length);
			} else {
					buffer = channel.map(FileChannel.MapMode.READ_ONLY, offset, length);
				}
			// load asks the OS to page the whole region into memory up front.
			buffer.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void close () {
		if (buffer != null) {
			buffer = null;
		}
		try {
			if (channel != null) {
				channel.close();
			}
			if (file != null) {
				file.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// maps the file lazily on first access
	public MappedByteBuffer getBuffer () {
		if (buffer == null) {
			mapBuffer();
		}
		return buffer;
	}
	
}
