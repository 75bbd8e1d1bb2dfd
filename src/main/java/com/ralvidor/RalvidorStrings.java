package com.ralvidor;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/** The string table: one UTF-8 string a line, the line number from 0 its id. */
public class RalvidorStrings {

	public String[] strings;

	public RalvidorStrings(String name) {
		Vector lines = readLines(name);
		strings = new String[lines.size()];
		lines.copyInto(strings);
	}

	public void append_string(int id, RalvidorStringBuffer buffer) {
		// An id outside the table appends nothing.
		if (id >= 0 && id < strings.length)
			buffer.append(strings[id]);
	}

	/** The lines of a UTF-8 resource; a missing resource gives none. */
	public static Vector readLines(String name) {
		Vector lines = new Vector();
		try {
			InputStreamReader reader = new InputStreamReader(RalvidorStrings.class.getResourceAsStream(name), "UTF-8");
			StringBuffer line = new StringBuffer();
			for (int c = reader.read(); c != -1; c = reader.read()) {
				// Lines end at '\n'. '\r' is dropped, so CRLF files read the same as LF.
				if (c == '\n') {
					lines.addElement(line.toString());
					line.setLength(0);
				} else if (c != '\r')
					line.append((char) c);
			}
			// A last line without '\n' still counts; an empty one does not.
			if (line.length() > 0)
				lines.addElement(line.toString());
			reader.close();
		} catch (IOException e) {
		}
		// A read error keeps the lines read before it.
		return lines;
	}
}
