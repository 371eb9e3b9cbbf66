package com.example.travelzoo.net;

import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {
	public static void CopyStream(InputStream is, OutputStream os)
    {
         // Copies in 256-byte chunks until read returns -1. Neither stream is closed here.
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
         catch(Exception ex){}
    }
}
