/*
 * Keeps Option objects in a list sorted by name after tranOptionName, upper case by default, so
 * binary search can find entries and insertion points. addOption builds an Option through
 * createOption and inserts it at its sorted position, refusing names already present. indexOf and
 * delete(String) use that case-folded binary search, while getOptionByName scans with exact,
 * case-sensitive equality. setOptionList installs a caller's list, which must already be sorted
 * the same way for indexOf and later inserts to work.
 */
package com.drametia.workbench.extend.model;

import java.util.ArrayList;
import java.util.List;

public class OptionList {

    protected String version;

    public String getName() {
        return name;
    }

    protected List<Option> optionList = new ArrayList<Option>();

    public void setOptionList(List<Option> optionList) {
        // The held list is cleared before being replaced, so passing the list already held leaves
        // it empty.
        if (this.optionList != null) {
            this.optionList.clear();
        }

        this.optionList = optionList;
    }

    private String name;

    /**
     * 此处设定为默认，可以按照自定义（如递减、自定义等）
     * 简单方便使用，排除多语言等因素，可以使用大小写，否则均使用大写（多语言下，此方法会有不准确的风险，可以通过其他方法实现）
     *
     * @param strOptionName
     * @return
     */
    protected String tranOptionName(String strOptionName) {
        // String.toUpperCase() uses the default locale, and every sort and binary-search
        // comparison goes through this method.
        return strOptionName != null ? strOptionName.toUpperCase() : null;
    }

    ;

    protected Option createOption(String code) {
        return new Option(code);
    }

    ;

    /**
     * 对optionList采取二分法查找
     * 因各种限定和类型实现不同，无法采取更通用的方法
     * 必须使用tranOptionName转换后进行比较，条件如下，否则数据和排序使用错误（唯一、名称方式排序）
     * 1、唯一的String类型大写名称，Name
     * 2、每个Option中多条信息Code、Name
     * 3、内部数据排序采用Name的默认排序规则，检索也基于Name‘
     *
     * @param Name
     * @param left
     * @param right
     * @return
     */
    private int findIndex(String Name, int left, int right) {
        // An empty list gives right = -1, so indexOf on an empty list returns -1 here without
        // touching the list.
        if (left < 0 || right < 0 || right < left) {
            return -1;
        }

        // Midpoint of the current range: left 0 and right 4 probe index 2, and a greater name then
        // searches 3 to 4.
        int index = (left + right) / 2;
        Option tmpOption = optionList.get(index);
        int rs = tranOptionName(Name).compareTo(tranOptionName(tmpOption.name));
        if (rs == 0) {//相等
            return index;
        }
        if (right == left) {//不相等，又是最后一个数据
            return -1;
        }

        if (rs > 0) {//如是大，往右边查找
            return findIndex(Name, index + 1, right);
        }

        //否则则往左边搜索
        return findIndex(Name, left, index - 1);
    }

    /**
     * 对optionList采取二分法查找可添加的位置
     * 因各种限定和类型实现不同，无法采取更通用的方法
     * 必须使用tranOptionName转换后进行比较，条件如下，否则数据和排序使用错误（唯一、名称方式排序）
     * 1、唯一的String类型大写名称，Name
     * 2、每个Option中多条信息Code、Name
     * 3、内部数据排序采用Name的默认排序规则，检索也基于Name‘
     *
     * @param Name
     * @param left
     * @param right
     * @return
     */
    private int findAppendIndex(String Name, int left, int right) {
        int result = -1;
        // Out-of-range bounds are clamped so the probe always lands on a real element; the list
        // must be non-empty, which appendOption checks first.
        left = left < 0 ? 0 : left;
        right = right < 0 || right < left ? left : right;
        int index = (left + right) / 2;
        Option tmpOption = optionList.get(index);
        int rs = tranOptionName(Name).compareTo(tranOptionName(tmpOption.name));

        // Trace with names [B, D]: C probes B, moves to range 1..1, probes D and returns 1; A ends
        // on range 0..0 below B and returns 0; E returns 2.
        if (left == right) {
            if (rs < 0) {
                return left;
            } else if (rs > 0) {
                return left + 1;
            }
        }

        // An equal name after case folding, such as "b" against "B", returns -1 so duplicates are
        // never inserted.
        if (rs == 0) {//相等
            return result;
        }

        if (rs < 0) {
            return findAppendIndex(Name, left, index - 1);
        }

        return findAppendIndex(Name, index + 1, right);
    }

