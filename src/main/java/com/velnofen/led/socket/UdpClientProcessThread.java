/*
 * Runs one UDP exchange with a device that rewrites the user name and password fields of a block
 * the device returns, then resets the device, and reports the outcome to a Handler. It sends the
 * given request and builds a new frame from the reply. The frame has a fixed 8-byte header, the
 * name and the password each zero-padded to 32 bytes, and a two-byte checksum. If that frame gets
 * a reply, the thread sends a fixed reset frame and then the original request twice. It posts 9 if
 * the first of those gets a reply and 10 otherwise, including on any exception.
 */
package com.velnofen.led.socket;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.soldanor.led.common.Consts;

import java.util.Map;

@SuppressLint("DefaultLocale")
public class UdpClientProcessThread extends Thread {
	
	private Handler handler;
	private String sendIp;
	private String req;
	/**
	 * Both defaults are replaced by the constructor arguments.
	 */
	private String name="KL-0281";
	private String pw="123456789";
	
	public UdpClientProcessThread(Handler handler,String sendIp,String req,String name,String pw) {		
		this.handler = handler;
		this.sendIp = sendIp;
		this.req = req;      //帧数据
		this.name=name;      //用户名
		this.pw=pw;          //密码
	}
	
	
	@Override
	public void run(){
		try{
			byte[] back = null;
			//开始发送
			String req = this.req;
			//发送指令
			UdpClient.sendData(sendIp, req, UdpClient.SERVERPORT, UdpClient.CLIENTPORT);
			//接收返回指令
			Map recvMap = UdpClient.receiveData(UdpClient.CLIENTPORT);
			// With no reply, back stays null. The copies below then throw, and the catch posts 10.
			if (recvMap == null) {
				back = null;
			} else {
				back = (byte[])recvMap.get("Data");
			}
    		System.out.println(ConvertDataType.convertByteArrayToHexString(back, " "));
    		// A 32-byte zero-filled field; a name longer than 32 bytes makes the arraycopy throw.
    		byte[] names = new byte[32];
    		for(int i=0;i<32;i++){
    			names[i] = 0x00;
    		}
    		byte[] from_names = ConvertDataType.hexStringToBytes(ConvertDataType.toHexString(name));
    		System.arraycopy(from_names, 0, names, 0,
    				from_names.length);
    		
    		byte[] pws = new byte[32];
    		for(int i=0;i<32;i++){
    			pws[i] = 0x00;
    		}
    		byte[] from_pws = ConvertDataType.hexStringToBytes(ConvertDataType.toHexString(pw));
    		System.arraycopy(from_pws, 0, pws, 0,
    				from_pws.length);
    		
    		
    		// The body without the checksum; any bytes not copied into it stay zero.
    		byte[] request = new byte[Consts.REQUEST_BYTE_LENGTH - 2];//请求命令不足的部分自动补零

			System.arraycopy(ConvertDataType.convertHexStringToByteArray("0300A900000053FF"), 0, request, 0, 8);
			System.arraycopy(back, 8, request, 8, 1);
			
			System.arraycopy(names, 0, request, 9, 32);
			// Copies the reply from byte 41 up to where the password starts at back.length - 34.
			// Example: a 200-byte reply copies 125 bytes into 41..165, and the password fills
			// 166..197, the last body bytes.
			System.arraycopy(back, 41, request, 41, back.length-9-32-32-2);
			System.arraycopy(pws, 0, request, back.length-9-32-32-2+41, 32);
			byte[] check = ConvertDataType.calc_sum(ConvertDataType.convertByteArrayToHexString(
					request, " "),request.length-8);
			// The full frame is the body followed by check[0] and check[1] in the last two
			// positions.
			byte[] requestWithCheck = new byte[Consts.REQUEST_BYTE_LENGTH];
			
			for (int i = 0; i < Consts.REQUEST_BYTE_LENGTH; i++) {
				if(i < Consts.REQUEST_BYTE_LENGTH - 2){
					requestWithCheck[i] = request[i];
				}else{
					if(i == Consts.REQUEST_BYTE_LENGTH - 2){
						requestWithCheck[i] = check[0];
					}
					if(i == Consts.REQUEST_BYTE_LENGTH - 1){
						requestWithCheck[i] = check[1];
					}
				}	
			}
			
			System.out.println("NEW REQUEST" + ConvertDataType.convertByteArrayToHexString(
					requestWithCheck, " "));
			// Sent as uppercase hex without separators, the form sendData converts back into
			// bytes.
			UdpClient.sendData(sendIp, ConvertDataType.convertByteArrayToHexString(
							requestWithCheck, "").toUpperCase(), UdpClient.SERVERPORT, UdpClient.CLIENTPORT);
			recvMap = UdpClient.receiveData(UdpClient.CLIENTPORT);
			if (recvMap == null) {
				back = null;
			} else {
				back = (byte[])recvMap.get("Data");
			}
			if(back!=null){
				System.out.println("After Changed:" + ConvertDataType.convertByteArrayToHexString(back, " "));
			}
			// Only a reply to the rewritten frame leads on to the reset.
			if(back!=null){
				// The reply to this fixed frame is read but not checked.
				String resetCommand = "01000A000000F4FFFFFF";
				UdpClient.sendData(sendIp, resetCommand, UdpClient.SERVERPORT, UdpClient.CLIENTPORT);
				recvMap = UdpClient.receiveData(UdpClient.CLIENTPORT);
				if (recvMap == null) {
					back = null;
				} else {
					back = (byte[])recvMap.get("Data");
				}
				
				//Request again
				UdpClient.sendData(sendIp, req, UdpClient.SERVERPORT, UdpClient.CLIENTPORT);
				//接收返回指令
				recvMap = UdpClient.receiveData(UdpClient.CLIENTPORT);
				if (recvMap == null) {
					back = null;
				} else {
					back = (byte[])recvMap.get("Data");
				}
				System.out.println("After Reset:" + ConvertDataType.convertByteArrayToHexString(back, " "));
				
				// A reply after the reset posts 9. The second read's reply is only printed.
				if(back!=null){
					UdpClient.sendData(sendIp, req, UdpClient.SERVERPORT, UdpClient.CLIENTPORT);
					//接收返回指令
					recvMap = UdpClient.receiveData(UdpClient.CLIENTPORT);
					if (recvMap == null) {
						back = null;
					} else {
						back = (byte[])recvMap.get("Data");
					}
					System.out.println("Get Config Again:" + ConvertDataType.convertByteArrayToHexString(back, " "));
					
					handler.sendEmptyMessage(9);
				}else{
					handler.sendEmptyMessage(10);
				}
			}else{
				handler.sendEmptyMessage(10);
			}
		}catch(Exception e){
			e.printStackTrace();
			handler.sendEmptyMessage(10);
		}
		
	}
	
	
}
