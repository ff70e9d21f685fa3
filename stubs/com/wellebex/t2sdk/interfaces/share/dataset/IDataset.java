package com.wellebex.t2sdk.interfaces.share.dataset;

import java.util.List;

/**
 * Stand-in for the T2 SDK's dataset: a table of string values under named columns.
 */
public interface IDataset
{
	void addColumn(String name);

	/**
	 * Appends one row, its values in column order.
	 */
	void appendRow(String... values);

	List<String> getColumnNames();

	int getRowCount();

	String getString(int row, String column);
}