    /**
     * 对optionList采取追加数据
     *
     * @param opt
     * @return -1: 失败; 0 ~ : 成功，对应为添加后的索引
     */
    protected int appendOption(Option opt) {
        if (opt == null) {
            return -1;
        }
        // The empty list is handled here because findAppendIndex reads an element before
        // comparing.
        if (optionList.size() == 0) {
            optionList.add(opt);
            return 0;
        }
        int index = findAppendIndex(opt.name, 0, optionList.size() - 1);

        // -1 means the name already exists; the list is left unchanged and -1 is returned to the
        // caller.
        if( index != -1) {
        	optionList.add(index, opt);
        }
        return index;
    }

    ;

    /**
     * 根据索引获取Option
     *
     * @param index
     * @return 索引无效时返回null
     */
    public Option getOption(int index) {
        Option result = null;
        result = index >= 0 && index < optionList.size() ? optionList.get(index) : null;
        return result;
	}

    /**
     * 添加option
     *
     * @param Name
     * @return
     */
    public Option addOption(String Name) {
        Option result = null;
        // Null or blank names return null without creating an Option.
        if (Name == null || "".equals(Name.trim())) {
            return result;
        }

        //1.创建Option
        result = createOption(Name);
        //2.使用二分法追加数据
        if (appendOption(result) >= 0) {//添加成功
            return result;
        }
        // Null here means another option already has the same name after case folding.
        return null;
    }

    /**
     * 根据名称删除
     *
     * @param Name
     */
    public void delete(String Name) {
        // Uses the case-folded binary search, so by default delete("abc") removes an option named
        // "ABC".
        int index = indexOf(Name);
        if (index != -1) {
            delete(index);
        }
    }

    /**
     * 根据索引删除
     *
     * @param index
     */
    public void delete(int index) {
        // Out-of-range indexes are ignored silently rather than throwing.
        if (index < 0 || index >= optionList.size()) {
            return;
        }

        optionList.remove(index);
    }

    /**
     * 简单查找方法
     *
     * @param Name 名称
     * @return 没找到返回null，否则为找到的Option
     */
    private Option findOption(String Name) {
        if (Name == null) {
            return null;
        }
        for (Option o : optionList) {
            // Exact, case-sensitive equality over the whole list: getOptionByName("abc") misses
            // "ABC" even though indexOf("abc") finds it.
            if (Name.equals(o.getName())) {
                return o;
            }
        }
        return null;
    }

    /**
     * 采取二分法查找排序数组，排序是按照option的名称进行排序
     *
     * @param Name 名称
     * @return -1 没找到，其它为找到数据的索引
     */
    public int indexOf(String Name) {
        return findIndex(Name, 0, optionList.size() - 1);
    }

    /**
     * 简单查找对应的Option
     *
     * @param Name 名称
     * @return 没找到返回null，否则为找到的Option
     */
    public Option getOptionByName(String Name) {
        Option result = null;
        result = findOption(Name);
        return result;
    }

    /**
     * 清理OptionList
     */
    public void clear() {
        optionList.clear();
    }

    /**
     * List内数据的大小
     *
     * @return
     */
    public int subSize() {
        return optionList.size();
    }
    /**
     * 根据类型查找数据
     *
     * @param type
     * @return
     */
    public List<Option> getOptionListByType(String type) {
        // An empty list yields null, not an empty list, so callers must check for null.
        if (optionList == null || optionList.size() == 0) {
            return null;
        }
        List<Option> result = new ArrayList<Option>();
        for (Option o : optionList) {
            // Options whose type is null never match, because equals is called on the argument.
            if (type.equals(o.type)) {
                result.add(o);
            }
        }

        return result;
    }

}
