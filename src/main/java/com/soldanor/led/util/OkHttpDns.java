/*
 * A Dns resolver for OkHttp that limits how long a hostname lookup may take, using the timeout and
 * unit given at construction. Each lookup resolves on a new thread and waits for the result for at
 * most that time.
 */
package com.soldanor.led.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

/**
 * OkHttp的DNS解析器，解析超时后抛出UnknownHostException。
 */
public class OkHttpDns implements Dns {

    private long timeout;
    private TimeUnit timeUnit;

    /**
     * OkHttp的DNS解析器
     *
     * @param timeout  超时时间
     * @param timeUnit 时间单位
     */
    public OkHttpDns(long timeout, TimeUnit timeUnit) {
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {

        // 如果hostname为null，则抛出UnknownHostException
        if (hostname == null) {
            throw new UnknownHostException("hostname is null");
        }

        try {
            // 使用FutureTask在新线程中解析，以便限制等待时间
            FutureTask<List<InetAddress>> task = new FutureTask<>(() -> Arrays.asList(InetAddress.getAllByName(hostname)));
            new Thread(task).start();
            // A timeout, an interrupt or a resolution error all end in the catch below, where an
            // UnknownHostException is thrown with the original exception as its cause.
            return task.get(timeout, timeUnit);
        } catch (Exception e) {
            UnknownHostException unknownHostException = new UnknownHostException("unknown host " + hostname);
            // 捕获任何异常，并将其设置为原因
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
