/*
 * Client-side proxy for the TECS control ONC RPC program, version 1. Each public method packs its
 * arguments into an XDR-encodable object, hands it with a fresh result holder to the inherited
 * client's call, and returns the decoded reply. Single-argument calls pass the argument type
 * directly, calls without arguments send XdrVoid, and multi-argument calls wrap their parameters
 * in a local Args class that only encodes. Constructors differ only in how the underlying
 * connection is chosen. One of them must have completed before any call, because every stub method
 * goes through the inherited client field, and failures surface as OncRpcException or IOException
 * from call.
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
import org.acplt.oncrpc.XdrInt;
import org.acplt.oncrpc.XdrString;
import org.acplt.oncrpc.XdrVoid;

// Client stub class

public class TECS_controlClient extends OncRpcClientStub {

  /**
   * Uses the Control program number and TECS_HOST_VERSION_1 with port 0, which the library
   * resolves through the portmapper on the host; protocol selects the transport.
   */
  public TECS_controlClient( InetAddress host, int protocol )
       throws OncRpcException, IOException
  {
    super(host, TECS_control.Control, TECS_control.TECS_HOST_VERSION_1, 0, protocol);
  }

  /**
   * Same program and version, but with an explicit port, so no portmapper lookup is made.
   */
  public TECS_controlClient( InetAddress host, int port, int protocol )
       throws OncRpcException, IOException
  {
    super(host, TECS_control.Control, TECS_control.TECS_HOST_VERSION_1, port, protocol);
  }

  /**
   * Wraps an already created client, so program, version and transport are whatever that client
   * was built with.
   */
  public TECS_controlClient(OncRpcClient client)
       throws OncRpcException, IOException
  {
    super(client);
  }

  /**
   * Lets the caller pick program and version for the connection, yet every procedure method below
   * still passes TECS_HOST_VERSION_1 as the version argument of call.
   */
  public TECS_controlClient( InetAddress host,
                                 int program, int version,
                                 int protocol )
       throws OncRpcException, IOException
  {
    super(host, program, version, 0, protocol);
  }

  public TECS_controlClient( InetAddress host,
                                 int program, int version, int port,
                                 int protocol )
       throws OncRpcException, IOException
  {
    super(host, program, version, port, protocol);
  }

  /**
   * The timeout is set only after super returns, because the client field it configures is created
   * by the superclass constructor.
   */
  public TECS_controlClient( InetAddress host,
                                 int program, int version, int port,
                                 int protocol, int timeout )
       throws OncRpcException, IOException
  {
    super(host, program, version, port, protocol);
    client.setTimeout(timeout);
  }


  // Client stub for TECS_GET_INFO

  public TECS_InfoStatusArray TECS_GET_INFO_1( TECS_StringArray arg1 )
       throws OncRpcException, IOException
  {
     // The empty result object is filled in place by call as it decodes the reply, so what is
     // returned is the server's answer for the strings in arg1.
     TECS_InfoStatusArray result = new TECS_InfoStatusArray();
     client.call(TECS_control.TECS_GET_INFO_1, TECS_control.TECS_HOST_VERSION_1, arg1, result);
     return result;
  }


  // Client stub for TECS_GET_VALUES

  public TECS_ValueStatusArray TECS_GET_VALUES_1( TECS_StringArray arg1 )
       throws OncRpcException, IOException
  {
     // Same pattern as TECS_GET_INFO_1; only the procedure number and reply type differ, and the
     // reply type must match what the server's handler encodes or decoding fails or misreads.
     TECS_ValueStatusArray result = new TECS_ValueStatusArray();
     client.call(TECS_control.TECS_GET_VALUES_1, TECS_control.TECS_HOST_VERSION_1, arg1, result);
     return result;
  }


  // Client stub for TECS_SET_VALUES

  public TECS_IdStatusArray TECS_SET_VALUES_1( TECS_IdValuePairArray arg1 )
       throws OncRpcException, IOException
  {
     // arg1 is encoded through its own xdrEncode by call, so the caller must pass a non-null
     // array.
     TECS_IdStatusArray result = new TECS_IdStatusArray();
     client.call(TECS_control.TECS_SET_VALUES_1, TECS_control.TECS_HOST_VERSION_1, arg1, result);
     return result;
  }


  // Client stub for TECS_ADD_ELEMENTS

  public TECS_InfoValuePairStatusArray TECS_ADD_ELEMENTS_1( TECS_IdValuePairArray arg1 )
       throws OncRpcException, IOException
  {
     // Sends id/value pairs like TECS_SET_VALUES_1 but expects the info-value-status reply that
     // the server's TECS_ADD_ELEMENTS_1 handler returns.
     TECS_InfoValuePairStatusArray result = new TECS_InfoValuePairStatusArray();
     client.call(TECS_control.TECS_ADD_ELEMENTS_1, TECS_control.TECS_HOST_VERSION_1, arg1, result);
     return result;
  }


  // Client stub for TECS_DELETE_ELEMENTS

  public TECS_IdStatusArray TECS_DELETE_ELEMENTS_1( TECS_StringArray arg1 )
       throws OncRpcException, IOException
  {
     TECS_IdStatusArray result = new TECS_IdStatusArray();
     client.call(TECS_control.TECS_DELETE_ELEMENTS_1, TECS_control.TECS_HOST_VERSION_1, arg1, result);
     return result;
  }


  // Client stub for TECS_GET_RUN_COMMANDS

  public TECS_StringArray TECS_GET_RUN_COMMANDS_1()
       throws OncRpcException, IOException
  {
     // The procedure takes no arguments, so the shared XdrVoid instance is sent as an empty body.
     XdrVoid args = XdrVoid.XDR_VOID;
     TECS_StringArray result = new TECS_StringArray();
     client.call(TECS_control.TECS_GET_RUN_COMMANDS_1, TECS_control.TECS_HOST_VERSION_1, args, result);
     return result;
  }


  // Client stub for TECS_RUN_COMMAND

  public TECS_RunCommandReturnValue TECS_RUN_COMMAND_1( String arg1, TECS_ValueArray arg2 )
       throws OncRpcException, IOException
  {
    // Bundles both parameters into one XDR body; the field order in xdrEncode is the wire order
    // and must match the server's decoder, which reads the command string first and then the value
    // array.
    class Args implements XdrAble {
      public String command;
      public TECS_ValueArray values;
      public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
      {
        xdr.xdrEncodeString( command );
        values.xdrEncode(xdr);
      }

      /**
       * Left empty because this object is only sent, never received.
       */
      public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
      {

      }
    };
    Args args = new Args();
    args.command = arg1;
    args.values = arg2;
     TECS_RunCommandReturnValue result = new TECS_RunCommandReturnValue();
     client.call(TECS_control.TECS_RUN_COMMAND_1, TECS_control.TECS_HOST_VERSION_1, args, result);
     return result;
  }


  // Client stub for TECS_REGISTER

  public TECS_IdStatusArray TECS_REGISTER_1( String arg1, String arg2, TECS_StringArray arg3 )
       throws OncRpcException, IOException
  {
    // Encodes name, key, then elements, the order in which the server stub reads them; elements
    // must be non-null since its xdrEncode is called directly.
    class Args implements XdrAble {
      public String name;
      public String key;
      public TECS_StringArray elements;
      public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
      {
        xdr.xdrEncodeString( name );
        xdr.xdrEncodeString( key );
        elements.xdrEncode(xdr);
      }

      public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
      {

      }
    };
    Args args = new Args();
    args.name = arg1;
    args.key = arg2;
    args.elements = arg3;
     TECS_IdStatusArray result = new TECS_IdStatusArray();
     client.call(TECS_control.TECS_REGISTER_1, TECS_control.TECS_HOST_VERSION_1, args, result);
     return result;
  }


  // Client stub for TECS_UNREGISTER

  public int TECS_UNREGISTER_1( String arg1, TECS_StringArray arg2 )
       throws OncRpcException, IOException
  {
    class Args implements XdrAble {
      public String name;
      public TECS_StringArray elements;
      public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
      {
        xdr.xdrEncodeString( name );
        elements.xdrEncode(xdr);
      }

      public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
      {

      }
    };
    Args args = new Args();
    args.name = arg1;
    args.elements = arg2;
     // The reply is a single XDR int, decoded into an XdrInt wrapper and unwrapped to a primitive
     // on return.
     XdrInt result = new XdrInt();
     client.call(TECS_control.TECS_UNREGISTER_1, TECS_control.TECS_HOST_VERSION_1, args, result);
     return result.intValue();
  }


  // Client stub for TECS_RENEW_LEASE

  public TECS_LeaseCommandReturnValue TECS_RENEW_LEASE_1( String arg1, int arg2 )
       throws OncRpcException, IOException
  {
    // leaseTime travels as a plain XDR int after the name string.
    class Args implements XdrAble {
      public String name;
      public int leaseTime;
      public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
      {
        xdr.xdrEncodeString( name );
        xdr.xdrEncodeInt( leaseTime );
      }

      public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
      {

      }
    };
    Args args = new Args();
    args.name = arg1;
    args.leaseTime = arg2;
     TECS_LeaseCommandReturnValue result = new TECS_LeaseCommandReturnValue();
     client.call(TECS_control.TECS_RENEW_LEASE_1, TECS_control.TECS_HOST_VERSION_1, args, result);
     return result;
  }


  // Client stub for TECS_GET_NEW_LEASE

  public TECS_LeaseCommandReturnValue TECS_GET_NEW_LEASE_1( String arg1, int arg2 )
       throws OncRpcException, IOException
  {
    // Same wire layout as the renew-lease arguments; only the procedure number tells the server
    // which operation to run.
    class Args implements XdrAble {
      public String name;
      public int leaseTime;
      public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
      {
        xdr.xdrEncodeString( name );
        xdr.xdrEncodeInt( leaseTime );
      }

      public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
      {

      }
    };
    Args args = new Args();
    args.name = arg1;
    args.leaseTime = arg2;
     TECS_LeaseCommandReturnValue result = new TECS_LeaseCommandReturnValue();
     client.call(TECS_control.TECS_GET_NEW_LEASE_1, TECS_control.TECS_HOST_VERSION_1, args, result);
     return result;
  }


  // Client stub for TECS_CLOSE

  public void TECS_CLOSE_1( String arg1 )
       throws OncRpcException, IOException
  {
     // A lone string needs no Args class, since XdrString encodes it directly; the void result
     // leaves nothing to decode from the reply.
     XdrString args = new XdrString(arg1);
     XdrVoid result = XdrVoid.XDR_VOID;
     client.call(TECS_control.TECS_CLOSE_1, TECS_control.TECS_HOST_VERSION_1, args, result);

  }


  // Client stub for TECS_REGISTER_AND_GET

  public TECS_InfoValuePairStatusArray TECS_REGISTER_AND_GET_1( String arg1, String arg2, TECS_StringArray arg3 )
       throws OncRpcException, IOException
  {
    // Same argument layout as TECS_REGISTER_1, but the reply type carries info-value pairs with
    // status, matching the server's handler.
    class Args implements XdrAble {
      public String name;
      public String key;
      public TECS_StringArray elements;
      public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
      {
        xdr.xdrEncodeString( name );
        xdr.xdrEncodeString( key );
        elements.xdrEncode(xdr);
      }

      public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
      {

      }
    };
    Args args = new Args();
    args.name = arg1;
    args.key = arg2;
    args.elements = arg3;
     TECS_InfoValuePairStatusArray result = new TECS_InfoValuePairStatusArray();
     client.call(TECS_control.TECS_REGISTER_AND_GET_1, TECS_control.TECS_HOST_VERSION_1, args, result);
     return result;
  }

}
// End of TECS_controlClient.java
