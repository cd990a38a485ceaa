package com.drametia.workbench.datamaintain.containers.period.core;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Formatter;

/**
 * @Description: 处理数据计算的实用函数
 */
public class FuncMath {
	
	/**
	 * @Fields OVER_ALL_PRECISION : 整个系统所需数据精度值
	 */
	private static final int OVER_ALL_PRECISION = 9;
	/**
	 * roundValid treats any value strictly between -MINNUM and MINNUM as zero.
	 */
	private static double MINNUM = 1.0E-10D;
	
	/**
	 * @Title: smartRound 
	 * @Description: 根据条件选用正确的四舍五入函数（roundFloatTo或者roundValid） 
	 * @param num 输入值 
	 * @param roundDec 输入中指定小数位舍掉的小数位数，负数向左移动，整数向右移动
	 * @param validDec 输入中小数位舍掉小数位数后，还需要保留的有效数字位数，负数向左移动，正数向右移动
	 * @return double 输出
	 */	
	public static double smartRound(double num, int roundDec, int validDec){
		double ret = 0.0;
		// Values of magnitude 1 or more are rounded to fixed decimals. Smaller ones keep
		// significant digits, so 0.0012345 with validDec 3 gives 0.00123.
		if ((num >= 1.0D) || (num <= -1.0D)) {
			ret = FuncMath.roundFloatTo(num, roundDec);
		} else {
			ret = FuncMath.roundValid(num, validDec);
		}
		return ret;
	}
	
	/** 
	 * @Title: roundFloatTo 
	 * @Description: 四舍五入至指定小数位无论该数大小！ 
	 * @param num 输入值 
	 * @param dec 舍去小数位数，正数向右移动，负数向左移动
	 * @return double 输出
	 */
	public static double roundFloatTo(double num, int dec){
		// The sign of dec is dropped, so 2 and -2 both mean two decimals.
		dec= dec < 0 ? -dec : dec;
		// Rounding to 9 places first absorbs float noise before the final rounding. For example,
		// 0.1449999999999 becomes 0.145000000, then 0.15.
		BigDecimal bd = new BigDecimal(Double.toString(num));
		//setScale:行的小数位数
		return bd.setScale(OVER_ALL_PRECISION, RoundingMode.HALF_UP).setScale(dec, RoundingMode.HALF_UP).doubleValue();
	}
	
	/**
	 * @Title: roundCellingTo 
	 * @Description: 四舍五入后入进1位
	 * @param num 输入值 
	 * @param dec 舍去小数位数，正数向右移动，负数向左移动
	 * @return 输出
	 */
	public static double roundCellingTo(double num, int dec){
		dec= dec < 0 ? -dec : dec;
		BigDecimal bd = new BigDecimal(Double.toString(num));
		// The 9-place pass keeps noise from rounding up, so 1.0000000001 gives 1.00, not 1.01.
		// CEILING moves negative values toward zero.
		return bd.setScale(OVER_ALL_PRECISION, RoundingMode.HALF_UP).setScale(dec, RoundingMode.CEILING).doubleValue();
	}
	
	/**
	 * @Title: roundFloorTo 
	 * @Description: 四舍五入后舍去1位
	 * @param num 输入值 
	 * @param dec 舍去小数位数，正数向右移动，负数向左移动
	 * @return 输出
	 */
	public static double roundFloorTo(double num, int dec){
		dec= dec < 0 ? -dec : dec;
		BigDecimal bd = new BigDecimal(Double.toString(num));
		// FLOOR moves negative values away from zero: -1.231 gives -1.24.
		return bd.setScale(OVER_ALL_PRECISION, RoundingMode.HALF_UP).setScale(dec, RoundingMode.FLOOR).doubleValue();
	}
	/**
	 * 按格式化字符串保留小数位，dec为正数时按两位小数处理
	 * @param num
	 * @param dec
	 * @return
	 */
	public static double roundFloatTo2(double num, int dec){
		// Any positive dec becomes two decimals. Zero or a negative -n gives n decimals.
		dec = dec > 0 ? -2 : dec;
		Formatter formatter = new Formatter();
		formatter.format("%." + -dec + "f", num );
		return Double.valueOf(formatter.toString()).doubleValue();
	}
	
	/**
	 * @Title: roundValid 
	 * @Description: 舍取制定的有效数字长度，用于数字较小时，四舍五入无意义的情况
	 * @param num 输入值 
	 * @param dec 需要保留的有效数字长度，负数从左往右，正数从右往左
	 * @return 输出
	 */
	@Deprecated
	public static double roundValid(double num, int dec){
		double result = 0;
		if (num<MINNUM&&num>(-MINNUM)) {// 输入为0的情况
			result = 0.0D;
		} else if(dec<=MINNUM&&dec>=(-MINNUM)) {// 输入小数位数为0
			result = num;
		} else {
			int flag =1;
			if(num < 0.0D){
				flag =-1;
				num  = -num;
			}
			// Converts significant digits into decimal places. For 0.0012345 and dec 3: 3 - (-3) -
			// 1 = 5 places.
			dec = dec-(int)trunc(Math.floor(Math.log10(num)))-1;
			result =  flag*roundFloatTo(num,-dec);
		}
		return result;
	}

	// 向零取整
	private static double trunc(double value){
		return value>0? Math.floor(value):Math.ceil(value);
	}
	/**
	 * @Title: multiply 
	 * @Description: 乘法函数
	 * @param left 乘数 
	 * @param right 被乘数 
	 * @return 结果
	 */
	public static double multiply(double left, double right, int dec){
		dec= dec < 0 ? -dec : dec;
		BigDecimal bdleft = new BigDecimal(String.valueOf(left));
        BigDecimal bdright = new BigDecimal(String.valueOf(right));
        // The exact product is rounded once, with no 9-place pass first.
        return bdleft.multiply(bdright).setScale(Math.abs(dec),RoundingMode.HALF_UP).doubleValue();
	}
}
