/*
 * Static helpers for classpath resources: opening and closing data streams, reading one
 * length-prefixed byte block, and loading PNG images from `/image/`. Read failures are absorbed,
 * so `readBytes` can return null, and `loadImage` returns null after printing the name.
 */
package util;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceUtil
{
    public static final DataInputStream openStream(String resourceName)
    {
        // The lookup goes through `String.class`, and a leading slash makes the name absolute as
        // in `Class.getResourceAsStream`.
        return new DataInputStream(resourceName.getClass().getResourceAsStream(resourceName));
    }
    
    public static final void closeStream(DataInputStream dataInputStream){
        try {
            if (dataInputStream != null) {
                dataInputStream.close();
            }
        } catch (IOException ex) {
        }
    }
    
    // reads a block prefixed by its length as a short, after skipping the given number of bytes
    public static final byte[] readBytes(String resourceName, int offset) {
        DataInputStream dataInputStream = new DataInputStream(resourceName.getClass().getResourceAsStream(resourceName));
        byte[] data = null;
        try
        {
            // skip may move past fewer bytes than asked, so the bytes are read instead.
            dataInputStream.readFully(new byte[offset]);
            // The two-byte length is big-endian as `DataInputStream` reads it; for example, bytes
            // 00 05 mean five data bytes follow.
            data = new byte[dataInputStream.readShort()];
            dataInputStream.readFully(data);
        }
        catch (IOException ex)
        {
        }
        finally
        {
            try
            {
                dataInputStream.close();
            }

            catch
                (IOException ex) {
            }
        }
        // Null when the stream ends early or another IOException occurs.
        return data;
    }
    
    public static final Image loadImage(String name) {
        Image img;
        try {
            // For example, the name "logo" loads `/image/logo.png`.
            img = Image.createImage("/image/" + name + ".png");
        } catch (IOException ex) {
            // The missing name is printed and null is returned, so callers must check the result.
            System.out.println("file:" + name);
            img = null;
        }
        return img;
    }
    
}
