package com.example.travelzoo.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
         // Copies in 256-byte chunks until read returns -1, passing a read or write error on. Neither stream is closed here.
         final int buffer_size=256;
         try
         {
             byte[] bytes=new byte[buffer_size];
             for(;;)
             {
                 int count=is.read(bytes, 0, buffer_size);
                 if(count==-1)
                     break;
                 os.write(bytes, 0, count);
             }
         }
         catch(IOException ex){ throw ex; }
    }
}
