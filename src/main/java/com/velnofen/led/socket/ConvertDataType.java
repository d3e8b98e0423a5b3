/*
 * Converts between ints, shorts, bytes, ASCII chars and hex text, and computes a 16-bit checksum
 * over space-separated hex bytes. Multi-byte numbers are little-endian throughout: the int and
 * short packers put the lowest byte first. The hex-array readers pass each string through
 * convertHexStringToByte and then into those packers. calc_sum uses the hex-array reader to build
 * each 16-bit word. Every method is static, and the only state is the HEX digit table.
 */
package com.velnofen.led.socket;

import android.annotation.SuppressLint;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Locale;

public class ConvertDataType
{
	/**
	 * int转为bytes
	 * 
	 * @param source
	 * @return
	 */
	public static byte[] convertIntToByteArray(int source)
	{
		byte[] data = new byte[4];

		// Writes the lowest byte first, so 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
		for (int i = 0; i < 4; i++) {
			data[i] = (byte) ((source >> (i * 8)) & 0xFF);
		}

		return data;
	}

	/**
	 * 数组转为int
	 * 
	 * @param source
	 * @return
	 */
	public static int convertByteArrayToInt(byte[] source) {
		int data = 0;

		for (int i = 0; i < 4; i++) {
			// Masking with 0xFF stops sign extension, so {0x78, 0x56, 0x34, 0x12} sums back to
			// 0x12345678; the array must hold at least four bytes.
			data += (source[i] & 0xFF) << i * 8;
		}

		return data;
	}
	
	/**
	 * 数组转为short
	 * 
	 * @param source
	 * @return
	 */
	public static short convertByteArrayToShort(byte[] source)
	{
		short data = 0;

		for (int i = 0; i < 2; i++) {
			// Reads two bytes lowest first, so {0x34, 0x12} gives 0x1234; sums above 0x7FFF wrap
			// to negative shorts when narrowed.
			data += (source[i] & 0xFF) << i * 8;
		}

		return data;
	}

	/**
	 * char 转为 byte
	 * 
	 * @param source
	 * @return
	 */
	public static byte convertCharToByte(char source) {
		// Encoding with US-ASCII turns a char outside that set into the encoder's replacement byte
		// '?'.
		Charset cs = Charset.forName("US-ASCII");

		CharBuffer cb = CharBuffer.allocate(1);
		cb.put(source);
		((Buffer) cb).flip();

		// The flip above resets the position to 0, so encode reads the char that was just put.
		ByteBuffer bb = cs.encode(cb);

		return bb.get();
	}

	/**
	 * char数组 转为 byte数组
	 * 
	 * @param chars
	 * @return
	 */
	public static byte[] convertCharArrayToByteArray(char[] chars) {
		Charset cs = Charset.forName("US-ASCII");

		CharBuffer cb = CharBuffer.allocate(chars.length);
		cb.put(chars);
		((Buffer) cb).flip();

		ByteBuffer bb = cs.encode(cb);

		return bb.array();
	}
	
	/** 
     * 把字节数组转换为16进制字符串 
     *  
     * @param bts 
     * @param splite 显示Hex数据用什么字符来分隔(空格","等)
     * @return 
     */  
    public static String convertByteArrayToHexString(byte[] bts, String splite)   
    {  
        StringBuffer sb = new StringBuffer();  
        String tmp = "";  
        for (int i = 0; i < bts.length; i++)   
        {  
            // Each byte is masked to 0..255 and padded to two lowercase digits, so 0x0A gives "0a"
            // and (byte)0xFF gives "ff".
            tmp = Integer.toHexString(bts[i]&0xFF);  
            if (tmp.length() == 1)   
            {  
                sb.append("0");  
            }  
            sb.append(tmp);  
            
            // The separator follows every byte, including the last: {1, 2} with " " gives "01 02
            // ". A null or empty separator adds nothing.
            if(null!=splite&&splite.length()>0)
            {
            	sb.append(splite);
            }
        }  
        
        return sb.toString();  
    }  
    
