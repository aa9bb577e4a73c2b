package util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Static helpers for reading bundled resources.
 */
public final class ResourceUtil
{
    public static final DataInputStream openStream(String folderName)
    {
        // Lookup goes through String's class, so names must start with "/". Otherwise they resolve
        // relative to the java.lang package. A missing resource yields a null stream.
        InputStream inputStream = (InputStream) folderName.getClass().getResourceAsStream(folderName);
        DataInputStream dataInputStream=new DataInputStream(inputStream);
        
        return (DataInputStream)dataInputStream;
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
    public static final byte[] readBytes(String folderName, int amount) {
        InputStream inputStream = (InputStream) folderName.getClass().getResourceAsStream(folderName);
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        byte[] data = null;
        try
        {
            // skip may move past fewer bytes than asked, so the bytes are read instead.
            dataInputStream.readFully(new byte[amount]);
            // The length is a signed short, so blocks must be 0..32767 bytes. Returns null if the
            // stream ends before the length is read.
            amount = dataInputStream.readShort();
            data = new byte[amount];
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
        return data;
    }
    
    /**
     * Loads "/image/<name>.png". It returns null and prints the name if the file cannot be read.
     */
    public static final Image loadImage(String paramString) {
			Image img;
            
            String sepPng = ".png";
			
            try {
				img = Image.createImage(new StringBuffer().append("/image/")
                        .append(paramString).append(sepPng).toString());
			} catch (IOException localIOException) {
				System.out.println(new StringBuffer().append("file:")
                        .append(paramString).toString());
				img = null;
			}
			return img;
		}
    
}
