package com.wellebex.t2sdk.common.share.dataset;

import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the T2 SDK's dataset class, held in memory.
 */
public class CommonDataset implements IDataset
{
	private final List<String> columns = new ArrayList<String>();

	private final List<List<String>> rows = new ArrayList<List<String>>();

	public void addColumn(String name)
	{
		columns.add(name);
	}

	public void appendRow(String... values)
	{
		rows.add(new ArrayList<String>(Arrays.asList(values)));
	}

	public List<String> getColumnNames()
	{
		return columns;
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public String getString(int row, String column)
	{
		return rows.get(row).get(columns.indexOf(column));
	}

	/**
	 * The column names, then each row.
	 */
	public String toString()
	{
		return columns + " " + rows;
	}
}
