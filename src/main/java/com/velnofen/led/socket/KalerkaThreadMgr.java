/*
 * Runs one TCP exchange with a server as three cooperating threads that coordinate through public
 * flags on a lazily created singleton. initData resets every flag, creates a fresh TCPSocket and a
 * Handler, then posts message 1. Handling that message starts the connect, send and receive
 * threads unless they are alive or finished. ConnectThread opens and watches the static socket and
 * publishes isConnectedKalerkaServer. SendRequestThread pulls indexed packets from
 * KalerkaPackageMgr and writes one whenever Consts.SEND_NEXT_COMMAND is set, and
 * ReceiveResponseThread reads each reply and sets that flag again so the next packet may go. Each
 * thread gives up after three consecutive failures and sets connectFinish or a finish flag, which
 * the others poll to stop.
 */
package com.velnofen.led.socket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velnofen.led.R;
import com.soldanor.led.common.Consts;
import com.velnofen.led.util.StringUtil;

import java.net.Socket;

public class KalerkaThreadMgr {
	private static final String TAG = "-----------";

    //ApplicationContext实例
	public static Context context =null;
    private static KalerkaThreadMgr instance = null;
	/**
	 * All three threads use this one client: ConnectThread opens the socket through it, and the
	 * send and receive threads write and read through the socket it holds. It is replaced on each
	 * initData.
	 */
	private static TCPSocket socketClient = null;
	//Kalerka服务器是否连接
	public static boolean isConnectedKalerkaServer = false;
	
	/**
	 * Same Socket object that socketClient returns from openSocket. ConnectThread closes it and
	 * sets it to null when the status check fails, which makes its next pass reopen.
	 */
	private static Socket socket = null;	
	private static Handler handler = null;
	/**
	 * Pass counter for the no-network branch of ConnectThread. Every fifth pass there posts
	 * message 5 and ends connecting.
	 */
	private static int connectNetWorkCount = 1;
	
	public ConnectThread connectThread;
	public SendRequestThread sendRequestThread;
	public ReceiveResponseThread receiveResponseThread;
	
	public boolean connectFinish = false;//控制连接线程
	public boolean sendFirstFinish = false;//第一次发送相应命令成功标志，必须是第一次发就成功才会控制接收响应命令
	public boolean sendLastFinish = false;//控制发送线程
	public boolean sendLastFinishSuccess = false;//全部发送完毕并且成功
	public boolean sendNextFlg = true;  // 默认为连续发送命令
	public boolean receiveLastFinish = false;//控制接收线程
	public boolean receiveLastFinishSuccess = false;
	public int sendCommands=0;  //已经发送的命令数
	
    /**
     * synchronized, so concurrent first calls still get one object. The threads reach every flag
     * through this accessor.
     */
    public static synchronized KalerkaThreadMgr sharedKalerkaThreadMgr() {
        if (instance == null) {
            instance = new KalerkaThreadMgr();
        }
        return instance;
    }
    
	private KalerkaThreadMgr() {   	    	
    }
	
