/*
 * Turns the text areas of LED programs into BMP picture slices, records the slices in the shared
 * program model in MyApplication.ps, and talks to a display device over the network. GenerateBMP
 * renders a view into one fixed BMP file. SplitBMP cuts a BMP through the native splitter, while
 * SplitUpDownBMP renders one slice per text line; both then rebuild the area's picture list and
 * save the model as JSON. GetSplitText and setHiddenStyle prepare wrapped text and fonts for
 * drawing. tcpsocket sends files one by one over TCP and waits for each reply, firesocket sends
 * one UDP command, and checkrepeat tests area overlap.
 */
package com.velnofen.led.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velnofen.led.MyApplication;
import com.velnofen.led.bean.json.pictureFuseArray;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.bean.json.text.AreaArray;
import com.velnofen.led.bean.json.text.areaDescribe;
import com.velnofen.led.jni.AppJNI;
import com.velnofen.led.jni.nativeobj.COORD;
import com.velnofen.led.view.Hidden_DragScaleView_Special;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

public class SendUtil {
	/**
	 * Counts refused replies in tcpsocket across all calls. Timeouts are not counted, and nothing
	 * here resets it.
	 */
	static int failure_int = 0;
	/**
	 * How often tcpsocket resends one file that the device refuses or leaves unanswered before it
	 * gives up.
	 */
	static final int MAX_RESENDS = 3;
	/**
	 * 创建符合发送条件的BMP文件
	 */
	public static void GenerateBMP(Context context, View view, int dragviewwidth, int dragviewheight) {
		// Every call writes to this one path under external storage.
		String bmppath = Environment.getExternalStorageDirectory() + "/com.velnofen.led/soldanor.bmp";
		Bitmap bm;
		try {
			bm = new BitmapUtil().convertViewToBitmap(view, dragviewwidth, dragviewheight);
			AndroidBmpUtil.save(bm, bmppath);
		} catch (IOException e) {
			e.printStackTrace();
			new java.io.File(bmppath).delete();
		}
		// After an IOException, a soldanor.bmp left from an earlier call is deleted, so the toast
		// appears. The toast appears only when no file exists.
		java.io.File kaleroutFile = new java.io.File(bmppath);
		if (!kaleroutFile.exists()) {
			Toast.makeText(context, "bmp not existed", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 单张bmp文件切图
	 */                              
	public static void SplitBMP(Context context, String bmppath, int areaarray_index, int programIndex) {
		// The area is cast to the text AreaArray type, so the index must point at a text area of
		// the given program, or the get or the cast throws.
		Object object = ((programDescribe) MyApplication.ps.getProgramDescribe().get(programIndex)).getAreaArray().get(areaarray_index);
		areaDescribe ad = ((AreaArray) object).getAreaDescribe();
		int i = 0;
		String bmppath_prefix = Environment.getExternalStorageDirectory() + "/com.velnofen.led/";
		AppJNI ai = new AppJNI();
		String savepath = bmppath_prefix + ".material";
		String originpath = bmppath_prefix + bmppath;
		COORD coord = new COORD();
		// The edging height is taken off both sides. For example, an area of 128x32 with edging
		// height 2 gives a slice size of 124x28.
		coord.width = ((AreaArray) object).getCoordWidth() - ((AreaArray) object).getWaterEdging().getHeight() * 2;
		coord.height = ((AreaArray) object).getCoordHeight() - ((AreaArray) object).getWaterEdging().getHeight() * 2;
		Log.v("split", coord.width + "," + coord.height);
		// Enter modes 4 and 5 cut the image along its height, and every other mode cuts it along
		// its width.
		if (((AreaArray) object).getExtra_entermode() == 4 || ((AreaArray) object).getExtra_entermode() == 5) {//上下走动或下上走动
			// The native call returns the slice count. A count of 0 or less is treated as failure
			// below, and in that case the model and the JSON stay as they were.
			i = ai.SplitBMPFileVerticle(originpath, savepath, "prog_" + programIndex + "_" + String.valueOf(areaarray_index) + "_", coord, 0);
			Log.v("split", "垂直");
		} else {
			i = ai.SplitBMPFileHorizontal(originpath, savepath, "prog_" + programIndex + "_" + String.valueOf(areaarray_index) + "_", coord, 0);
			Log.v("split", "水平");
		}
		Log.v("split", "i=" + String.valueOf(i));
		if (i > 0) {// 切图成功
			ad.setPictureTotal(i);
			MyApplication.ps.getTopLevelConfig().setOutFilePath(Environment.getExternalStorageDirectory() + "/com.velnofen.led/.out");
			ad.pictureFuseArray.clear(); //清空历史Fuse序列
			for (int j = 0; j < i; j++) {//补充素材图集JSON数组
				pictureFuseArray tempPictureFuseArray = new pictureFuseArray();
				tempPictureFuseArray.setEnterMode(((AreaArray) object).getExtra_entermode());
				tempPictureFuseArray.setExitMode(((AreaArray) object).getExtra_entermode());
				tempPictureFuseArray.setSpeed(((AreaArray) object).getExtra_speed());
				tempPictureFuseArray.setDelay(((AreaArray) object).getExtra_delay());
				// For a bordered area the edging is subtracted again here. Area height 32 with
				// edging 2 gives a coord height of 28 and a slice height of 24.
				if (((AreaArray) object).getWaterEdging().getHeight() == 0)
					tempPictureFuseArray.setHeight(coord.height);
				else
					tempPictureFuseArray.setHeight(coord.height - ((AreaArray) object).getWaterEdging().getHeight() * 2);
				// In modes 51 and 53 only the last slice gets the leftover width, which is the
				// text width modulo the full area width. For example, 300 px of text in a 128 px
				// area gives 300 % 128 = 44, and a text width that is an exact multiple gives 0.
				if (((AreaArray) object).getExtra_entermode() == 51 && j == i - 1)  //hold
				{
					// The paint carries only the area's font size, not its typeface, for this
					// measurement.
					Paint paint = new Paint();
					paint.setTextSize(((AreaArray) object).getExtra_fontsize());
					float width = paint.measureText(((AreaArray) object).getExtra_text());
					if (((AreaArray) object).getWaterEdging().getHeight() == 0)
						tempPictureFuseArray.setWidth((int) ((width) % (((AreaArray) object).getCoordWidth()))); //最后一个的宽度
					else
						tempPictureFuseArray.setWidth((int) ((width) % (((AreaArray) object).getCoordWidth())) - ((AreaArray) object).getWaterEdging().getHeight() * 2); //最后一个的宽度
				} else if (((AreaArray) object).getExtra_entermode() == 53 && j == i - 1)  //hold
				{
					Paint paint = new Paint();
					paint.setTextSize(((AreaArray) object).getExtra_fontsize());
					float width = paint.measureText(((AreaArray) object).getExtra_text());
					if (((AreaArray) object).getWaterEdging().getHeight() == 0)
						tempPictureFuseArray.setWidth((int) ((width) % (((AreaArray) object).getCoordWidth()))); //最后一个的宽度
					else
						tempPictureFuseArray.setWidth((int) ((width) % (((AreaArray) object).getCoordWidth())) - ((AreaArray) object).getWaterEdging().getHeight() * 2); //最后一个的宽度
				} else { //move
					// Every other slice, in any mode, gets the full slice width.
					if (((AreaArray) object).getWaterEdging().getHeight() == 0)
						tempPictureFuseArray.setWidth(coord.width);
					else
						tempPictureFuseArray.setWidth(coord.width - ((AreaArray) object).getWaterEdging().getHeight() * 2);
				}
				// Content paths name the slices prog_<program>_<area>__<j>.bmp in .material, for j
				// from 0 to the slice count minus 1.
				tempPictureFuseArray.setContent(Environment.getExternalStorageDirectory() + "/com.velnofen.led/" + ".material/" + "prog_" + programIndex + "_"
						+ String.valueOf(areaarray_index) + "__" + String.valueOf(j) + ".bmp");
				ad.getPictureFuseArray().add(tempPictureFuseArray);
			}
			JsonDeal.BeanToJsonSave(context);  //保存JSON
		} else {
			System.out.println("客户端 切图失败!");
		}
		System.out.println("///splited pic number=" + i);
	}

	/**
	 * Java UDP Sockets well suited for applications such as multi-cast chat,
	 * online multiplay and the like
	 */
	public static void firesocket() {
		// Sends one fixed command string as a UDP datagram to port 8080, then prints each reply
		// until one second passes without a reply.
		DatagramSocket dgsoc = null;
		try {
			dgsoc = new DatagramSocket();
			byte[] inBuf = new byte[1024];
			DatagramPacket inPacket = new DatagramPacket(inBuf, inBuf.length);
			InetAddress serverIP = InetAddress.getByName("192.168.1.1");
			String data_str2 = "KLB0001000000500002S0KLE40";
			// inPacket keeps the original 1024-byte buffer, and this reassignment only gives
			// outPacket the command bytes. Replies longer than 1024 bytes are cut off.
			inBuf = data_str2.getBytes();
			DatagramPacket outPacket = new DatagramPacket(inBuf, inBuf.length, serverIP, 8080);
			// sending the data on its way..
			dgsoc.send(outPacket);
			// setting timeout to 1.0 second
			dgsoc.setSoTimeout(1000);
			// after the timeout the socket is closed, so the next receive ends the loop with a SocketException
			while (true) {
				try {
					dgsoc.receive(inPacket);
					String receivedString = "rcvd from " + inPacket.getAddress() + ", " + inPacket.getPort() + ": " + new String(inPacket.getData(), 0,
							inPacket.getLength());
					System.out.println("/////" + receivedString);
				} catch (SocketTimeoutException ste) {
					System.out.println("/////Timeout reached!!! " + ste);
					dgsoc.close();
				}
			}
		} catch (SocketException se) {
			System.out.println("/////Socket closed " + se);
		} catch (IOException ioe) {
			System.out.println("/////IOException");
		} finally {
			if (dgsoc != null) dgsoc.close();
		}
	}

	/**
	 * 检查各节目中第一个区域与其他区域是否重叠
	 */
	public static boolean checkrepeat() {
		// Compares only the first area of each program with each later area, so two later areas
		// that overlap each other are not reported. Both text and date areas are read as x, y,
		// width and height.
		boolean is_repeat = false;
		for (int i = 0; i < MyApplication.ps.getProgramDescribe().size(); i++) {
			programDescribe pd = (programDescribe) MyApplication.ps.getProgramDescribe().get(i);
			List<Object> arealist = pd.getAreaArray();
			Rect r1 = null, r2;
			for (int j = 0; j < arealist.size(); j++) {
				Object obj = arealist.get(j);
				if (j == 0) {
					if (obj instanceof AreaArray) {
						int left1 = ((AreaArray) obj).getCoordX();
						int top1 = ((AreaArray) obj).getCoordY();
						int right1 = ((AreaArray) obj).getCoordX() + ((AreaArray) obj).getCoordWidth();
						int bottom1 = ((AreaArray) obj).getCoordY() + ((AreaArray) obj).getCoordHeight();
						r1 = new Rect(left1, top1, right1, bottom1);
					} else if (obj instanceof com.velnofen.led.bean.json.date.AreaArray) {
						int left1 = ((com.velnofen.led.bean.json.date.AreaArray) obj).getCoordX();
						int top1 = ((com.velnofen.led.bean.json.date.AreaArray) obj).getCoordY();
						int right1 = ((com.velnofen.led.bean.json.date.AreaArray) obj).getCoordX() + ((com.velnofen.led.bean.json.date.AreaArray) obj).getCoordWidth();
						int bottom1 = ((com.velnofen.led.bean.json.date.AreaArray) obj).getCoordY() + ((com.velnofen.led.bean.json.date.AreaArray) obj).getCoordHeight();
						r1 = new Rect(left1, top1, right1, bottom1);
					}
				}

				else {
					if (obj instanceof AreaArray) {
						int left1 = ((AreaArray) obj).getCoordX();
						int top1 = ((AreaArray) obj).getCoordY();
						int right1 = ((AreaArray) obj).getCoordX() + ((AreaArray) obj).getCoordWidth();
						int bottom1 = ((AreaArray) obj).getCoordY() + ((AreaArray) obj).getCoordHeight();
						r2 = new Rect(left1, top1, right1, bottom1);
						// Rect.intersect needs a positive overlap, so touching edges don't count:
						// a first area spanning x 0..64 and a second starting at x 64 give false.
						// On a hit, intersect shrinks r1 to the overlap, but the break follows at
						// once and only leaves this program's area loop.
						if (r1.intersect(r2)) {
							is_repeat = true;
							break;
						}
					}

					else if (obj instanceof com.velnofen.led.bean.json.date.AreaArray) {
						int left1 = ((com.velnofen.led.bean.json.date.AreaArray) obj).getCoordX();
						int top1 = ((com.velnofen.led.bean.json.date.AreaArray) obj).getCoordY();
						int right1 = ((com.velnofen.led.bean.json.date.AreaArray) obj).getCoordX() + ((com.velnofen.led.bean.json.date.AreaArray) obj).getCoordWidth();
						int bottom1 = ((com.velnofen.led.bean.json.date.AreaArray) obj).getCoordY() + ((com.velnofen.led.bean.json.date.AreaArray) obj).getCoordHeight();
						r2 = new Rect(left1, top1, right1, bottom1);
						if (r1.intersect(r2)) {
							is_repeat = true;
							break;
						}
					}
				}
			}
		}
		return is_repeat;
	}

	/**
	 * Sockets well suited for client/server applications
	 * @throws InterruptedException 
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	public static void tcpsocket(List<String> yuvlist, Handler _handler) throws UnknownHostException, IOException,
			InterruptedException{
		
		// Connects to port 8080 on the device. Connection failures propagate as exceptions, and
		// the handler gets no message.
		Socket socket = new Socket("192.168.1.1", 8080);
		try {
		socket.setTcpNoDelay(true);  //  if true, disable Nagle's algorithm (true,立即发送数据 ;false,延迟发送数据)
		// A read that waits longer than 1000 ms for a reply raises SocketTimeoutException, which
		// is caught below and handled as a resend.
		socket.setSoTimeout(1000); //MILLISECONDS   超过时间,就timeout
		OutputStream out = socket.getOutputStream();// 根据输入输出流和服务端连接
		InputStream in = socket.getInputStream();
		// Counts resends of the current file. It is reset when a file is accepted, so the limit
		// applies to each file separately.
		int resends = 0;
		for(int i = 0; i < yuvlist.size(); i++){
			try{
				Log.v("send",String.valueOf(i));
				// Each send, including each resend, waits 200 ms first.
				Thread.sleep(200);
			    // Files are looked up by name in .splitedfile. A missing file is skipped with no
			    // send and no reply read.
			    File file=new File(Environment.getExternalStorageDirectory()+"/com.velnofen.led/.splitedfile/"+yuvlist.get(i));
				if(file.exists()){
	           RandomAccessFile file_test=new RandomAccessFile(file,"rw");
	           int len=(int)file_test.length();
	           byte [] b=new byte[len]; 
	           file_test.readFully(b);
	           file_test.close();
	           String s1=new String(b);
	           Log.v("value",s1);
				out.write(b);
				out.flush();
				byte[] mm = new byte[1024]; // buf[]装服务器返回的数据（读数据） 字节数组缓冲区
				int numberOfBytesRead = in.read(mm); //读的数据放在mm中
				// A closed stream returns -1, which is turned into an IOException here instead of
				// reaching the String constructor as a negative length.
				if (numberOfBytesRead < 0) throw new IOException("connection closed");
				Log.v("return",new String(mm, 0,numberOfBytesRead,"UTF-8"));
				// 返回码第20位不为'0'时重发当前文件
				if((i!=0&&(new String(mm, 0,numberOfBytesRead,"UTF-8").length()<20||new String(mm, 0,numberOfBytesRead,"UTF-8").charAt(19)!='0'))){
					failure_int++;
					if (++resends > MAX_RESENDS) throw new IOException("refused: " + yuvlist.get(i));
					// Decrementing i makes the loop's ++i return to the same file.
					--i;
				} else {
					resends = 0;
				}
	        }
			}catch(SocketTimeoutException e){
				Log.v("return","timeout");
				// After a read timeout the current file is resent in the same way, up to
				// MAX_RESENDS times.
				if (++resends > MAX_RESENDS) throw new IOException("no reply: " + yuvlist.get(i));
				--i;
				continue;
			}
		}
		in.close();
		out.close();
		socket.close();
		} finally {
			socket.close();
		}
		// Message 4 is posted only after every file has been accepted. Any other IOException, or a
		// file still refused or unanswered after MAX_RESENDS resends, leaves the method before this
		// point.
		_handler.obtainMessage(4).sendToTarget();
	}

	/**
	 * getSplitText:(根据开发者工具上的字体宽度来确定新生成的字符串换行的 位置).
	 */
	public static String GetSplitText(Paint paint, String text, int textMaxWidth) {
		Paint tvPaint = paint;// 获取paint
		float tvWidth = textMaxWidth;
		// Carriage returns are removed first, so CRLF text splits like LF text. split also drops
		// trailing empty lines.
		String[] rawTextLines = text.replaceAll("\r", "").split("\n");
		StringBuilder sbNewText = new StringBuilder();
		for (String rawTextLine : rawTextLines) {
			if (tvPaint.measureText(rawTextLine) <= tvWidth) {
				// 如果整行宽度在控件可用宽度之内,就不处理了
				sbNewText.append(rawTextLine);
			} else {
				// 如果整行宽度超过控件可用宽度,则按字符测量,在超过可用宽度的前一个字符处手动换行
				float lineWidth = 0;
				// Trace with width 20 and 8 px per char on the line "abcd": a gives 8, b gives 16,
				// and c gives 24, which is too wide. A newline is added, lineWidth is reset, and c
				// is read again at 8; d then gives 16, so the result is "ab\ncd".
				for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
					char ch = rawTextLine.charAt(cnt);
					float charWidth = tvPaint.measureText(String.valueOf(ch));
					lineWidth += charWidth;
					// 单个字符比可用宽度还宽时,仍放在新行上,避免无限换行
					if (lineWidth <= tvWidth || lineWidth == charWidth) {
						sbNewText.append(ch);
					} else {
						sbNewText.append("\n");
						lineWidth = 0;
						// The same character is read again on the new line. Because lineWidth was
						// reset, it always passes the check above, so the loop keeps advancing.
						--cnt;
					}
				}
			}
			// Every source line gets a newline, the last one included.
			sbNewText.append("\n");
		}
		// 如果整个文本的原始末尾没有换行,则移除构造出来的最后一个换行
		if (!text.endsWith("\n")) {
			// For empty text the split yields one empty line, so this removes its newline and
			// returns an empty string.
			sbNewText.deleteCharAt(sbNewText.length() - 1);
		}
		return sbNewText.toString();
	}

	/**
	 * setHiddenStyle:(根据区域的字体设置为画笔设置字体、粗体、斜体和下划线).
	 * @param sv_textarea
	 * @param aa
	 * @param textPaint
	 */
	public static void setHiddenStyle(Hidden_DragScaleView_Special sv_textarea, AreaArray aa, Paint textPaint) {
		// The font family is the font file's full path, for the view here and the paint below.
		if (aa.getExtra_fontfamily() != null && new File(aa.getExtra_fontfamily()).exists()) sv_textarea.setTypefacepath(Typeface.createFromFile(aa.getExtra_fontfamily()));
		// fontstyle is a bit set: bold adds 1, italic 2 and underline 4, so bold with underline
		// gives 5. Bold counts only when its value is exactly 1, while any non-zero italic or
		// underline value counts as set.
		int fontstyle;
		if (aa.getExtra_font_bold() == 1) {
			if (aa.getExtra_font_italic() == 0) {
				if (aa.getExtra_font_underline() == 0)
					fontstyle = 1;
				else
					fontstyle = 5;
			} else {
				if (aa.getExtra_font_underline() == 0)
					fontstyle = 3;
				else
					fontstyle = 7;
			}
		} else {
			if (aa.getExtra_font_italic() == 0) {
				if (aa.getExtra_font_underline() == 0)
					fontstyle = 0;
				else
					fontstyle = 4;
			} else {
				if (aa.getExtra_font_underline() == 0)
					fontstyle = 2;
				else
					fontstyle = 6;
			}
		}

		// The paint falls back to the default typeface when no font path is set or the file is
		// missing.
		String temp_typefacepath = aa.getExtra_fontfamily();
		Typeface typefacepath;
		if (temp_typefacepath != null) {
			if (new File(temp_typefacepath).exists())
				typefacepath = Typeface.createFromFile(temp_typefacepath);
			else
				typefacepath = Typeface.DEFAULT;
		} else
			typefacepath = Typeface.DEFAULT;
		switch (fontstyle) {
			case 0:
				textPaint.setTypeface(typefacepath);
				break;
			case 1:
				textPaint.setTypeface(Typeface.create(typefacepath, Typeface.BOLD)); // 加粗 没下划线
				break;
			case 2:
				textPaint.setTypeface(Typeface.create(typefacepath, Typeface.ITALIC)); // 斜体 没下划线
				break;
			case 3:
				textPaint.setTypeface(Typeface.create(typefacepath, Typeface.BOLD_ITALIC)); // 斜体加粗 没下划
				break;
			case 4:
				textPaint.setTypeface(typefacepath);
				// setFlags replaces all of the paint's flags, so flags set earlier, such as
				// anti-aliasing, are cleared in the underline cases. The cases without underline
				// leave the flags untouched.
				textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);// 正常文字 有下划线
				break;
			case 5:
				textPaint.setTypeface(Typeface.create(typefacepath, Typeface.BOLD)); // 加粗 有下划线
				textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
				break;
			case 6:
				textPaint.setTypeface(Typeface.create(typefacepath, Typeface.ITALIC)); // 斜体 有下划
				textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
				break;
			case 7:
				textPaint.setTypeface(Typeface.create(typefacepath, Typeface.BOLD_ITALIC)); // 斜加粗 有下划
				textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
				break;
		}
	}

	/**
	 * 上下走动时，按行生成图片并更新素材图集
	 */
	public static void SplitUpDownBMP(Context context, String bmppath, int areaarray_index, int programIndex, String newstr) {
		// Renders each line of newstr into its own BMP slice instead of calling the native
		// splitter. It then rebuilds the area's picture list the same way as SplitBMP.
		Object object = ((programDescribe) MyApplication.ps.getProgramDescribe().get(programIndex)).getAreaArray().get(areaarray_index);
		areaDescribe ad = ((AreaArray) object).getAreaDescribe();
		int i = 0;
		String bmppath_prefix = Environment.getExternalStorageDirectory() + "/com.velnofen.led/";
		AppJNI ai = new AppJNI();
		String savepath = bmppath_prefix + ".material";
		String originpath = bmppath_prefix + bmppath;
		COORD coord = new COORD();
		coord.width = ((AreaArray) object).getCoordWidth() - ((AreaArray) object).getWaterEdging().getHeight() * 2;
		coord.height = ((AreaArray) object).getCoordHeight() - ((AreaArray) object).getWaterEdging().getHeight() * 2;
		Log.v("split", coord.width + "," + coord.height);
		// q numbers the slice files from 0 in line order, matching j in the list built below.
		int q = 0;
		boolean saved = true;
		// split drops trailing empty lines but keeps empty lines in the middle, which are drawn as
		// blank slices.
		for (String str : newstr.split("\n")) { // 按“\n”切分字符串
			if (str != null) {
				Log.v("split", "垂直");
				// Each line gets a fresh hidden view, sized for the area without its edging.
				Hidden_DragScaleView_Special hidden_sv_txt = new Hidden_DragScaleView_Special(context);
				hidden_sv_txt.setMyheight(coord.height);
				hidden_sv_txt.setMywidth(coord.width);
				// 图片质量较差，先设置这两个，作图好看一点
				Paint paint = new Paint();
				paint.setTextSize(((AreaArray) object).getExtra_fontsize());
				paint.setAntiAlias(false);
				paint.setStrokeWidth(1);// 笔宽
				paint.setStrokeCap(Paint.Cap.ROUND);
				// setHiddenStyle sets the view's typeface only when the font file exists. The
				// lines below set it again, using the default typeface when the file is missing.
				setHiddenStyle(hidden_sv_txt, (AreaArray) object, paint);
				// 设置布局参数
				RelativeLayout.LayoutParams lp_true = new RelativeLayout.LayoutParams(((AreaArray) object).getCoordWidth() - ((AreaArray) object).getWaterEdging().getHeight()
						* 2, ((AreaArray) object).getCoordHeight());
				hidden_sv_txt.setFontsize(((AreaArray) object).getExtra_fontsize());
				hidden_sv_txt.setFontcolor(((AreaArray) object).getExtra_fontcolor());
				// This font style is overwritten below by the bold, italic and underline
				// combination, using the same 0 to 7 codes as setHiddenStyle.
				hidden_sv_txt.setFontStyle(((AreaArray) object).getExtra_fontstyle());
				hidden_sv_txt.setFontbgcolor(((AreaArray) object).getExtra_fontbgcolor());
				hidden_sv_txt.setVerticaloffset(((AreaArray) object).getExtra_offset_vertical());
				if (((AreaArray) object).getExtra_fontfamily() != null) {
					if (new File(((AreaArray) object).getExtra_fontfamily()).exists()) hidden_sv_txt.setTypefacepath(Typeface.createFromFile(((AreaArray) object).getExtra_fontfamily()));
					else hidden_sv_txt.setTypefacepath(Typeface.DEFAULT);
				}
				if (((AreaArray) object).getExtra_font_bold() == 1) { // 粗
					if (((AreaArray) object).getExtra_font_italic() == 0) { // 不斜
						if (((AreaArray) object).getExtra_font_underline() == 0) // 不斜 无下划线
							hidden_sv_txt.setFontStyle(1);
						else // 不斜 有下划线
							hidden_sv_txt.setFontStyle(5);
					} else { // 斜
						if (((AreaArray) object).getExtra_font_underline() == 0) // 斜 无下划线
							hidden_sv_txt.setFontStyle(3);
						else
							// 斜 有下划线
							hidden_sv_txt.setFontStyle(7);
					}
				} else { // 不粗
					if (((AreaArray) object).getExtra_font_italic() == 0) { // 不斜
						if (((AreaArray) object).getExtra_font_underline() == 0) // 不斜 无下划线
							hidden_sv_txt.setFontStyle(0);
						else // 不斜 有下划线
							hidden_sv_txt.setFontStyle(4);
					} else { // 斜
						if (((AreaArray) object).getExtra_font_underline() == 0) // 斜 无下划线
							hidden_sv_txt.setFontStyle(2);
						else
							// 斜 有下划线
							hidden_sv_txt.setFontStyle(6);
					}
				}
				hidden_sv_txt.setAlignstyle(((AreaArray) object).getExtra_marginstyle());
				hidden_sv_txt.setLayoutParams(lp_true); // 设置布局
				hidden_sv_txt.setTextvalue(str);
				// 调用生成bmp图片工具类
				BitmapEx bm_ex = new BitmapEx(new BitmapUtil().convertViewToBitmap(hidden_sv_txt, lp_true.width, lp_true.height));
				// If saving any line fails, the whole set counts as failed and the model is left
				// unchanged. Slices already written stay on disk.
				try {
					bm_ex.saveAsBMP(new FileOutputStream(Environment.getExternalStorageDirectory() + "/com.velnofen.led/" + ".material/" + "prog_" + programIndex + "_"
							+ String.valueOf(areaarray_index) + "__" + String.valueOf(q) + ".bmp"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					saved = false;
				} catch (IOException e) {
					e.printStackTrace();
					saved = false;
				}
			}
			q++;
		}
		// The count comes from the same split, so it equals the number of lines drawn. A newstr
		// made only of newlines gives 0 and takes the failure branch.
		i = newstr.split("\n").length;
		if (i > 0 && saved) {// 切图成功
			ad.setPictureTotal(i);
			MyApplication.ps.getTopLevelConfig().setOutFilePath(Environment.getExternalStorageDirectory() + "/com.velnofen.led/.out");
			ad.pictureFuseArray.clear(); //清空历史Fuse序列
			for (int j = 0; j < i; j++) {//补充素材图集JSON数组
				pictureFuseArray tempPictureFuseArray = new pictureFuseArray();
				tempPictureFuseArray.setEnterMode(((AreaArray) object).getExtra_entermode());

				tempPictureFuseArray.setExitMode(((AreaArray) object).getExtra_entermode());
				tempPictureFuseArray.setSpeed(((AreaArray) object).getExtra_speed());
				tempPictureFuseArray.setDelay(((AreaArray) object).getExtra_delay());
				if (((AreaArray) object).getWaterEdging().getHeight() == 0)
					tempPictureFuseArray.setHeight(coord.height);
				else
					tempPictureFuseArray.setHeight(coord.height - ((AreaArray) object).getWaterEdging().getHeight() * 2);
				// Unlike SplitBMP, there is no special width for the last slice; every slice gets
				// the full slice width.
				if (((AreaArray) object).getWaterEdging().getHeight() == 0)
					tempPictureFuseArray.setWidth(coord.width);
				else
					tempPictureFuseArray.setWidth(coord.width - ((AreaArray) object).getWaterEdging().getHeight() * 2);
				tempPictureFuseArray.setContent(Environment.getExternalStorageDirectory() + "/com.velnofen.led/" + ".material/" + "prog_" + programIndex + "_"
						+ String.valueOf(areaarray_index) + "__" + String.valueOf(j) + ".bmp");
				ad.getPictureFuseArray().add(tempPictureFuseArray);
			}
			JsonDeal.BeanToJsonSave(context);  //保存JSON
		} else {
			System.out.println("客户端 切图失败!");
		}
		System.out.println("///splited pic number=" + i);
	}
	
	
}