    /**  
     * Convert hex string to byte[]  
     *   
     * @param hexString  
     *                  the hex string  
     * @return byte[]  
     */  
    private static final String HEX = "0123456789ABCDEF";  
    @SuppressLint("DefaultLocale") 
    public static byte[] convertHexStringToByteArray(String hexString)   
    {  
        // A null or empty string gives null rather than an empty array.
        if (hexString == null || hexString.equals("")) 
        {  
            return null;  
        }  
        hexString = hexString.toUpperCase(Locale.getDefault());  
        // Integer division drops an odd final character, so "1F2" yields one byte.
        int length = hexString.length() / 2;  
        char[] hexChars = hexString.toCharArray();  
        byte[] bOut = new byte[length];  
        for (int i = 0; i < length; i++) 
        {  
            int pos = i * 2;  
            // Each pair becomes one byte, high digit first, from the digits' indexes in HEX. For
            // example, "1f" upper-cases to "1F" and gives 1<<4 | 15 = 0x1F.
            bOut[i] = (byte) (HEX.indexOf(hexChars[pos]) << 4 | HEX.indexOf(hexChars[pos + 1]));  
        }  
        return bOut;  
    } 
    
    /**
	 * 十六进制转为 byte
	 * 
	 * @param hexString
	 * @return
	 */
	public static byte convertHexStringToByte(String hexString)
	{
		// Null or empty gives 0; otherwise only the first parsed byte is kept, so "1F20" gives
		// 0x1F.
		if (hexString == null || hexString.equals("")) 
        {  
            return 0;  
        }  
		
		byte bOut = convertHexStringToByteArray(hexString)[0];
		return bOut;
	}
	
	/**
	 * 十六进制转为 int
	 * 
	 * @param hexString
	 * @return
	 */
	public static int convertHexStringArrayToInt(String[] hexString)
	{
		// Returns 0 unless exactly four strings are given. They are taken lowest byte first, so
		// {"78","56","34","12"} gives 0x12345678.
		if (hexString == null || hexString.equals("")||hexString.length!=4) 
        {  
            return 0;  
        }  
		
		byte[] bts = new byte[4];
		bts[0] = convertHexStringToByte(hexString[0]); 
		bts[1] = convertHexStringToByte(hexString[1]);
		bts[2] = convertHexStringToByte(hexString[2]); 
		bts[3] = convertHexStringToByte(hexString[3]); 
		int iOut = convertByteArrayToInt(bts);
		return iOut;
	}
	
	/**
	 * 十六进制转为 short
	 * 
	 * @param hexString
	 * @return
	 */
	public static short convertHexStringArrayToShort(String[] hexString)
	{
		// Returns 0 unless exactly two strings are given. They are taken lowest byte first, so
		// {"34","12"} gives 0x1234.
		if (hexString == null || hexString.equals("")||hexString.length!=2) 
        {  
            return 0;  
        }  
		
		byte[] bts = new byte[2];
		bts[0] = convertHexStringToByte(hexString[0]); 
		bts[1] = convertHexStringToByte(hexString[1]);
		short sOut = convertByteArrayToShort(bts);
		return sOut;
	}
    
    /** 
     * 二进制转十六进制 （每字节以空格隔开）
     */  
    public static String binaryToHexString(byte[] bytes){  
        String hexStr =  "0123456789ABCDEF";  
        String hexByte = "";  
        String result = "";   
        for(int i=0;i<bytes.length;i++){  
        	// Emits the high nibble and then the low nibble in uppercase, with a space after each
        	// byte, so {0x0A, (byte)0xFF} gives "0A FF ".
        	hexByte = String.valueOf(hexStr.charAt((bytes[i]&0xF0)>>4));
        	hexByte += String.valueOf(hexStr.charAt(bytes[i]&0x0F));
        	result += hexByte + " ";
        }  
        return result;  
    }  
   