	/**
	 * The Handler created here binds to the calling thread's Looper, so this must run on a thread
	 * that has one. The static context must be set before message 5 can arrive.
	 */
	@SuppressLint("HandlerLeak")
	public void initData(){
		isConnectedKalerkaServer = false;
		socketClient = new TCPSocket();
		Consts.SEND_NEXT_COMMAND=true;
		KalerkaThreadMgr.sharedKalerkaThreadMgr().connectFinish = false;//控制连接线程
		KalerkaThreadMgr.sharedKalerkaThreadMgr().sendFirstFinish = false;//第一次发送相应命令成功标志，必须是第一次发就成功才会控制接收响应命令
		KalerkaThreadMgr.sharedKalerkaThreadMgr().sendLastFinish = false;//控制发送线程
		KalerkaThreadMgr.sharedKalerkaThreadMgr().sendLastFinishSuccess = false;//全部发送完毕并且成功
		KalerkaThreadMgr.sharedKalerkaThreadMgr().sendNextFlg = true;  // 默认为连续发送命令
		KalerkaThreadMgr.sharedKalerkaThreadMgr().receiveLastFinish = false;//控制接收线程
		KalerkaThreadMgr.sharedKalerkaThreadMgr().receiveLastFinishSuccess = false;
		KalerkaThreadMgr.sharedKalerkaThreadMgr().sendCommands=0;  //已经发送的命令数
		// Dropping the old references lets the process methods start new threads. Any old thread
		// still running reads the flags just reset.
		KalerkaThreadMgr.sharedKalerkaThreadMgr().connectThread=null;
		KalerkaThreadMgr.sharedKalerkaThreadMgr().sendRequestThread=null;
		KalerkaThreadMgr.sharedKalerkaThreadMgr().receiveResponseThread=null;
		isConnectedKalerkaServer = false;
		socket = null;	
		handler = null;
		connectNetWorkCount = 1;
		// 创建Handler对象
        handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// initData posts message 1 once. It checks each thread and starts the ones not
				// running.
				if (msg.what == 1) {
					processConnectThread();
					processSendRequestThread();					
					processReceiveResponseThread();		
					
				}else if (msg.what == 5) {
					// Message 5 comes from ConnectThread after repeated passes without a network.
					Toast.makeText(context, R.string.wifi_unconnected_temp,
							Toast.LENGTH_SHORT).show();						
				}
			}
		};

		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}	
	
	/**
	 * A new connect thread is not started while one is alive, or once receiving or connecting has
	 * finished.
	 */
	private void processConnectThread() {
		if ((connectThread == null || !connectThread.isAlive())
				&& !KalerkaThreadMgr.sharedKalerkaThreadMgr().receiveLastFinish
				&& !KalerkaThreadMgr.sharedKalerkaThreadMgr().connectFinish) {
			Log.i(TAG, "create a new connect thread.");
			connectThread = new ConnectThread();
			connectThread.setPriority(Thread.NORM_PRIORITY);
			connectThread.start();
		}
	}
	
	/**
	 * The send thread is gated on its own end flag, sendLastFinish, rather than on
	 * receiveLastFinish.
	 */
	private void processSendRequestThread() {
		if ((sendRequestThread == null || !sendRequestThread.isAlive())
				&& !KalerkaThreadMgr.sharedKalerkaThreadMgr().sendLastFinish
				&& !KalerkaThreadMgr.sharedKalerkaThreadMgr().connectFinish) {
			Log.i(TAG, "create a new send request thread.");
			sendRequestThread = new SendRequestThread();
			sendRequestThread.setPriority(Thread.NORM_PRIORITY);
			sendRequestThread.start();
		}
	}
	
	private void processReceiveResponseThread() {
		if ((receiveResponseThread == null || !receiveResponseThread.isAlive())
				&& !KalerkaThreadMgr.sharedKalerkaThreadMgr().receiveLastFinish
				&& !KalerkaThreadMgr.sharedKalerkaThreadMgr().connectFinish) {
			Log.i(TAG, "create a new receive response thread.");
			receiveResponseThread = new ReceiveResponseThread();
			receiveResponseThread.setPriority(Thread.NORM_PRIORITY);
			receiveResponseThread.start();
		}
	}
	
	/**
     * 连接服务器线程
     *
     */
	public static class ConnectThread extends Thread {
		
    	/**
    	 * The loop ends when receiving finishes or three consecutive open attempts fail to give a
    	 * live connection. Example: each pass with no socket opens one and increments the count,
    	 * and a live socket resets the count to 0. So connectFinish is set only after three passes
    	 * in a row, about a second apart, that fail to confirm a connection.
    	 */
    	@Override
		public void run() {	
			super.run();
			int totalConnectCount = 0;
			try {	
				String ipString ;			
				int port ;
				//TCP连接
				while (!KalerkaThreadMgr.sharedKalerkaThreadMgr().receiveLastFinish && totalConnectCount < 3) {
					
					boolean isConnectedNetwork = true;
					System.out.println("===== ConnectThread 111 isConnectedNetwork:"+isConnectedNetwork);
					if (isConnectedNetwork) {
						//判断和服务器连接的时间间隔,单位接近5s
						connectNetWorkCount = 1;
						// Opens only when no socket is held. While connected, each pass just
						// re-checks the status.
						if (socket == null) {
							ipString = "192.168.1.1";
							port = 8080;						
							if (StringUtil.isNotBlank(ipString)) {
								// If the connect throws, openSocket returns its previous field
								// with the status false. That can be a non-null socket, which the
								// check below then closes.
								socket = socketClient.openSocket(ipString, port);											
								totalConnectCount++;
							}
						} 
					} else {
						isConnectedKalerkaServer = false;
						if (connectNetWorkCount % 5 == 0 ? true : false) {
							Message msg = new Message();
							msg.what = 5;							
							handler.sendMessage(msg);
							connectNetWorkCount = 1;
							KalerkaThreadMgr.sharedKalerkaThreadMgr().connectFinish = true;
							break;
						} else {
							connectNetWorkCount++;
						}
					}
					
					//线程连接上服务器服务
					if(socket != null){
						Log.i("isConnectedKalerkaServer:::::::::::::::", String.valueOf(isConnectedKalerkaServer));
						
						if(isConnectedNetwork){
							// Socket.isConnected stays true after an earlier connect, even once
							// the socket is closed. So the static status, which sendRequest clears
							// on a write exception, is checked as well.
							isConnectedKalerkaServer = socket.isConnected();
						}else{
							isConnectedKalerkaServer = false;
							TCPSocket.setConnectedStatus(false);
						}
						
						if(isConnectedKalerkaServer){
							isConnectedKalerkaServer = TCPSocket.getConnectedStatus();
						}
						
						//如果检测到没有连接就关闭socket
						if (!isConnectedKalerkaServer) {
							try{
								socket.close();
							}catch(Exception e){
								e.printStackTrace();
							}
							socket = null;
						}else{
							// A live connection clears the failure count, so only consecutive
							// failures end connecting.
							totalConnectCount = 0;
						}
					}
					
					try {
						sleep(1000L);
					} catch (Exception e) {		
					}
				}
				
				// Both the send and receive loops test connectFinish, so this stops them too.
				if(totalConnectCount == 3){
					KalerkaThreadMgr.sharedKalerkaThreadMgr().connectFinish = true;
				}
				
				// The socket is also closed when the loop ends because receiving finished
				// normally.
				if (socket != null) {
					try {
						socket.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					socket = null;
				}
				
			} catch (Exception e) {	
				e.printStackTrace();
				try {					
					socket.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}	
				socket = null;			
			}
			
		}

	}
	
	/**
     * 接收响应线程
     *
     */
	public static class ReceiveResponseThread extends Thread {
		/**
		 * Counts consecutive failed reads. It is reset on any success, and three in a row end the
		 * run as a failure.
		 */
		int receiveTotalCount = 0;
		/**
		 * The outer loop polls once a second until sending finishes, connecting gives up, or three
		 * reads fail. The inner loop reads only once connected and after the first packet went
		 * out, so it never waits on a reply before any request.
		 */
		@Override
		public void run() {
			super.run();
			try {
				while (!KalerkaThreadMgr.sharedKalerkaThreadMgr().sendLastFinish && receiveTotalCount < 3
						&& !KalerkaThreadMgr.sharedKalerkaThreadMgr().connectFinish) {

					while (isConnectedKalerkaServer && KalerkaThreadMgr.sharedKalerkaThreadMgr().sendFirstFinish
							&& !KalerkaThreadMgr.sharedKalerkaThreadMgr().receiveLastFinish //正常接收，中途收到了结束发送标志，则此处当做结束接收。
							&& receiveTotalCount < 3) {							
						
						// Blocks for up to the 3 s read timeout set in openSocket.
						boolean flag = socketClient.receiveResponse();
						
						if(flag == true){
							// A success counts the command and lets the sender advance to the next
							// index. If the sender already marked the last packet sent, this reply
							// ends receiving as a success.
							KalerkaThreadMgr.sharedKalerkaThreadMgr().sendNextFlg=true;
							KalerkaThreadMgr.sharedKalerkaThreadMgr().sendCommands++;  //已经发送的命令个数
							receiveTotalCount = 0;

							if (KalerkaThreadMgr.sharedKalerkaThreadMgr().sendLastFinishSuccess) {
								KalerkaThreadMgr.sharedKalerkaThreadMgr().receiveLastFinish = true;
								KalerkaThreadMgr.sharedKalerkaThreadMgr().receiveLastFinishSuccess = true;
							}							
							//接收完一个响应命令就可以进行下一个请求命令的啊发送
							Consts.SEND_NEXT_COMMAND=true;										
						}else{		
							// A failure makes the sender resend the same buffer instead of
							// advancing. The send flag is still set, so the retry goes out.
							KalerkaThreadMgr.sharedKalerkaThreadMgr().sendNextFlg=false;
							receiveTotalCount ++;
							//接收失败情况下，仍旧进行下一个发送，方面中途可能因网络不通顺等因发送失败，或则中途kalerka断电等情况，即使失败方法发送后，也可能接收成功，所以不跳出循环
							Consts.SEND_NEXT_COMMAND=true;
						}
						
						System.out.println("ReceiveResponseThread flag:"+flag);
						// After a failure the inner loop is left, and the outer 1 s pause follows.
						// Each failure therefore costs up to the read timeout plus that pause.
						if(!flag){
							break;
						}
				
						try {
							sleep(333L);
						} catch (Exception e) {
						}
					}
					
					// Three failures mark the whole run failed and set connectFinish, so the
					// connect thread and the send thread's outer loop stop as well.
					if(receiveTotalCount == 3){
						KalerkaThreadMgr.sharedKalerkaThreadMgr().receiveLastFinish = true;
						KalerkaThreadMgr.sharedKalerkaThreadMgr().receiveLastFinishSuccess = false;
						KalerkaThreadMgr.sharedKalerkaThreadMgr().connectFinish = true; //连续接收3次失败，网络可能中断，跳出循环，继续从头开始连接
					}

					try {
						sleep(1000L);
					} catch (Exception e) {						
					}

				}
				// Sending ended with no response left to wait for, so receiving ends with the send result.
				if (KalerkaThreadMgr.sharedKalerkaThreadMgr().sendLastFinish
						&& !KalerkaThreadMgr.sharedKalerkaThreadMgr().receiveLastFinish) {
					KalerkaThreadMgr.sharedKalerkaThreadMgr().receiveLastFinishSuccess = KalerkaThreadMgr.sharedKalerkaThreadMgr().sendLastFinishSuccess;
					KalerkaThreadMgr.sharedKalerkaThreadMgr().receiveLastFinish = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
     * 发送请求线程
     *
     */
	public static class SendRequestThread extends Thread {
		boolean loopCondition = true;
		int sendTotalCount = 0;

		/**
		 * Walks packet indexes from 0 upward, but advances only when sendNextFlg says the last
		 * reply was good. Example: index starts at -1, the first pass pops 0; if the reply for 0
		 * fails, the next pass resends buffer 0; on success it pops 1. Each send waits for
		 * Consts.SEND_NEXT_COMMAND, which this thread clears and the receive thread sets.
		 */
		@Override
		public void run() {
			super.run();
			try {

				byte[] buffer = null;
				int index = -1;// 包索引
				System.out.println("KalerkaPackageMgr.requestQueue.size()=="
						+ KalerkaPackageMgr.requestQueue.size());
				System.out.println("!KalerkaThreadMgr.sharedKalerkaThreadMgr().connectFinish=="
						+ !KalerkaThreadMgr.sharedKalerkaThreadMgr().connectFinish);
				while (loopCondition && !KalerkaThreadMgr.sharedKalerkaThreadMgr().connectFinish) {
					while (isConnectedKalerkaServer && loopCondition) {
						if (Consts.SEND_NEXT_COMMAND) {

							System.out.println("KalerkaPackageMgr.requestQueue.size()=="
										+ KalerkaPackageMgr.requestQueue.size());
							
							if (KalerkaThreadMgr.sharedKalerkaThreadMgr().sendNextFlg) { // 发送正确的情况下
								System.out.println("again index = " + index);
								index = index + 1; // index进行下一次的请求命令提取计算
								buffer = KalerkaPackageMgr.popRequestPackageBufferFromQueue(index);// 提取发送请求命令，放入缓冲区
							}

							if (buffer != null) {
								System.out.println("buffer != null");
								// Up to three writes of the same buffer, 333 ms apart. The count
								// is reset only after a successful write.
								while (sendTotalCount < 3 && !socketClient.sendRequest(buffer)) {
									//发送失败，再次进行发送请求命令
									try {
										System.out.println("sleep((Consts.TimeInterval.SEND_REQUEST_INTERVAL) / 3)");										
										sleep(333L);
									} catch (Exception e) {										
									}
									sendTotalCount++;
								}

								// Three failed writes end sending without sendLastFinishSuccess,
								// so the receive thread's closing step records the run as failed.
								if (sendTotalCount == 3) {
									loopCondition = false;
									KalerkaThreadMgr.sharedKalerkaThreadMgr().sendLastFinish = true;
								} else {
									sendTotalCount = 0;
									// The first successful write lets the receive thread start
									// reading.
									KalerkaThreadMgr.sharedKalerkaThreadMgr().sendFirstFinish = true;
									
									// A null for the next index means this packet is the last.
									// Success is marked now, and the receive thread ends once this
									// packet's reply arrives.
									if(KalerkaPackageMgr.popRequestPackageBufferFromQueue(index + 1)==null){
										// 如果后续已经没有要发送的命令，则标记全部发送成功
										KalerkaThreadMgr.sharedKalerkaThreadMgr().sendLastFinishSuccess = true;
									}
								}
								// Holds the next send until the receive thread has read a reply.
								Consts.SEND_NEXT_COMMAND = false;
							} else {
								System.out.println("buffer == null");
								// No packet at this index ends sending as a success.
								loopCondition = false;
								KalerkaThreadMgr.sharedKalerkaThreadMgr().sendLastFinish = true;
								KalerkaThreadMgr.sharedKalerkaThreadMgr().sendLastFinishSuccess = true;
							}
						}
					}
				}

				if (!loopCondition) {
					KalerkaThreadMgr.sharedKalerkaThreadMgr().sendLastFinish = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
    /**
     * Returns the Consts.SEND_BUFFER reference itself; the setter stores the caller's array the
     * same way.
     */
    public static byte[] getSendBuffer() {
    	
    	return Consts.SEND_BUFFER;
    }

    
    public static void setSendBuffer(byte[] sendBuffers) {
        Consts.SEND_BUFFER = sendBuffers;
    }
	
}
