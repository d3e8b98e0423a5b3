/*
 * Keeps UDP sockets in a static map keyed by local port and sends and receives datagrams through
 * them. sendData turns a hex string into bytes and sends it from the socket for the given source
 * port. receiveData waits up to 8 s on the socket for a port and returns the bytes under the key
 * "Data"; on a timeout or error it closes every socket and returns null. getDatagramSocket creates
 * and caches sockets, and closeAlltDatagramSocket empties the cache and clears CLIENTPORT.
 */
package com.velnofen.led.socket;

import com.soldanor.led.common.Consts;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UdpClient {
    /**
     * Reset to null by closeAlltDatagramSocket. The next getDatagramSocket call with null binds a
     * system-chosen port and stores it here.
     */
    public static Integer CLIENTPORT = 8089;
    public static final int SERVERPORT = 8089;
    public static final int soTimeOut = 8000;
    public static String BROADCAST_IP = "192.168.1.1";
    public static final Map< Integer, DatagramSocket > datagramSocketMap = new HashMap< Integer, DatagramSocket >();
    
	public static void sendData(String ip, String data, int destPort, Integer srcPort)
    throws SocketException, UnknownHostException {

		DatagramSocket ds;
		DatagramPacket dp;
	
		ds = getDatagramSocket(srcPort);
		ds.setReuseAddress(true);
		ds.setSoTimeout(soTimeOut);
		//使用文本的字节生成UDP
		byte[] b = ConvertDataType.hexStringToBytes(data);
		dp = new DatagramPacket(b, b.length, InetAddress.getByName(ip), destPort);
		try {
			ds.send(dp);		// 向指定远程主机地址发送UDP资料报
		} catch (IOException e) {
			e.printStackTrace();		
			// Rewraps the IOException as the declared SocketException, keeping the original as its
			// cause.
			SocketException se = new SocketException(e.getMessage());
			se.initCause(e);
			throw se;
		}
    }
	
	public static Map receiveData(Integer port) {
		DatagramPacket dp = null;
		Map recvMap = null;
	
		try {
			DatagramSocket ds = getDatagramSocket(port);
			ds.setReuseAddress(true);
			ds.setSoTimeout(soTimeOut);
			// The returned array is this whole buffer of Consts.REQUEST_BYTE_LENGTH bytes,
			// whatever the datagram's size. A longer datagram is truncated.
			byte[] buf = new byte[ Consts.REQUEST_BYTE_LENGTH ];
			dp = new DatagramPacket(buf, Consts.REQUEST_BYTE_LENGTH);
			ds.receive(dp);		// 从此套接字接收资料报,此方法将一直阻塞,直到收到资料报或使用setSoTimeout设置的时间超时自动唤醒后继程序
			recvMap = new HashMap();
			recvMap.put("Data", dp.getData());
		} catch (SocketException e) {
			e.printStackTrace();
			// A receive timeout is an IOException too, so it also closes every socket and returns
			// null.
			closeAlltDatagramSocket();
		} catch (IOException e) {
			e.printStackTrace();		
			closeAlltDatagramSocket();
		}
	
		return recvMap;
	}
	    
    public static DatagramSocket getDatagramSocket(Integer port) throws SocketException {    	
        DatagramSocket ds = null;
        if(port != null) {
        	ds = datagramSocketMap.get(port);
        	if(ds == null) {
        		ds = new DatagramSocket( port.intValue() );
        		datagramSocketMap.put(port, ds); 
        	}
        } else {
        	// A null port means a system-assigned one, recorded in CLIENTPORT so later calls find
        	// this socket in the map.
        	ds = new DatagramSocket();
            // 获取本机随机分配的端口
            CLIENTPORT = ds.getLocalPort();
            datagramSocketMap.put(CLIENTPORT, ds); 
        }    	
        return ds;
    }

    public static void closeAlltDatagramSocket() {   	
    	Set<Integer> set = datagramSocketMap.keySet();
    	for (Iterator it = set.iterator(); it.hasNext();) {
    		
    		int key = (Integer) it.next();
    		DatagramSocket ds = datagramSocketMap.get(key);
    		if(ds != null) {
    			ds.close(); 
    			// 通过迭代器删除，避免遍历中修改集合
    			it.remove();
    		}
    	}
    	CLIENTPORT = null;
    }
}