    /**
     * 十六进制字符串转换为byte[]
     * 
     * @param hexString
     * @return 	the byte[]
     */
    public static byte[] hexStringToBytes(String hexString)
    {
        if (hexString == null || hexString.equals("")) 
        {  
            return null;  
        }  
        
        // Parses like convertHexStringToByteArray, upper-casing with the default locale and
        // looking each digit up through charToByte.
        hexString = hexString.toUpperCase();  
        int length = hexString.length() / 2;  
        char[] hexChars = hexString.toCharArray();  
        byte[] d = new byte[length];  
        for (int i = 0; i < length; i++) {  
            int pos = i * 2;  
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));  
        }  
        return d;  
    }  
    
    /**
     * char转为 byte
     * 
     * @param c
     * @return the byte
     */
    public static byte charToByte(char c)
    {  
    	// Returns the char's index in HEX, which holds uppercase digits only, so 'a' or any
    	// non-hex char gives -1.
    	return (byte) HEX.indexOf(c);  
    } 
    
    /** 
	* 方法： 字符串转换16进制
	* @param s 要转16进制的字符串
	* @return 返回16进制的字符串
	*/
    public static String toHexString(String s)   
    {  
        String str="";  
        for (int i=0;i<s.length();i++)  
        {  
            // Each char's code is appended in lowercase hex with no padding or separator, so "A\n"
            // gives "41" + "a" = "41a".
            int ch = (int)s.charAt(i);  
            String s4 = Integer.toHexString(ch);  
            str = str + s4;  
        }  
        return str;  
    } 
    
    /**
	* 方法：ip转换成字符串格式
	* @param ip 整数形式的ip数据
	* @return 返回点分十进制的ip字符串
	*/
    public static String long2ip(long ip) {  
        StringBuffer sb = new StringBuffer();  
        sb.append(String.valueOf((int)(ip & 0xff)));  
        sb.append('.');  
        sb.append(String.valueOf((int)((ip >> 8) & 0xff)));  
        sb.append('.');  
        sb.append(String.valueOf((int)((ip >> 16) & 0xff)));  
        sb.append('.');  
        sb.append(String.valueOf((int)((ip >> 24) & 0xff)));  
        return sb.toString();  
    } 
    
    /**
     * 校验和计算方法，java版本的C模拟函数
     * @param inData
     * @param inLen  代检验字符串的长度
     * @return
     */
    public static byte[] calc_sum(String inData, int inLen)   
    {  
    	// inData holds space-separated hex bytes, and inLen counts how many of them to sum; split
    	// must hold at least inLen tokens.
    	byte[] result = new byte[2];
    	// 对明文进行补码运算  
    	int cksum = 0;  
        int i = 0;  
        String[] split = inData.split(" ");
        while (inLen > 1)   
        {  
            // Each pair becomes a 16-bit word with the first byte low, so "01 02" adds 0x0201.
            int cur = convertHexStringArrayToInt(new String[]{split[i], split[i+1], "00", "00"});   
            i += 2;  
            cksum += cur;  
            inLen -= 2;  
            System.out.println("chcksum:" + Integer.toHexString(cksum));
            System.out.println("inLen:" + inLen);
        }  
        // An odd last byte is added on its own as the low byte of its word.
        if (inLen != 0)   
        {  
            // 剩余的最后一个字节
            int cur = convertHexStringArrayToInt(new String[]{split[i], "00", "00", "00"});  
            cksum += cur;  
            System.out.println("chcksum:" + Integer.toHexString(cksum));
            System.out.println("inLen:" + inLen);
        }
        // 将 32 位结果的高 16 位与低 16 位相加  
        cksum = (cksum >> 16) + (cksum & 0xffff);  
        System.out.println("chcksum:" + Integer.toHexString(cksum));
        // 如果第 17 位还是 1 的话，再加一次  
        cksum += (cksum >> 16);  
        System.out.println("chcksum:" + Integer.toHexString(cksum));
        // 取反码  
        cksum = ~cksum;
        System.out.println("chcksum:" + Integer.toHexString(cksum)); 
        
        
        // The complement of a non-negative sum is negative, so toHexString gives eight digits and
        // both substrings below exist. For "01 02", ~0x0201 prints as "fffffdfe".
        String str = Integer.toHexString(cksum);
        System.out.println("str:"+ str);
        System.out.println("str.substring(str.length()-2, str.length()):"+ str.substring(str.length()-2, str.length()));
        System.out.println("str.substring(str.length()-4, str.length()-2):"+ str.substring(str.length()-4, str.length()-2));
        // The checksum's low byte goes first, so the example returns {(byte)0xFE, (byte)0xFD}.
        result[0] = convertHexStringToByte(str.substring(str.length()-2, str.length()));
        result[1] = convertHexStringToByte(str.substring(str.length()-4, str.length()-2));
        System.out.println("result[0]:"+ result[0]);
        System.out.println("result[1]:"+ result[1]);
        return result;
    }
}
