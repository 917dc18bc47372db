/*
 * Converts a String-to-String table to bytes and back. The format is an int count followed by a
 * writeUTF key and value for each entry, in the table's enumeration order.
 */
package app.browser.view;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 设置表(String到String)与记录库中的字节之间的转换: 个数, 然后每项key和value (UTF).
 */
public final class RecordCodec
{
	public static byte[] toBytes(Hashtable table)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try
		{
			// The count is written first, so fromBytes knows how many key/value pairs to read.
			out.writeInt(table.size());
			for (Enumeration e = table.keys(); e.hasMoreElements();)
			{
				String key = (String) e.nextElement();
				out.writeUTF(key);
				out.writeUTF((String) table.get(key));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return bytes.toByteArray();
	}

	public static Hashtable fromBytes(byte[] data) throws IOException
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		Hashtable table = new Hashtable();
		// A count of zero or less yields an empty table; a count larger than the data causes
		// readUTF to throw an IOException.
		for (int n = in.readInt(); n > 0; n--)
		{
			table.put(in.readUTF(), in.readUTF());
		}
		return table;
	}
}
