package com.ibm.mqtt.b;

import com.ibm.mqtt.d_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Trace log in files named k + separator + j + padded index + i, cycling through h files once a
 * file would pass g bytes.
 */
public class b_2 extends a_2 implements d_2 {

	public static short[] f ={
		0x0002,
		0x0000,
		0x0000,
		0x0002};
	
	/** logs to output stream */
	private FileOutputStream n;
	
	/** the current trace file */
	File o;
	/** maximum size of a log file, -1 for no limit */
	private long g = -1;
	/** the number of logs to maintain */
	private int h = 1;
	/** Trace file extension */
	private String i = ".trc";
	/** Trace file name prefix */
	private String j = "mqe";
	/** Path, or directory to where file is stored */
	private String k = ".";
	/** file name index */
	private int l = 0;
    /** track the number of bytes written to log */
	private long p = 0;
	/** record bytes reserved when checking the size limit */
	private byte[] m;
	
	/**
	 * Constructs a new file trace log with a single file and no size limit.
	 */
	public b_2() {
		this(".", "mqe", ".trc", 1, -1);
	}
	
	/**
	 * Constructs a new file trace log
	 * (files are named <baseName><index><extension>).
	 *
	 * @param directory  - Trace directory, default is "."
	 * @param baseName - Base name of file, default is "mqe"
	 * @param extension - File extension, default is ".trc"
	 * @param files - number of files to write to, default is 1
	 * @param maxSize - maximum file size in bytes, ignored with a single file
	 */
	public b_2(String directory,
					    String baseName,
					    String extension,
					    int files,
						long maxSize) {
		this.k = (directory != null) ? directory : ".";
		this.j = (baseName != null) ? baseName : "mqe";
		this.i = (extension != null) ? extension : ".trc";
		this.h = (files >= 1) ? files : 1;
		
		// A single file never rotates. With more files, a limit below 2096 bytes is raised to
		// 2096.
		long minSize = 2096;
		if (h == 1) {
			this.g = -1;
		} else if (maxSize < minSize) {
			this.g = minSize;
		} else {
			this.g = maxSize;
		}

		this.l = 0;
		// m's length is held back in every size check of a(byte[]).
		m = a((short) -24001);
	}
	
	/**
	 *  extracts the stack trace from the exception
	 */
	@Override
	String a(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		return sw.toString();
	}
	
	/** write the data to a log */
	@Override
	boolean a(byte[] buf) {
		boolean status = true;
		if (g != -1) {
			// Example: g = 2096, p = 2000, a 50-byte buf and a 60-byte m give 2110 > 2096, so the
			// file is ended and buf goes to the next one. If either step fails, buf is dropped and
			// false is returned.
			if ((p+buf.length+m.length) > g) {
				status = b((short) -24000);
				if (status) {
					// the file is full: continue in the next file
					b();
					status = d();
				}
			}
		}
		
		if (status) {
			// write the trace
			try {
				n.write(buf);
				p += buf.length;
				n.flush();
			} catch (IOException ioe) { 
				status = false;
			}
		}
		return status;
	}
	
	/**
	 * rotate the index to the different logs
	 */
	void b() {
		// After the last file the index wraps to 0, so the oldest file is overwritten.
		l++;
		if (l >= h) {
			l = 0;
		}
	}
	
	/**
	 * writes the record of the given type to the file
	 * @return boolean true File sucessfully written 
	 */
	boolean b(short recordType) {
		boolean status = true;
		try {
			byte[] buf = a(recordType);
			n.write(buf);
			n.flush();
		} catch (IOException ioe) { 
			status = false;
		}
		return status;
	}
	
	/**
	 * returns the current index, with appropriate zeros
	 */
	String c() {
		// Pads to the digit count of h, so with h = 12 and l = 3 the result is "03".
		String formatted = "";
		String softMaxFiles = Integer.toString(h);
		int numChars = softMaxFiles.length();
		
		String index = Integer.toString(this.l);
		int length = index.length();
		for (int i = length; i < numChars; i++) {
			formatted = formatted + "0";
		}
		formatted = formatted + index;
		return formatted;
	}
	
	/** 
	 *  opens the next trace file and writes its header
	 */
	boolean d() {
		// n is assigned only here, and a(byte[]), b(short) and e() write to it, so d() must run
		// first.
		boolean status = true;
		String fileName = k + System.getProperty("file.separator") +
			              j + c() + i;
		o = new File(fileName);
		// A reused file is deleted first. p restarts at 0 and then counts the header.
		if (o.exists()) {
			o.delete();
		}
		try {
			p = 0;
			if (n != null) {
				try {
					n.close();
				} catch (IOException ioe) {
					// the previous file is left behind; continue with the next one
				}
			}
			n = new FileOutputStream(o);
			e();
		} catch (IOException ioe) {
			status = false;
		}
		return status;
	}
	
	/**
	 *  writes the byte array header to the trace file
	 */
	boolean e() {
		byte[] buf = a();
		boolean status = true;
		try {
			n.write(buf);
			n.flush();
			p += buf.length;
		} catch (IOException ioe) {
			status = false;
		}
		return status;
	}
}
