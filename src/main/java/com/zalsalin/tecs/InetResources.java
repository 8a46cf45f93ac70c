package com.zalsalin.tecs;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * InetResources is a ListResourceBundle that provides mapping between an InetSocketAddress object and
 * a String.  The String has the format:
 * <pre>
 * "&lt;ip&gt;:&lt;port&gt;"
 * </pre>
 * where <code>ip</code> is the IP address of the host in the standard 4 field format (e.g. 203.0.113.21) and <code>port</code>
 * is the port number of the service.  The String format can under the proper circumstances skip specifying the IP address (in which
 * case it defaults the IP address to the local host address) as well as the port (in which case it defaults to 0; the system assigned port)
 * but <code>InetResources</code> always returns the fully qualified address.
 * 
 * <code>InetResources</code> can define an InetSocketAddress and is particularly useful in specifying addresses in a Tecs
 * framework that doesn't specifically imply it is using an Internet address (e.g. the address parameter of the
 * <code>Connector.getControlSender()</code> and <code>Connector.getStatusSender()</code> methods).  In general,
 * strings (in the format above) should be accepted on the command-line or via a config file, converted to instances
 * of this class using the <code>getInetResources()</code> method, and then to that instance's String in order to create
 * a normalized value:
 * <pre>
 * InetResources addr = InetResources.getInetResources(someString);
 * String normalizedResult = addr.toString();
 * </pre>
 */
public class InetResources extends ListResourceBundle
{

    /**
     * This key (not the value) is only used when the current ResourceBundle is used as an argument to the getAddress,
     * getAddressString, and getPort methods.  The getter methods can extract address information from other
     * ResourceBundles that map the same key (e.g. the key of the Inet Address ResourceBundle) though they should specifiy
     * different values.
     */
    public static final String ADDRESS_KEY = "ADDRESS";

    /**
     * Holds exactly one row, ADDRESS_KEY mapped to an InetSocketAddress. equals and hashCode look
     * only at row 0.
     */
    private final Object[][] contents;

    public InetResources(InetSocketAddress address)
    {
        this.contents = new Object[][]
        { // <key>, <value>
            { ADDRESS_KEY, address } };
    }

    /**
     * InetSocketAddress resolves the host name here and throws IllegalArgumentException for a port
     * outside 0 to 65535.
     */
    public InetResources(String addrStr, int port)
    {
        this(new InetSocketAddress(addrStr, port));
    }

    public InetResources() throws UnknownHostException
    {
        this(0);
    }

    public InetResources(int port) throws UnknownHostException
    {
        this(new InetSocketAddress(InetAddress.getLocalHost(), port));
    }

    /**
     * Port 0 lets the system assign the port.
     */
    public InetResources(String addrStr) throws UnknownHostException
    {
        this(addrStr, 0);
    }

    /**
     * Throws MissingResourceException when the key is absent, and ClassCastException when the key
     * maps to something other than an InetSocketAddress.
     */
    public static InetSocketAddress getAddress(ResourceBundle rb) throws MissingResourceException
    {
        return (InetSocketAddress) rb.getObject(ADDRESS_KEY);
    }

    public static String getAddressString(ResourceBundle rb) throws MissingResourceException
    {
        InetSocketAddress addr = InetResources.getAddress(rb);
        // A host name that could not be resolved has no address, so the name stands for it.
        return ((addr.isUnresolved() ? addr.getHostName() : addr.getAddress().getHostAddress()) + ":" + addr.getPort());
    }

    public static int getPort(ResourceBundle rb) throws MissingResourceException
    {
        InetSocketAddress addr = InetResources.getAddress(rb);
        return (addr.getPort());
    }

    /**
     * 
     * @param addr
     * @return
     * @throws IllegalArgumentException Invalid String
     */
    public static InetResources getInetResources(String addr) throws IllegalArgumentException
    {
        try
        {
            // StringTokenizer skips empty tokens, so "host:" gives port 0, and ":80", which has no
            // host token, is port 80 on the local host. An empty or all-colon string has no token.
            StringTokenizer st = new StringTokenizer(addr, ":");
            // More than one colon is rejected, so IPv6 literals cannot be given in this form.
            if (st.countTokens() > 2 || st.countTokens() == 0)
            {
                throw new IllegalArgumentException("InetResources.fromString(" + addr + ")");
            }

            String addrStr = addr.startsWith(":") ? InetAddress.getLocalHost().getHostAddress() : st.nextToken();
            int port = 0;
            if (st.hasMoreTokens())
            {
                // A non-numeric port is caught below. A numeric port out of range fails in
                // InetSocketAddress with IllegalArgumentException directly.
                port = Integer.valueOf(st.nextToken()).intValue();
            }

            return (new InetResources(addrStr, port));
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException("InetResources.fromString(" + addr + ")");
        }
        catch (UnknownHostException e)
        {
            throw new IllegalArgumentException("InetResources.fromString(" + addr + ")");
        }
    }

    public boolean equals(Object o)
    {
        boolean result = false;

        if (o instanceof InetResources)
        {
            InetResources other = (InetResources) o;
            // Compares the key and the InetSocketAddress with their own equals.
            result = Arrays.equals(this.getContents()[0], other.getContents()[0]);
        }

        return (result);
    }

    public int hashCode()
    {
        // Hashes the same row equals compares, keeping the two consistent.
        return (Arrays.hashCode(this.getContents()[0]));
    }

    public String toString()
    {

        return getAddressString(this);
    }

    protected Object[][] getContents()
    {
        return (contents);
    }
}
