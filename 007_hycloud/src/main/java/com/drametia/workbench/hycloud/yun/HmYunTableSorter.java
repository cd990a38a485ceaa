/*
 * Orders the rows of a JFace viewer of cloud files. Elements are grouped first by category (root,
 * folder, file, other), and only then compared inside a group by the chosen key. The key and its
 * direction are packed into one int: positive for ascending, negated for descending. Six shared
 * instances cover every key and direction pair, and callers reach them through getYunTableSort.
 * Pairs that are not both file models fall back to the ViewerSorter default comparison.
 */
package com.drametia.workbench.hycloud.yun;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.model.HyCloudFileRootModel;
import com.drametia.support.pinyin.PinyinComparator;

import java.util.Comparator;
import java.util.Date;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class HmYunTableSorter extends ViewerSorter
{
  public final static int NAME = 1;
  public final static int SIZE = 2;
  public final static int MODIFY_DATE = 3;
  public final static int REMARK = 4;
  public static final HmYunTableSorter NAME_ASC = new HmYunTableSorter(NAME);
  public static final HmYunTableSorter NAME_DESC = new HmYunTableSorter(-NAME);
  public static final HmYunTableSorter SIZE_ASC = new HmYunTableSorter(SIZE);
  public static final HmYunTableSorter SIZE_DESC = new HmYunTableSorter(-SIZE);
  public static final HmYunTableSorter MODIFY_DATE_ASC = new HmYunTableSorter(MODIFY_DATE);
  public static final HmYunTableSorter MODIFY_DATE_DESC = new HmYunTableSorter(-MODIFY_DATE);
  private int sortType;
  private static final Comparator<String> nameComparator = new PinyinComparator();
  
  /**
   * Maps a key and a direction to one of the shared instances. The ascending branch matches the
   * raw value, so a negative key there falls to the default. The descending branch takes the
   * absolute value, so 2 or -2 with ascending false both give SIZE_DESC. Any unknown key yields a
   * modify-date sorter.
   */
  public static HmYunTableSorter getYunTableSort(int sortType, boolean ascending) {
    if (ascending) {
      switch (sortType) {
      case NAME:
        return NAME_ASC;
      case SIZE:
        return SIZE_ASC;
      case MODIFY_DATE :
        return MODIFY_DATE_ASC;
      default:
        return MODIFY_DATE_ASC;
      }
    } else {
      switch (Math.abs(sortType)) {
      case NAME:
        return NAME_DESC;
      case SIZE:
        return SIZE_DESC;
      case MODIFY_DATE :
        return MODIFY_DATE_DESC;
      default:
        return MODIFY_DATE_DESC;
      }
    }
  }
  
  /**
   * Creates a sorter that will use the given sort type.
   * 
   * @param sortType
   *          the sort type; a negative value sorts in descending order
   */
  public HmYunTableSorter(int sortType) {
    super();
    this.sortType = sortType;
  }

  /*
   * (non-Javadoc) Method declared on ViewerSorter.
   */
  public int compare(Viewer viewer, Object e1, Object e2) {
    int cat1 = category(e1);
    int cat2 = category(e2);

    // The category difference wins before any key is looked at. With 1 for folders and 2 for
    // files, every folder precedes every file whatever the direction.
    if (cat1 != cat2)
      return cat1 - cat2;

    if ((e1 instanceof HyCloudFileModel) && (e2 instanceof HyCloudFileModel)) {
      HyCloudFileModel file1 = (HyCloudFileModel) e1;
      HyCloudFileModel file2 = (HyCloudFileModel) e2;
      switch (sortType) {
      case NAME:
        return compareFileName(file1, file2);
      case MODIFY_DATE:
        return compareModifyDate(file1, file2);
      // Descending cases swap the arguments rather than negating the result.
      case -NAME:
        return compareFileName(file2, file1);
      case -MODIFY_DATE:
        return compareModifyDate(file2, file1);
      case SIZE:
        return compareSize(file1, file2);
      case -SIZE:
        return compareSize(file2, file1);
      default:
        return compareModifyDate(file1, file2);
      }
    }
    return super.compare(viewer, e1, e2);
  }

  protected int compareSize(HyCloudFileModel file1, HyCloudFileModel file2) {
    return Long.compare(file1.getSize(), file2.getSize());
  }
  
  protected int compareFileName(HyCloudFileModel file1, HyCloudFileModel file2) {
    return nameComparator.compare(file1.getName(), file2.getName());
  }
  
  /**
   * Returns -1, 0 or 1. Equality is checked after before(), so a date that is neither earlier nor
   * equal sorts as later.
   */
  protected int compareModifyDate(HyCloudFileModel file1, HyCloudFileModel file2) {
    Date uploadTime1 = file1.getModifyDate();
    Date uploadTime2 = file2.getModifyDate();
    if (uploadTime1.before(uploadTime2)) {
      return -1;
    } else if (uploadTime1.equals(uploadTime2)) {
      return 0;
    }
    return 1;
  }
  
  /**
   * Returns the category of the given element. The categories are: 0 - yun
   * root 1 - folder 2 - files 3 - others
   */
  public int category(Object element) {
    if (element instanceof HyCloudFileRootModel) {
      return 0;
    }

    if (element instanceof HyCloudFileModel) {
      HyCloudFileModel file = (HyCloudFileModel) element;
      if (file.getIsFolder()) {
        return 1;
      } else {
        return 2;
      }
    }
    return 3;
  }

  public int getSortType() {
    return sortType;
  }
}
