/*
 * Reads one element's text or attribute from an XML file with Android's pull parser, copies
 * streams and files, and deletes directory trees. The XML readers scan events until the first
 * start tag with the wanted name; the copy helpers rethrow IOException unchecked through
 * sneakyThrow.
 */
package com.norratro.utils;

import android.util.Xml;

import com.norratro.utils.android.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import org.xmlpull.v1.XmlPullParser;

public final class FileUtils {
	public static String readXmlText(String path, String name) {
		FileInputStream fileInputStream = null;
		XmlPullParser xmlPullParser = null;
		String text = null;
		boolean done = false;
		try {
			xmlPullParser = Xml.newPullParser();
			fileInputStream = new FileInputStream(path);
			xmlPullParser.setInput(fileInputStream, "UTF-8");
			while (true) {
				try {
					xmlPullParser.next();
				} catch (Exception e) {
					// a broken document ends the search with an empty result
					text = "";
					break;
				}
				// Event 1 is END_DOCUMENT: reaching it with no match gives an empty string.
				if (xmlPullParser.getEventType() == 1) {
					text = "";
					break;
				}
				// Event 2 is START_TAG; only the first match counts, and nextText fails on an
				// element with child tags, which lands in the outer catch and gives null.
				if ((xmlPullParser.getEventType() == 2)
						&& (name.equals(xmlPullParser.getName()))) {
					text = xmlPullParser.nextText();
					break;
				}
			}
			done = true;
		} catch (Exception e) {
			// Null means the file could not be opened or the parser failed outside the event loop;
			// an unopened file also skips the log.
			text = null;
			done = true;
		} finally {
			if (fileInputStream != null) {
				try {
					// an unexpected error is logged with an empty result
					Logger.logDebug("in close: result:" + (done ? text : "") + " path:"
							+ path + " tag:" + name);
					fileInputStream.close();
				} catch (Exception exx) {}
			}
		}
		return text;
	}

	public static String readXmlAttribute(String path, String tag, String name) {
		FileInputStream fileInputStream = null;
		XmlPullParser parser = null;
		String value = "";

		try {
			parser = Xml.newPullParser();

			fileInputStream = new FileInputStream(path);
			parser.setInput(fileInputStream, "UTF-8");

			while (true) {
				parser.next();
				if (parser.getEventType() == 1) {
					break;
				}
				if ((parser.getEventType() == 2)
						&& (tag.equals(parser.getName()))) {
					// Null when the attribute is absent; the result stays empty when the tag never
					// appears or any error occurs.
					value = parser.getAttributeValue(null, name);
					break;
				}
			}
		} catch (Exception e) {
			// NOP
		} finally {
			if (fileInputStream != null) {
				try {
					Logger.logDebug("in close: result:" + value + " path:"
							+ path + " tag:" + tag + " attribute:"
							+ name);
					fileInputStream.close();
				} catch (Exception exx) {}
			}
		}
		return value;
	}

	public static void copyStream(InputStream in, OutputStream out) {
		byte[] buffer = new byte[4096];
		int read;
		try {
			// Copies in 4 KB chunks until end of stream; both streams are closed afterwards even
			// on failure, so the caller must not reuse them.
			while ((read = in.read(buffer, 0, buffer.length)) != -1)
				out.write(buffer, 0, read);
			out.flush();
		} catch (IOException e) {
			throw sneakyThrow(e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			if (out != null)
				try {
					out.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
		}
	}

	public static boolean copyFile(File src, File dst) {
		try {
			// The source is opened before the inner try, so a missing source throws before dst is
			// created.
			var srcChannelis = new FileInputStream(src).getChannel();
			FileChannel srcChannel = null;
			FileChannel dstChannel = null;
			try {
				srcChannel = srcChannelis;
				dstChannel = new FileOutputStream(dst).getChannel();
				srcChannel.transferTo(0, srcChannel.size(), dstChannel);
			} finally {
				if (srcChannel != null)
					srcChannel.close();
				if (dstChannel != null)
					dstChannel.close();
			}
			return true;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	public static boolean deleteRecursively(File file) {
		boolean flag = false;
		if (file.isDirectory()) {
			String[] names = file.list();
			// Children go first because delete fails on a non-empty directory; the first failure
			// returns false and leaves the rest in place.
			for (int i = 0;; ++i)
				if (i >= names.length) {
					break;
				}
				else if (!deleteRecursively(new File(file,
						names[i])))
					return flag;
		}
		flag = file.delete();
		return flag;
	}

	public static boolean deleteFilesRecursively(File file) {
		boolean flag = false;
		if (file.isDirectory()) {
			String[] names = file.list();
			for (int i = 0;; ++i)
				if (i >= names.length) {
					break;
				}
				else if (!deleteFilesRecursively(new File(file,
						names[i])))
					return flag;
		}
		// Directories are kept, so a tree of only directories gives true; only a failed file
		// delete gives false.
		flag = (!(file.isFile())) || (file.delete());
		return flag;
	}

	public static boolean deleteFilesInDirectory(File file) {
		// Always returns true: failed deletes are ignored, and subdirectories and their contents
		// are left alone.
		boolean flag = true;
		if (file.isDirectory()) {
			String[] names = file.list();
			for (int i = 0; i < names.length; ++i) {
				File child = new File(file, names[i]);
				if (child.isFile())
					child.delete();
			}
		}
		return flag;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
