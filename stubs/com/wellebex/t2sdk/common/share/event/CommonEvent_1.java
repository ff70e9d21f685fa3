package com.wellebex.t2sdk.common.share.event;

import com.wellebex.t2sdk.common.share.dataset.CommonDataset;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the T2 SDK's event: carries one dataset, packed as plain text, a line for the
 * column names and one for each row, values separated by tabs. Backslash, tab and line break
 * in a value are escaped.
 */
public class CommonEvent_1 implements IEvent
{
	private final IDataset dataset;

	public CommonEvent_1(IDataset dataset)
	{
		this.dataset = dataset;
	}

	/**
	 * Unpacks what {@link #packAllAttributes(String)} packed in the same charset.
	 */
	public CommonEvent_1(byte[] data, String charset) throws UnsupportedEncodingException
	{
		dataset = new CommonDataset();
		String[] lines = new String(data, charset).split("\n", -1);
		for(String column : lines[0].split("\t", -1))
		{
			dataset.addColumn(unescape(column));
		}
		for(int i = 1; i < lines.length; i++)
		{
			String[] values = lines[i].split("\t", -1);
			for(int j = 0; j < values.length; j++)
			{
				values[j] = unescape(values[j]);
			}
			dataset.appendRow(values);
		}
	}

	public IDataset getDataset()
	{
		return dataset;
	}

	public byte[] packAllAttributes(String charset) throws UnsupportedEncodingException
	{
		List<String> columns = dataset.getColumnNames();
		StringBuilder text = new StringBuilder(line(columns));
		for(int i = 0; i < dataset.getRowCount(); i++)
		{
			List<String> row = new ArrayList<String>();
			for(String column : columns)
			{
				row.add(dataset.getString(i, column));
			}
			text.append('\n').append(line(row));
		}
		return text.toString().getBytes(charset);
	}

	private static String line(List<String> values)
	{
		return values.stream().map(CommonEvent_1::escape).collect(Collectors.joining("\t"));
	}

	private static String escape(String value)
	{
		return value.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
	}

	private static String unescape(String value)
	{
		StringBuilder text = new StringBuilder();
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if(c == '\\')
			{
				c = value.charAt(++i);
				c = c == 't' ? '\t' : c == 'n' ? '\n' : c;
			}
			text.append(c);
		}
		return text.toString();
	}
}
