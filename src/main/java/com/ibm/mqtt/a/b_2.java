/*
 * Wraps a plain TCP socket behind the f interface. a(String,int) parses a connection string and
 * opens the socket, c() and d() hand out its output and input streams, a() and b() close the
 * output and input sides, and close() shuts the socket. The constructor uses the Socket class
 * object cached in the static field to check whether Socket has shutdownInput, and that result
 * decides whether a() and b() half-close the socket or close the stream. a() and b() need the
 * socket opened first; c() and d() return null until then.
 */
package com.ibm.mqtt.a;

import com.ibm.mqtt.f;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class b_2 implements f {
    
    static Class a;
    
    private Socket b = null;
    private boolean c = false;
    
    public b_2()
    {
        try
        {
            if(a == null)
            {
                try
                {
                    a = Class.forName("java.net.Socket");
                }
                catch(ClassNotFoundException classnotfoundexception)
                {
                    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                }
            }
            // half-close is only used where Socket provides shutdownInput/shutdownOutput
            a.getMethod("shutdownInput", null);
            c = true;
        }
        catch(NoSuchMethodException nosuchmethodexception) { }
    }
    
    @Override
    public void a()
        throws IOException
    {
        try
        {
            b.setSoLinger(true, 10);
        }
        catch(SocketException socketexception) { }
        if(c)
            b.shutdownOutput();
        else
            b.getOutputStream().close();
    }
    
    @Override
    public void a(String s, int i)
        throws IOException
    {
        // the host starts after a 6-character prefix, the port follows the last ':' or an '@'
        int j = s.lastIndexOf(':');
        if(j < 6)
            j = s.indexOf('@');
        try
        {
            b = new a_2(s.substring(6, j), Integer.parseInt(s.substring(j + 1)), i * 1000);
        }
        catch(NoClassDefFoundError noclassdeffounderror)
        {
            b = new Socket(s.substring(6, j), Integer.parseInt(s.substring(++j)));
        }
        // The read timeout is 15 s longer than i seconds, so i = 60 gives 75000 ms; an i of 0 or
        // less leaves the socket's default of no timeout.
        if(i > 0)
            b.setSoTimeout((i + 15) * 1000);
    }
    
    @Override
    public void b()
        throws IOException
    {
        if(c)
            b.shutdownInput();
        else
            b.getInputStream().close();
    }
    
    @Override
    public OutputStream c()
        throws IOException
    {
        if(b == null)
            return null;
        else
            return b.getOutputStream();
    }
    
    @Override
    public void close()
        throws IOException
    {
        if(b != null)
            b.close();
    }
    
    @Override
    public InputStream d()
        throws IOException
    {
        if(b == null)
            return null;
        else
            return b.getInputStream();
    }
}
