/*
 * Sends one local file to a device over a raw TCP socket as a hand-built HTTP multipart POST, and
 * reports progress and the outcome through CallBack. The constructor starts the work at once: an
 * RxJava Observable runs upload on an io thread, and its progress values, completion or error
 * reach CallBack on the Android main thread. upload reads the whole file into memory and writes
 * the header, the part disposition, the file bytes in chunks and the closing boundary to the one
 * socket that getSocket opens lazily. It then reads the reply until its headers end and counts the
 * upload as a success only if the reply contains "200 OK". The socket field is shared by
 * getSocket, both upload methods and close, and the socket is closed once upload returns, whatever
 * the result.
 */
package com.brilevex.motioncamera.communication;

import com.brilevex.common.utils.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class UploadClient {
    private static final String TAG = "UploadClient";
    /**
     * The header's boundary value is "----" plus this, and each body delimiter is "------" plus
     * this, so body delimiters are "--" plus the header value; its 36 characters are part of the
     * fixed 46 in the Content-Length sum.
     */
    private static final String BOUNDARY = "WebKitFormBoundaryCR3ePJ61mAc18ElXfy";

    private int connectPort = 80;
    /**
     * Opened on the first getSocket call and then reused for every write and for the reply read.
     */
    private Socket socket;
    /**
     * Becomes the request path in getHeader's POST line; the constructor sets it to "/sd".
     */
    private String targetFilepath = "/";
    private String sourceFilepath = "/";

    /**
     * Used both to connect the socket and as the Host header, and its length also shortens the
     * token in getHeader.
     */
    private String connectHost = CMD.CMDIP;
    private String currentVersion;

    private CallBack CallBack;

    /**
     * Building the object starts the upload; there is no separate start call.
     */
    public UploadClient(String url, String currentVersion, CallBack callBack) {
        this.connectPort = 80;
        this.sourceFilepath = url;
        this.targetFilepath = "/sd";
        this.currentVersion = currentVersion;
        CallBack = callBack;
        // subscribeOn puts the socket work on an io thread, while observeOn delivers onNext,
        // onError and onComplete on the main thread, so CallBack methods run there.
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                // Offset 0 means the disposition gets no Range line and progress counts from zero.
                boolean result = upload(sourceFilepath, 0, emitter);
                try {
                    // The socket is closed before the outcome is emitted, and a failing close is
                    // only printed.
                    close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (result) {
                    emitter.onComplete();
                } else {
                    // Every false result, from a missing file to a reply without "200 OK", ends up
                    // as loadSucceed(false, ...).
                    emitter.onError(new Throwable("upload faild"));
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Receives the percentage computed in the chunked upload.
                        CallBack.process(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CallBack.loadSucceed(false, UploadClient.this.currentVersion);
                    }

                    @Override
                    public void onComplete() {
                        CallBack.loadSucceed(true, UploadClient.this.currentVersion);
                    }
                });
    }

    public void close() throws IOException {
        if (socket != null)
            socket.close();
    }

    /**
     * Throws before connecting if the host is null, empty or the text "null"; otherwise it
     * connects once, with a 60,000 ms connect timeout, and later calls return the same socket.
     */
    private Socket getSocket() throws IOException {
        if (socket == null) {
            if (isObjectNull(connectHost))
                throw new IOException("host is empty");

            socket = new Socket();
            socket.connect(new InetSocketAddress(connectHost, connectPort), 60 * 1000);
        }
        return socket;
    }

    /**
     * Returns false without opening a socket when the path is null or the file does not exist.
     */
    private boolean upload(String filePath, int size, ObservableEmitter<Long> emitterContext) {
        if (filePath == null) {
            return false;
        }

        File target = new File(filePath);
        if (!target.exists()) {
            return false;
        }
        boolean result = true;
        boolean reading = false;
        ByteArrayInputStream bais = null;
        try {
            String requestEntity = target.getName();
            // Keeps the text after the last underscore, e.g. "cam_fw.bin" gives "fw.bin"; with no
            // underscore lastIndexOf gives -1, so the whole name is kept.
            String nameEnity = requestEntity.substring(requestEntity.lastIndexOf("_") + 1);
            Log.e(TAG, "upload: fileName =" + nameEnity);
            OutputStream outputStream = getSocket().getOutputStream();
            String fileDisposrition = getDisposition(nameEnity, size);
            // 46 is the byte length of the closing boundary in end (2 + 6 + 36 + 2) and 2 the
            // header's last CRLF, so Content-Length covers it, the disposition, the file and the trailer.
            byte[] dispositionSrc = fileDisposrition.getBytes();
            // For example, a 150-byte disposition and a 1000-byte file give Content-Length 2 + 46
            // + 150 + 1000 = 1198.
            byte[] header = getHeader(String.valueOf(2 + 46 + dispositionSrc.length + target.length())).getBytes();
            byte[] fileSrc = getBytesFromFile(target);
            byte[] end = ("\r\n------" + BOUNDARY + "--").getBytes();

            outputStream.write(header);
            outputStream.write(dispositionSrc);
            bais = new ByteArrayInputStream(fileSrc);
            // The helper returns its start offset plus the bytes written, so with offset 0
            // equality means every byte went out; a write that fails midway returns a shorter
            // count, and then the closing boundary is not sent.
            if (fileSrc.length == upload(bais, fileSrc.length, size, emitterContext)) {
                outputStream.write(end);
            } else {
                result = false;
            }

            if (result) {
                reading = true;
                InputStream inputStream = getSocket().getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;

                // This loop ends when the peer closes the stream or once the reply headers have
                // arrived, so a server that keeps the connection open does not block here.
                while ((len = inputStream.read(buffer)) != -1) {
                    Log.e(TAG, "upload: len =" + len);
                    baos.write(buffer, 0, len);
                    // The buffer is decoded again after each read, so a blank line split across
                    // two reads is still found.
                    if (new String(baos.toByteArray()).contains("\r\n\r\n")) {
                        break;
                    }
                }
                baos.flush();
                String resultStr = new String(baos.toByteArray(), 0, baos.toByteArray().length);

                if (result) {
                    // "200 OK" anywhere in the received text counts, not only in the status line.
                    result = resultStr.contains("200 OK");
                }
                Log.d(TAG, "upload: while end result = " + resultStr);
            }
        } catch (Exception e) {
            // once the file has been sent, a failure while reading the reply keeps the current result
            if (!reading) {
                result = false;
            }
            e.printStackTrace();
            Log.e(TAG, "upload: Exception111 e =" + e);
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "upload: Exception222 e =" + e);
                }
            }
        }
        return result;
    }

    /**
     * Streams the in-memory bytes in chunks of 1,024,000 and emits a percentage after each chunk;
     * on an exception it prints it and returns the count reached so far.
     */
    private int upload(ByteArrayInputStream is, int totalLen, int start, ObservableEmitter<Long> emitter) {
        Log.d(TAG, "upload: totalLen =" + totalLen + ",start =" + start);
        try {
            OutputStream outputStream = getSocket().getOutputStream();
            byte[] buffer = new byte[1024000];
            int len = 0;
            while ((len = (is.read(buffer))) != -1) {
                outputStream.write(buffer, 0, len);
                start += len;
                // Multiplying as long keeps the value from overflowing, since an int start of
                // 21,474,837 times 100 would pass Integer.MAX_VALUE; a 2,048,000-byte file emits
                // 50 and then 100, and an empty file emits nothing.
                if (totalLen != 0)
                    emitter.onNext((start * 100L) / totalLen);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return start;
        }
        return start;
    }

    private String getDisposition(String filename, int size) {
        StringBuilder sb = new StringBuilder();

        sb.append("------").append(BOUNDARY).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"file_attactment\"; filename=\"" + filename + "\"\r\n");
        // Only added for a positive offset; the constructor always passes 0.
        if (size > 0)
            sb.append("Range:bytes=" + size + "-\r\n");
        // The Content-Type line is followed by a NUL character and two CRLFs before the file
        // bytes, and all of these count toward the disposition length.
        sb.append("Content-Type: " + "application/octet-stream" + "\r\n").append((char) 0 + "\r\n\r\n");

        return sb.toString();
    }

    private String getHeader(String fileContentLength) {
        String host = "";
        String connectPath = "";
        String token = "491586493178619376481362946346193284421543624352436544264125346245623462452454626134634564739573957154154543264163";

        // In upload, getSocket has already thrown for such a host, so there only this branch is
        // reached.
        if (!isObjectNull(connectHost)) {
            host = connectHost;
            connectPath = targetFilepath;
            // shorten the token so the header keeps the same total length
            int offset = token.length() - (fileContentLength.length() + connectHost.length()+targetFilepath.length());

            token = token.substring(0, offset);
        }
        return "POST " + connectPath + " HTTP/1.1\r\n" +
                "Host: " + host + "\r\n" +
                "Connection: keep-alive\r\n" +
                "Content-Length: " + fileContentLength + "\r\n" +
                "Pragma: no-cache\r\n" +
                "Cache-Control: no-cache\r\n" +
                "Accept: application/json, text/javascript, */*; q=0.01\r\n" +
                "Origin: null\r\n" +
                "User-Agent: Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36\r\n" +

                "Content-Type: multipart/form-data; boundary=" + "----" + BOUNDARY + "\r\n" +
                "Accept-Encoding: gzip, deflate\r\n" +
                "Accept-Language: zh-CN,zh;q=0.9,en;q=0.8\r\n" +
                "Token: " + token + "\r\n\r\n\r\n";


    }


    /**
     * Loads the whole file into one array, so files over Integer.MAX_VALUE bytes are rejected.
     */
    private byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        long length = file.length();

        if (length > Integer.MAX_VALUE) {
            throw new IOException("File is to large " + file.getName());
        }

        byte[] bytes = new byte[(int) length];

        int offset = 0;
        int numRead = 0;

        // read may return fewer bytes than asked, so the loop continues until the array is full or
        // the stream ends.
        while (offset < bytes.length && ((numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)) {
            offset += numRead;
        }

        // Reached if the stream ends before the length given by file.length().
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        is.close();
        return bytes;
    }

    /**
     * Tests the String.valueOf form: null, "" and "null" give true, and any other text such as
     * "cam" gives false.
     */
    private boolean isObjectNull(Object cs) {
        if (cs == null) {
            return true;
        }

        boolean isEmpty = isEmpty(String.valueOf(cs));
        if (!isEmpty) {
            return "null".equals(String.valueOf(cs));
        }
        return isEmpty;
    }

    public boolean isEmpty(String str) {
        return (str == null) || (str.length() == 0);
    }

    /**
     * loadSucceed receives the version passed to the constructor, and process receives the upload
     * percentage.
     */
    public interface CallBack {
        void loadSucceed(boolean succeed, String sVersion);

        void process(long process);
    }
}
