/*
 * Client-side proxy for the status program at version 1, using the program, version and procedure
 * constants in TECS_status. Each method sends a name string, plus one payload array for all but
 * TECS_EXIT_1, as a single XDR body through the inherited client's call. Every procedure here has
 * a void result, so the reply carries no data and problems surface only as OncRpcException or
 * IOException. Constructors follow the same scheme as TECS_controlClient, and one must have run
 * before any method uses the client field.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;
import java.net.InetAddress;

import org.acplt.oncrpc.OncRpcClient;
import org.acplt.oncrpc.OncRpcClientStub;
import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;
import org.acplt.oncrpc.XdrString;
import org.acplt.oncrpc.XdrVoid;

// Client stub class

public class TECS_statusClient extends OncRpcClientStub {

  /**
   * Port 0 makes the library look up the port through the portmapper on the host.
   */
  public TECS_statusClient( InetAddress host, int protocol )
       throws OncRpcException, IOException
  {
    super(host, TECS_status.Status, TECS_status.TECS_CLIENT_VERSION_1, 0, protocol);
  }

  public TECS_statusClient( InetAddress host, int port, int protocol )
       throws OncRpcException, IOException
  {
    super(host, TECS_status.Status, TECS_status.TECS_CLIENT_VERSION_1, port, protocol);
  }

  /**
   * Wraps an existing client, whose program, version and transport stay as that client was built.
   */
  public TECS_statusClient(OncRpcClient client)
       throws OncRpcException, IOException
  {
    super(client);
  }

  public TECS_statusClient( InetAddress host,
                                 int program, int version,
                                 int protocol )
       throws OncRpcException, IOException
  {
    super(host, program, version, 0, protocol);
  }

  public TECS_statusClient( InetAddress host,
                                 int program, int version, int port,
                                 int protocol )
       throws OncRpcException, IOException
  {
    super(host, program, version, port, protocol);
  }

  /**
   * setTimeout follows super because the client it configures is created by the superclass
   * constructor.
   */
  public TECS_statusClient( InetAddress host,
                                 int program, int version, int port,
                                 int protocol, int timeout )
       throws OncRpcException, IOException
  {
    super(host, program, version, port, protocol);
    client.setTimeout(timeout);
  }


  // Client stub for TECS_UPDATE_VALUES

  public void TECS_UPDATE_VALUES_1( String arg1, TECS_IdValuePairArray arg2 )
       throws OncRpcException, IOException
  {
    // Encodes name first, then the pair array through its own xdrEncode, so a receiver must decode
    // in that order; arg2 must be non-null.
    class Args implements XdrAble {
      public String name;
      public TECS_IdValuePairArray idValuePairs;
      public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
      {
        xdr.xdrEncodeString( name );
        idValuePairs.xdrEncode(xdr);
      }

      /**
       * Empty because these arguments are only sent.
       */
      public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
      {

      }
    };
    Args args = new Args();
    args.name = arg1;
    args.idValuePairs = arg2;
     XdrVoid result = XdrVoid.XDR_VOID;
     client.call(TECS_status.TECS_UPDATE_VALUES_1, TECS_status.TECS_CLIENT_VERSION_1, args, result);

  }


  // Client stub for TECS_UPDATE_INFO

  public void TECS_UPDATE_INFO_1( String arg1, TECS_IdInfoPairArray arg2 )
       throws OncRpcException, IOException
  {
    // Same two-part layout as TECS_UPDATE_VALUES_1 with an info-pair array as payload; only the
    // procedure number tells the two apart on the wire.
    class Args implements XdrAble {
      public String name;
      public TECS_IdInfoPairArray idInfoPairs;
      public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
      {
        xdr.xdrEncodeString( name );
        idInfoPairs.xdrEncode(xdr);
      }

      public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
      {

      }
    };
    Args args = new Args();
    args.name = arg1;
    args.idInfoPairs = arg2;
     XdrVoid result = XdrVoid.XDR_VOID;
     client.call(TECS_status.TECS_UPDATE_INFO_1, TECS_status.TECS_CLIENT_VERSION_1, args, result);

  }


  // Client stub for TECS_ELEMENTS_ADDED

  public void TECS_ELEMENTS_ADDED_1( String arg1, TECS_IdInfoValueArray arg2 )
       throws OncRpcException, IOException
  {
    // Name followed by the info-value array; the array must be non-null as its xdrEncode is called
    // directly.
    class Args implements XdrAble {
      public String name;
      public TECS_IdInfoValueArray idInfoValues;
      public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
      {
        xdr.xdrEncodeString( name );
        idInfoValues.xdrEncode(xdr);
      }

      public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
      {

      }
    };
    Args args = new Args();
    args.name = arg1;
    args.idInfoValues = arg2;
     XdrVoid result = XdrVoid.XDR_VOID;
     client.call(TECS_status.TECS_ELEMENTS_ADDED_1, TECS_status.TECS_CLIENT_VERSION_1, args, result);

  }


  // Client stub for TECS_ELEMENTS_DELETED

  public void TECS_ELEMENTS_DELETED_1( String arg1, TECS_StringArray arg2 )
       throws OncRpcException, IOException
  {
    // Name followed by the array of strings; the encoding order is the wire order.
    class Args implements XdrAble {
      public String name;
      public TECS_StringArray ids;
      public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
      {
        xdr.xdrEncodeString( name );
        ids.xdrEncode(xdr);
      }

      public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
      {

      }
    };
    Args args = new Args();
    args.name = arg1;
    args.ids = arg2;
     XdrVoid result = XdrVoid.XDR_VOID;
     client.call(TECS_status.TECS_ELEMENTS_DELETED_1, TECS_status.TECS_CLIENT_VERSION_1, args, result);

  }


  // Client stub for TECS_EXIT

  public void TECS_EXIT_1( String arg1 )
       throws OncRpcException, IOException
  {
     // The only argument is a string, so XdrString encodes it without an Args class.
     XdrString args = new XdrString(arg1);
     XdrVoid result = XdrVoid.XDR_VOID;
     client.call(TECS_status.TECS_EXIT_1, TECS_status.TECS_CLIENT_VERSION_1, args, result);

  }

}
// End of TECS_statusClient.java
