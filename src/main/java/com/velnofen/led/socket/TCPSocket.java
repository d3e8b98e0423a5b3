/*
 * Wraps one client TCP socket with blocking send and receive calls and a static connection flag.
 * openSocket connects with no-delay and a 3 s read timeout and sets the flag. sendRequest writes a
 * whole buffer and clears the flag on an exception. receiveResponse reads one block and reports
 * whether it holds a framed success reply, clearing Consts.SEND_NEXT_COMMAND when it does not.
 * pingIPWait separately checks reachability by running the system ping command.
 */
package com.velnofen.led.socket;

import com.soldanor.led.common.Consts;
import com.velnofen.led.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * TCPSocket连接
 * 
 */
public class TCPSocket {
	private Socket socket = null;

	/**
	 * Static, so shared by every instance. ConnectThread reads it to decide whether to keep its
	 * socket.
	 */
	private static boolean connectedStatus = false;
	
	public TCPSocket(){		
	}

	/**
	 * 创建TCPSocket
	 * 
	 * @param serverAddress
	 * @param serverPort
	 * @return
	 */
	public Socket openSocket(String serverAddress, int serverPort) {
		try {
			// If this throws, the field keeps its earlier value and that value is returned,
			// possibly null or an older socket, with the flag false.
			socket = new Socket(serverAddress, serverPort);  //连接服务器
			socket.setTcpNoDelay(true);
			// After 3000 ms without data, a read throws SocketTimeoutException, which
			// receiveResponse turns into false.
			socket.setSoTimeout(3000);	
			connectedStatus = true;
		} catch (UnknownHostException e) {
			connectedStatus = false;
		} catch (IOException e) {
			connectedStatus = false;
		}
		
		return socket;
	}
	

	/**
	 * 发送请求
	 * 
	 * @param buffer
	 * @return 是否发送成功
	 */
	public synchronized boolean sendRequest(byte[] buffer) {

		// Shares the object lock with receiveResponse, so a send waits while a read is blocked,
		// for up to the read timeout.
		try {
			if (socket != null) {
				if (socket.isConnected()) {
					OutputStream os = socket.getOutputStream();	
					
					os.write(buffer);
					System.out.println("===== sendRequest");
					try {
						System.out.println("===== send package string hex:::::::::::::::::: "+ ConvertDataType.binaryToHexString(buffer));
					} catch (Exception e2) {
					}
					
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			connectedStatus = false;
			return false;
		} 
	}

	/**
	 * 接收响应
	 * 
	 * @return 响应是否表示操作成功
	 */
	public synchronized boolean receiveResponse() {
		boolean result = false;
		try {

			if (socket != null) {
				if (socket.isConnected()) {
					System.out.println("===== receiveResponse\n");

					InputStream inputStream = socket.getInputStream();
					if (inputStream != null) {
						byte[] buffer = new byte[512];
						// A single read of at most 512 bytes. A reply split across segments is
						// judged only on the part that arrived, and the rest of the array stays
						// zero.
						inputStream.read(buffer);

						System.out.println("===== receive package: "
								+ ConvertDataType.convertByteArrayToHexString(buffer, " "));
						String strRead = new String(buffer);
						System.out.println("===== strRead====: " + strRead);
						strRead = String.copyValueOf(strRead.toCharArray(), 0,
								strRead.length());//提取数据
						int index1 = strRead.indexOf("KLB");//查找KLB位置
						int index2 = strRead.indexOf("KLE");//查找KLE的位置
						System.out.println("index1====" + index1);
						System.out.println("index2====" + index2);
						// Success needs both KLB and KLE present and the character 19 places after
						// KLB to be '0'. Example: with KLB at index 4, the character at index 23
						// of strRead is checked.
						if (!(index2 < 0 || index1 < 0)) {
							String tempString = strRead.substring(index1);     //从KLB位置开始截取数据
							System.out.println("strRead.charAt(19)===="+ (tempString.length() > 19 ? String.valueOf(tempString.charAt(19)) : ""));     //判断操作是否成功
							if (StringUtil.isNotBlank(tempString)	&& tempString.length() > 19) {
								if (tempString.charAt(19) == '0'){									
									result=true;							
								}								
							}
							if(result==false){
								// The receive thread sets this flag true again right after every
								// call, failed or not.
								Consts.SEND_NEXT_COMMAND = false;
							}
						}else{
							Consts.SEND_NEXT_COMMAND = false;
						}
					}
				} 
			} 
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			result = false;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		
		return result;
	}

	public static boolean getConnectedStatus() {
		return connectedStatus;
	}

	public static void setConnectedStatus(boolean connectedStatusChg) {
		connectedStatus = connectedStatusChg;
	}
	
	 /**
     * 判断IP是否能够ping通服务器（ping指令延迟）
     * @param IP 服务器IP
     * @return 能够ping通时返回IP，否则返回null
     */ 
	public static String pingIPWait(String IP){   
		// Exit status 0 from "ping -c 3" returns the address; any other status or an exception
		// returns null. waitFor blocks until the command ends.
		Runtime rt = Runtime.getRuntime();
		// 要执行的ping命令，-c 是指定执行的次数
		String pingCommand = "ping -c 3 " + IP;
		try {
			Process pro = rt.exec(pingCommand);
			int status = pro.waitFor();
			pro.getInputStream().close();
			pro.getErrorStream().close();
			pro.getOutputStream().close();
			if (status != 0) {
				IP = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			IP = null;
		}
        return IP;   
	} 

}
