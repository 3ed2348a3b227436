/*
 * Opens one new file under a directory, by default a "ts" folder on external storage, and writes
 * binary data or text lines to it. The constructor builds the name, requires a dot in it, and
 * picks a name not yet taken. initChannel then opens two separate writers on the file: a
 * DataOutputStream over a buffered FileOutputStream, whose FileChannel serves the ByteBuffer
 * writes, and a BufferedWriter for text. Each write method does nothing when its stream failed to
 * open and prints, rather than throws, any IOException. closeStream flushes and releases both.
 */
package com.ts.lib.common.util;

import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.ts.lib.common.Logger;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Calendar;

public class WriteTestFile {
    private FileOutputStream os;
    private BufferedOutputStream bos;
    private DataOutputStream dos;
    private FileWriter fw;
    private BufferedWriter bfw;
    private FileChannel fileChannel;
    private String filename;

    
    public WriteTestFile(String filename) {
        this(filename , "");
    }

    public WriteTestFile(String filename , String suffix) {
        this(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ts", filename,suffix);
    }

    /**
     * suffix may come with or without its dot: ("log", "txt") and ("log", ".txt") both give
     * "log.txt". An empty suffix keeps filename as it is, and then filename itself must contain a
     * dot.
     */
    public WriteTestFile(String path , String filename , String suffix) {
        
        if(TextUtils.isEmpty(suffix)) {
            this.filename = filename;
        }else {
            if(suffix.startsWith(".")){
                this.filename = filename + suffix;
            }else {
                this.filename = filename + "." + suffix;
            }
        }
        
        if(!this.filename.contains(".")) {
            throw new IllegalArgumentException("文件没有指定后缀名╮(╯_╰)╭");
        }

        initChannel(path);
    }

    private void initChannel(String path) {
        File dir = new File(path);
        // If the directory neither exists nor can be made, every stream stays null and each later
        // write does nothing.
        if (dir.exists() && dir.isDirectory() || dir.mkdirs()) {
            File testFile = new File(dir, filename);
            // An existing file is not overwritten; a yyyyMMddkkmmss stamp goes before the last
            // dot, e.g. "a.txt" becomes "a.<stamp>.txt", and again while that name exists.
            while (testFile.exists()) {
                // Within the same second the stamped name can exist too; a second stamp then goes
                // before the last dot again, as in "a.S.S.txt", until the name is free.
                String _file = newFilename(testFile.getName());
                testFile = new File(dir, _file);
            }
            try {
                // The FileOutputStream and the FileWriter each open the file from offset 0 and
                // keep separate positions.
                os = new FileOutputStream(testFile);
                bos = new BufferedOutputStream(os);
                dos = new DataOutputStream(bos);
                // This channel shares its position with os, so ByteBuffer writes and flushed
                // DataOutputStream bytes follow on from each other.
                fileChannel = os.getChannel();
                
                fw = new FileWriter(testFile);
                bfw = new BufferedWriter(fw);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.e(path + "目录创建失败");
        }
    }


    private String newFilename(String arg) {
        // Returns "" for an empty name or one with no dot.
        if (TextUtils.isEmpty(arg)) return "";
        StringBuilder builder = new StringBuilder(arg);
        int _index = builder.lastIndexOf(".");
        if (_index != -1) {
            CharSequence _s = DateFormat.format("yyyyMMddkkmmss", Calendar.getInstance());
            builder.insert(_index, "." + _s);
            return builder.toString();
        }
        return  "";
    }

    public void write(byte[] b, int offset, int len) {
        try {
            if (dos != null) {
                // Bytes stay in the buffer until a flush in writeChars, writeUTF or closeStream.
                dos.write(b, offset, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void write(ByteBuffer[] bytebuffers) {
        try {
            if (fileChannel != null) {
                // Channel writes skip the dos buffer, so bytes still buffered there land wherever
                // the position is when dos is next flushed.
                fileChannel.write(bytebuffers);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void write(ByteBuffer bytebuffer) {
        try {
            if (fileChannel != null) {
                fileChannel.write(bytebuffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeChars(String str) {
        try {
            if (dos != null) {
                // Writes two bytes per char, UTF-16 big-endian, with no length prefix.
                dos.writeChars(str);
                dos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void writeInt(int v) {

        try {
            if (dos != null) {
                // Four bytes, big-endian; not flushed.
                dos.writeInt(v);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    public void writeLong(long v) {
        try {
            if (dos != null) {
                dos.writeLong(v);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void writeUTF(String str) {
        try {
            if (dos != null) {
                // Writes a two-byte length and then modified UTF-8, including the added CRLF. If
                // the encoded text goes past 65535 bytes, the call throws UTFDataFormatException,
                // which the catch below prints.
                dos.writeUTF(str + "\r\n");
                dos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //这个是文本
    public void write(String str){
        try {
            if(bfw != null){
                // Uses the platform default charset and line separator, and flushes after each
                // line.
                bfw.write(str);
                bfw.newLine();
                bfw.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void closeStream() {
        try {
            if (dos != null) {
                // Closing dos also closes bos and os beneath it, so the later closes repeat.
                // Clearing the fields makes later writes do nothing and a second closeStream
                // harmless.
                dos.flush();
                dos.close();
                dos = null;
            }
            if (bos != null) {
                bos.close();
                bos = null;
            }

            if (os != null) {
                if (fileChannel != null) {
                    fileChannel.close();
                    fileChannel = null;
                }
                os.close();
                os = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(bfw);
            close(fw);
            bfw = null;
            fw = null;
        }
    }
    
    private void close(Closeable closeable){
        try {
            if(closeable != null){
                // Closing the BufferedWriter also closes fw, so the second call repeats.
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
