/*
 * Orders file entries by their Double total, swapping the operands for descending order;
 * Double.compareTo places NaN above every other value.
 */
package com.drametia.workbench.project.composite.comparator;

import com.drametia.workbench.project.model.FileWrapper;

/**
 * <br>
 * <b>总造价的排序</b><br>
 */
public class TotalComparator extends FileComparator
{

	@Override
	protected int compareFile(FileWrapper o1, FileWrapper o2)
	{
		Double total1 = o1.getTotal();
		Double total2 = o2.getTotal();
		if (sortByAsc())
		{
			return total1.compareTo(total2);
		}
		else
		{
			return total2.compareTo(total1);
		}

	}

	@Override
	public SortField getSortField()
	{
		return SortField.TOTAL;
	}

}
