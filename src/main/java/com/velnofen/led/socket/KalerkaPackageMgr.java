/*
 * Builds request packets by joining a header and a body, and keeps packets in a shared static
 * list. Callers add to either end of the list and read entries by index. The push and read methods
 * lock on the list object itself, while packRequest locks on the class.
 */
package com.velnofen.led.socket;

import java.util.ArrayList;
import java.util.List;

public class KalerkaPackageMgr
{
	public static List<byte[]> requestQueue = new ArrayList<byte[]>();
	
	/**
	 * packRequest
	 * @param header
	 * @param body
	 * @return
	 */
	public synchronized static byte[] packRequest(byte[] header, byte[] body)
	{
		// Header bytes come first and the body follows, so a 2-byte header and a 3-byte body give
		// a 5-byte packet.
		byte[] bOut =  new byte[header.length + body.length];
		System.arraycopy(header, 0, bOut, 0, header.length);
		System.arraycopy(body, 0, bOut, header.length, body.length);
		
		return bOut;
	}
	
	public static void pushRequestPackageBufferToQueue(byte[] buffer)
	{
	    synchronized(requestQueue)
	    {
	        if(requestQueue == null)
	        {
	        	requestQueue = new ArrayList<byte[]>();
	        }
	        requestQueue.add(buffer);
	    }
	}
	
	public static void pushRequestPackageBufferToQueueFront(byte[] buffer)
	{
		System.out.println("requestQueue"+ requestQueue.size());
	    synchronized(requestQueue)
	    {
	        if(requestQueue == null)
	        {
	        	requestQueue = new ArrayList<byte[]>();
	        }
	        // Inserting at 0 shifts every queued entry back one place, so this buffer becomes the
	        // entry at index 0.
	        requestQueue.add(0, buffer);
	    }
	}
	
	public static byte[] popRequestPackageBufferFromQueue(int index)
	{
        byte[] dst = null;
        
        synchronized(requestQueue)
	    {
	        // Returns null when the list is empty or index is past its end.
	        if((requestQueue != null) && (requestQueue.size() > 0)&&(index<requestQueue.size()))
	        {
	            // The entry is copied and left in the list, so repeated calls with the same index
	            // return the same bytes.
	            byte[] src = requestQueue.get(index);
	            dst = new byte[src.length];
	            System.arraycopy(src, 0, dst, 0, src.length);
	            src = null;
	        }
        }
        
        return dst;
	}
}
