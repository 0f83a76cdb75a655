/*
 * Appends timestamped log lines to one file through the Logger interface: the constructor opens
 * the file for appending, first moving it aside once it exceeds 1 MiB, and each level method
 * funnels into a synchronized write that formats, appends and flushes one entry.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger implements Logger {

	private FileWriter fileWriter;
	
	public FileLogger (String fileName) {
		try {
			// hh is a 12-hour clock, so a rollover at 14:00 gets a suffix ending in .02.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.hh"); 
			String dateString = dateFormat.format(new Date());
			
			File file = new File(fileName);
			//if log file is larger than 1M, rename it with a yyyy.MM.dd.hh suffix
			if (file.length() > 1048576) {
				rotateFile(file, new File(file.getAbsolutePath() + dateString));
			}
			// If opening fails, fileWriter stays null and write drops every message without
			// output.
			fileWriter = new FileWriter(fileName, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private synchronized void write (String type, String tag, String msg, Throwable th) {
		if (fileWriter != null) {
			String realMessage = msg == null ? "" : msg;
			if (th != null) {
				// The stack trace follows the message on its own lines, inside the same entry.
				realMessage += "\n" + Log.getStackTraceString(th);
			}
			try {
				//format: yyyy/mm/dd HH:MM [level]-[tag] message
				final String message = String.format("%1$tY/%1$tm/%1$td %1$tH:%1$tM [%2$-5s]-[%3$s] %4$s\r\n", new Date(), type, tag, realMessage);
				fileWriter.append(message);
				// Flushing after each entry puts lines on disk, since nothing here closes the
				// writer.
				fileWriter.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean rotateFile (File fileSrc, File fileDest) {
		// Returns false when the source is missing or renameTo fails.
		if (!fileSrc.exists()) return false;
		try {return fileSrc.renameTo(fileDest);} catch (Exception ex) {ex.printStackTrace();}
		return false;
	}
	
	@Override
	public void info(String tag, String message) {
		write ("INFO", tag, message, null);
	}

	@Override
	public void error(String tag, String message, Throwable th) {
		write ("ERROR", tag, message, th);
	}

	@Override
	public void debug(String tag, String message) {
		write ("DEBUG", tag, message, null);
	}

	@Override
	public void warn(String tag, String message) {
		write ("WARN", tag, message, null);
	}
	
}
