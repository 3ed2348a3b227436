/*
 * Checks how WriteTestFile names its output files and which bytes its write methods produce,
 * reading each file back with plain Java I/O after closeStream.
 */
package com.ts.lib.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WriteTestFileTest {
    /**
     * Both tests share this folder; the naming test expects exactly three files in it.
     */
    private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out");

    @Test
    public void namesTakeTheSuffixWithOrWithoutItsDotAndAStampWhenTaken() {
        new WriteTestFile(dir.getPath(), "a", "txt").closeStream();
        new WriteTestFile(dir.getPath(), "b", ".bin").closeStream();
        // The second a.txt finds the name taken and gets a 14-digit stamp before the suffix; it
        // sorts first because digits come before t.
        new WriteTestFile(dir.getPath(), "a", ".txt").closeStream();
        String[] names = dir.list();
        Arrays.sort(names);
        assertEquals(3, names.length);
        assertTrue(names[0], names[0].matches("a\\.\\d{14}\\.txt"));
        assertEquals("a.txt", names[1]);
        assertEquals("b.bin", names[2]);

        // The one-name form writes into ts under external storage; an empty suffix is rejected.
        new WriteTestFile("c.log").closeStream();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ts/c.log").isFile());
        assertThrows(IllegalArgumentException.class, () -> new WriteTestFile(dir.getPath(), "plain", ""));
    }

    @Test
    public void binaryAndTextWritesReadBack() throws IOException {
        WriteTestFile binary = new WriteTestFile(dir.getPath(), "data", "bin");
        // Offset 1 and length 2 write only the bytes 2 and 3.
        binary.write(new byte[]{1, 2, 3}, 1, 2);
        binary.writeInt(7);
        binary.writeLong(8L);
        // Each char takes two bytes and is read back one char at a time.
        binary.writeChars("hi");
        // readUTF returns the text as u with CR LF appended, and nothing follows it.
        binary.writeUTF("u");
        binary.closeStream();
        try (DataInputStream in = new DataInputStream(new FileInputStream(new File(dir, "data.bin")))) {
            assertEquals(2, in.readByte());
            assertEquals(3, in.readByte());
            assertEquals(7, in.readInt());
            assertEquals(8L, in.readLong());
            assertEquals('h', in.readChar());
            assertEquals('i', in.readChar());
            assertEquals("u\r\n", in.readUTF());
            assertEquals(-1, in.read());
        }

        WriteTestFile buffers = new WriteTestFile(dir.getPath(), "buffers", "bin");
        buffers.write(ByteBuffer.wrap(new byte[]{1, 2}));
        // The array form writes its buffers in order after the single buffer, giving 1 2 3 4.
        buffers.write(new ByteBuffer[]{ByteBuffer.wrap(new byte[]{3}), ByteBuffer.wrap(new byte[]{4})});
        buffers.closeStream();
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(dir, "buffers.bin").toPath()));

        WriteTestFile text = new WriteTestFile(dir.getPath(), "lines", "txt");
        // A line break separates the two text writes, so they read back as two lines.
        text.write("first");
        text.write("second");
        text.closeStream();
        assertEquals(Arrays.asList("first", "second"), Files.readAllLines(new File(dir, "lines.txt").toPath()));
    }
}
