/*
 * Converts between text and numbers and rounds values for display. The parse methods trim the
 * text, treat null or blank as 0, and strip up and down arrow marks through getSpecialHandle
 * before calling the standard Java parser, which still throws NumberFormatException on other bad
 * text. The rounding and unit conversion methods pass through Double.toString and BigDecimal so
 * that half-up rounding works on the printed decimal form.
 */
package com.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * 各种数字类型与字符串的转换类
 * 
 */
public class DigitalChangeUtils {
  
	
	public static float parseFloat(String str){
		if(str==null)
			return 0;
		str=str.trim();
		if(str.equals(""))
			return 0;
		// Arrows are removed after the blank check, so text holding only "↑" becomes "" and
		// Float.parseFloat throws instead of returning 0.
		str=getSpecialHandle(str);
		return Float.parseFloat(str);
	}
	
	public static int parseInt(String str){
		if(str==null)
			return 0;
		str=str.trim();
		if(str.equals(""))
			return 0;
		str=getSpecialHandle(str);
		return Integer.parseInt(str);
	}
	/**
	 * num is the radix given to Integer.parseInt, so ("ff", 16) gives 255.
	 */
	public static int parseInt(String str,int num){
		if(str==null)
			return 0;
		str=str.trim();
		if(str.equals(""))
			return 0;
		str=getSpecialHandle(str);
		return Integer.parseInt(str,num);
	}
	public static double parseDouble(String str){
		if(str==null)
			return 0;
		str=str.trim();
		if(str.equals(""))
			return 0;
		str=getSpecialHandle(str);
		
		return Double.parseDouble(str);
		
	}
	public static long parseLong(String str){
		if(str==null)
			return 0;
		str=str.trim();
		if(str.equals(""))
			return 0;
		str=getSpecialHandle(str);
		return Long.parseLong(str);
	}
	
	public static String getSpecialHandle(String str){
		if(str.equals(""))
			return "";
		// For example "12.5↑" becomes "12.5"; all other characters are left as they are.
		str=str.replace("↑", "");
		str=str.replace("↓", "");
		return str;
	}
	
	
	/**
	 * 保留2位小数-结果 为float，错误为0
	 * @param double
	 * @return
	 */
	public static float getInterceptDecimalFloat(Double d){
		return getInterceptDecimalFloat(d, null);
	}
	
	/**
	 * 保留2位小数-结果 为float，错误为0
	 * @param double
	 * @param Character 区域标注
	 * @return
	 */
	public static float getInterceptDecimalFloat(Double d, Character decimalSeparator){
		// "#.00" keeps exactly two decimals and drops a leading zero, so 0.5 formats as ".50",
		// which still parses; DecimalFormat rounds half-even by default, so 3.14159 gives "3.14".
		DecimalFormat myformat = new DecimalFormat("#.00");
		if (decimalSeparator != null) {
			DecimalFormatSymbols dfs=new DecimalFormatSymbols();
			dfs.setDecimalSeparator(decimalSeparator);
			myformat.setDecimalFormatSymbols(dfs);
		}
		// The separator in use, whether the locale default or the one given, is swapped back to
		// '.', since parseFloat accepts only a dot.
		float f=parseFloat(myformat.format(d).replace(myformat.getDecimalFormatSymbols().getDecimalSeparator(), '.'));
		return f;
	}
	
	/**
	 * 保留2位小数-结果 为double，错误为0
	 * @param double
	 * @param Character 区域标注
	 * @return
	 */
	public static double getInterceptDecimalDouble(Double d, Character decimalSeparator){
		DecimalFormat myformat = new DecimalFormat("#.00");
		if (decimalSeparator != null) {
			DecimalFormatSymbols dfs=new DecimalFormatSymbols();
			dfs.setDecimalSeparator(decimalSeparator);
			myformat.setDecimalFormatSymbols(dfs);
		}
		// Same steps as the float version, parsed as a double instead.
		double num=parseDouble(myformat.format(d).replace(myformat.getDecimalFormatSymbols().getDecimalSeparator(), '.'));
		return num;
	}

  
	/**
     * 将double值保留2位小数
     *
     * @param value  源值
     * @param digits 保留的小数位
     * @return 保留小数位之后的值
     */
    public static double getReservedDecimal(double value, int digits) {
        // 检查值是否合法
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return 0.0d;
        }

