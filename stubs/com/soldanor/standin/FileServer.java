/*
 * Stand-in for the download server dl.example (fonts list, fonts and previews under /fonts/,
 * firmware at /rom/latest.zip), which can't be had here: serves the files of a folder over HTTP
 * and, given a key store, over HTTPS. The program's URLs stay as written; the JVM's
 * jdk.net.hosts.file maps dl.example to this machine and javax.net.ssl.trustStore trusts the key
 * (see README).
 *
 * From the command line: java com.soldanor.standin.FileServer <folder> [http port] [https port]
 *   [key store] [password]
 */
package com.soldanor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FileServer implements AutoCloseable {
    private final File root;
    private final HttpServer http;
    private HttpsServer https;

    /**
     * Serves root over HTTP on httpPort and, where keyStore is given, over HTTPS on httpsPort.
     */
    public FileServer(File root, int httpPort, int httpsPort, File keyStore, String password) throws Exception {
        this.root = root.getCanonicalFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/", this::serve);
        http.start();
        if (keyStore != null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(keyStore)) {
                ks.load(in, password.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", this::serve);
            https.start();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean found = file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)
                && exchange.getRequestMethod().equals("GET");
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        http.stop(0);
        if (https != null) https.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new FileServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80,
                args.length > 2 ? Integer.parseInt(args[2]) : 443,
                args.length > 3 ? new File(args[3]) : null, args.length > 4 ? args[4] : "changeit");
        System.out.println("serving " + args[0]);
    }
}