        Double doubleValue = new Double(value);
        String stringValue = doubleValue.toString();
        // Building the BigDecimal from the printed string rounds the decimal that is shown: 2.675
        // gives 2.68, whereas the exact binary value of 2.675 lies just below it and would give
        // 2.67.
        BigDecimal bigValue = new BigDecimal(stringValue);
        // digits may be negative, which rounds to the left of the point: 125.0 with -1 gives
        // 130.0.
        BigDecimal bigValue2 = bigValue.setScale(digits, BigDecimal.ROUND_HALF_UP);
        return bigValue2.doubleValue();
    }
    
    
    /**
     * 千克换算成磅
     */
    public static final double RATIO_KG_TO_LB = 2.20462262184877570157;
    /**
     * 千克转换为磅 (保留二位小数)
     *
     * @return 其他单位 值
     */
    public static double kgToLb(double kg) {
    	int digits = 2;
    	// For example 10 kg gives 22.046226... and rounds to 22.05; a NaN or infinite product
    	// reaches the BigDecimal constructor, which throws NumberFormatException.
    	double value=kg*RATIO_KG_TO_LB;

        Double doubleValue = new Double(value);
        String stringValue = doubleValue.toString();
        BigDecimal bigValue = new BigDecimal(stringValue);
        BigDecimal bigValue2 = bigValue.setScale(digits, BigDecimal.ROUND_HALF_UP);
        return bigValue2.doubleValue();
    }
    
    
    /**
     * 磅转换为千克 (保留二位小数)
     */
    public static double lbToKG(double lb) {
    	int digits = 2;
    	// For example 22.05 lb gives 10.0017... and rounds to 10.0.
    	double value=(double) lb/(double)RATIO_KG_TO_LB;

        Double doubleValue = new Double(value);
        String stringValue = doubleValue.toString();
        BigDecimal bigValue = new BigDecimal(stringValue);
        BigDecimal bigValue2 = bigValue.setScale(digits, BigDecimal.ROUND_HALF_UP);
        return bigValue2.doubleValue();
    }
    
    
    /** 英寸转换为厘米 （保留二位小数）*/
    public static double inTocm(double  inchinch){
    	
    	int digits = 2;
    	// Divides by inches per centimetre, so 1 in gives 2.54.
    	double value=(double) inchinch/0.39370080828666687;

        Double doubleValue = new Double(value);
        String stringValue = doubleValue.toString();
        BigDecimal bigValue = new BigDecimal(stringValue);
        BigDecimal bigValue2 = bigValue.setScale(digits, BigDecimal.ROUND_HALF_UP);
        return bigValue2.doubleValue();
        
        
    }
    
    /** 厘米转换为英寸  （保留二位小数）*/
    public static double cmToin(double cm){
    	int digits = 2;
    	// For example 2.54 cm gives about 1.00000003, which rounds to 1.0.
    	double value=(double) cm*0.3937008;

        Double doubleValue = new Double(value);
        String stringValue = doubleValue.toString();
        BigDecimal bigValue = new BigDecimal(stringValue);
        BigDecimal bigValue2 = bigValue.setScale(digits, BigDecimal.ROUND_HALF_UP);
        return bigValue2.doubleValue();
    }
    
    /**
     * 将double型数字向上四舍五入
     */
    public static int round(double digital){
    	// Halves go up toward positive infinity, so 2.5 gives 3 and -2.5 gives -2; values beyond
    	// the int range are clamped to Integer.MAX_VALUE or MIN_VALUE by the cast.
    	return (int)Math.floor(digital + 0.5);
    }
    
    public static int round(float digital){
    	// Same rule in float arithmetic, so the addition has only float precision.
    	return (int)Math.floor(digital + 0.5f);
    }
}
