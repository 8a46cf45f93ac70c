/*
 * Server-side counterpart of the control client: a subclass supplies the abstract TECS_* handlers,
 * and dispatchOncRpcCall routes each incoming call to them. The constructor prepares registration
 * info for the Control program at version 1, and a UDP and a TCP transport on the same address and
 * port, storing them in fields inherited from OncRpcServerStub. For each call the dispatcher
 * decodes the arguments with retrieveCall, invokes the matching handler and sends its return value
 * with reply; unknown versions or procedures are refused with failProcedureUnavailable. Argument
 * decoding must mirror the encoding order used by TECS_controlClient.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;
import java.net.InetAddress;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;
import org.acplt.oncrpc.XdrInt;
import org.acplt.oncrpc.XdrString;
import org.acplt.oncrpc.XdrVoid;
import org.acplt.oncrpc.server.OncRpcCallInformation;
import org.acplt.oncrpc.server.OncRpcDispatchable;
import org.acplt.oncrpc.server.OncRpcServerStub;
import org.acplt.oncrpc.server.OncRpcServerTransport;
import org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;
import org.acplt.oncrpc.server.OncRpcTcpServerTransport;
import org.acplt.oncrpc.server.OncRpcUdpServerTransport;

// Server stub class

public abstract class TECS_controlServerStub extends OncRpcServerStub implements OncRpcDispatchable {

  /**
   * Chains to the port constructor with 0 and from there to the address constructor, so all setup
   * happens in one place.
   */
  public TECS_controlServerStub()
         throws OncRpcException, IOException
  {
    this(0);
  }

  public TECS_controlServerStub( int nPort )
         throws OncRpcException, IOException
  {
    // The cast selects the InetAddress overload; the null bind address is handed to both
    // transports as is.
    this((InetAddress)null, nPort);
  }

  public TECS_controlServerStub( InetAddress bindAddr, int nPort )
         throws OncRpcException, IOException
  {
     // A single registration entry, so this stub is registered only for the Control program at
     // TECS_HOST_VERSION_1, the version the dispatcher accepts.
     info = new OncRpcServerTransportRegistrationInfo [] {
       new OncRpcServerTransportRegistrationInfo(TECS_control.Control, TECS_control.TECS_HOST_VERSION_1)
     };
     // Both transports use this stub as dispatcher, share address, port and registration info, and
     // get a buffer size of 32768, so the same handlers answer over UDP and over TCP.
     transports = new OncRpcServerTransport[] {
       new OncRpcUdpServerTransport( this, bindAddr, nPort, 
                                         info, 32768 ),
       new OncRpcTcpServerTransport( this, bindAddr, nPort,
                                     info, 32768 )
     };
  }

  public void dispatchOncRpcCall( OncRpcCallInformation call,
                                  int program, int version, int procedure )
         throws OncRpcException, IOException
  {
    // Any version other than TECS_HOST_VERSION_1 goes to the else branch and is refused without
    // reading the arguments.
    if ( version == TECS_control.TECS_HOST_VERSION_1 ) {
      switch ( procedure ) {
        case TECS_control.TECS_GET_VALUES_1:
        {
          // A fresh holder is filled in place by retrieveCall; the handler runs only after the
          // whole argument body is decoded, so a decoding failure throws before the handler is
          // reached.
          TECS_StringArray args = new TECS_StringArray();
          call.retrieveCall(args);
          TECS_ValueStatusArray result = TECS_GET_VALUES_1( args );
          call.reply(result);
          break;
        }
        case TECS_control.TECS_SET_VALUES_1:
        {
          TECS_IdValuePairArray args = new TECS_IdValuePairArray();
          call.retrieveCall(args);
          TECS_IdStatusArray result = TECS_SET_VALUES_1( args );
          call.reply(result);
          break;
        }
        case TECS_control.TECS_ADD_ELEMENTS_1:
        {
          TECS_IdValuePairArray args = new TECS_IdValuePairArray();
          call.retrieveCall(args);
          TECS_InfoValuePairStatusArray result = TECS_ADD_ELEMENTS_1( args );
          call.reply(result);
          break;
        }
        case TECS_control.TECS_DELETE_ELEMENTS_1:
        {
          TECS_StringArray args = new TECS_StringArray();
          call.retrieveCall(args);
          TECS_IdStatusArray result = TECS_DELETE_ELEMENTS_1( args );
          call.reply(result);
          break;
        }
        case TECS_control.TECS_GET_RUN_COMMANDS_1:
        {
          // Even with no arguments the call body is consumed through XdrVoid before the handler
          // runs.
          call.retrieveCall(XdrVoid.XDR_VOID);
          TECS_StringArray result = TECS_GET_RUN_COMMANDS_1( );
          call.reply(result);
          break;
        }
        case TECS_control.TECS_RUN_COMMAND_1:
        {
          // Local decoder for the two-part argument: it reads the command string, then the value
          // array, the order in which TECS_controlClient.TECS_RUN_COMMAND_1 writes them; xdrEncode
          // is empty because this object is only received.
          class Args implements XdrAble {
            public String command;
            public TECS_ValueArray values;

            public void xdrEncode(XdrEncodingStream xdr)
                 throws OncRpcException, IOException {}
            public void xdrDecode(XdrDecodingStream xdr)
                 throws OncRpcException, IOException {
              command = xdr.xdrDecodeString();
              values = new TECS_ValueArray(xdr);
            }
          }
          // The fields are filled by retrieveCall through xdrDecode and read back when calling the
          // handler.
          final Args args = new Args();
          call.retrieveCall(args);
          TECS_RunCommandReturnValue result = TECS_RUN_COMMAND_1( args.command,args.values );
          call.reply(result);
          break;
        }
        case TECS_control.TECS_REGISTER_1:
        {
          // Reads name, key and element list in the client's encoding order; swapping the first
          // two reads would hand the client's key over as the name with no decoding error, since
          // both are strings.
          class Args implements XdrAble {
            public String name;
            public String key;
            public TECS_StringArray elements;

            public void xdrEncode(XdrEncodingStream xdr)
                 throws OncRpcException, IOException {}
            public void xdrDecode(XdrDecodingStream xdr)
                 throws OncRpcException, IOException {
              name = xdr.xdrDecodeString();
              key = xdr.xdrDecodeString();
              elements = new TECS_StringArray(xdr);
            }
          }
          final Args args = new Args();
          call.retrieveCall(args);
          TECS_IdStatusArray result = TECS_REGISTER_1( args.name,args.key,args.elements );
          call.reply(result);
          break;
        }
        case TECS_control.TECS_UNREGISTER_1:
        {
          class Args implements XdrAble {
            public String name;
            public TECS_StringArray elements;

            public void xdrEncode(XdrEncodingStream xdr)
                 throws OncRpcException, IOException {}
            public void xdrDecode(XdrDecodingStream xdr)
                 throws OncRpcException, IOException {
              name = xdr.xdrDecodeString();
              elements = new TECS_StringArray(xdr);
            }
          }
          final Args args = new Args();
          call.retrieveCall(args);
          // The handler returns a primitive int, so it is wrapped in XdrInt to be encoded as the
          // reply.
          XdrInt result = new XdrInt( TECS_UNREGISTER_1( args.name,args.elements ) );
          call.reply(result);
          break;
        }
        case TECS_control.TECS_RENEW_LEASE_1:
        {
          class Args implements XdrAble {
            public String name;
            public int leaseTime;

            public void xdrEncode(XdrEncodingStream xdr)
                 throws OncRpcException, IOException {}
            /**
             * leaseTime reaches the handler as the signed int that was sent, with no range check
             * in this decoder.
             */
            public void xdrDecode(XdrDecodingStream xdr)
                 throws OncRpcException, IOException {
              name = xdr.xdrDecodeString();
              leaseTime = xdr.xdrDecodeInt();
            }
          }
          final Args args = new Args();
          call.retrieveCall(args);
          TECS_LeaseCommandReturnValue result = TECS_RENEW_LEASE_1( args.name,args.leaseTime );
          call.reply(result);
          break;
        }
        case TECS_control.TECS_GET_NEW_LEASE_1:
        {
          // Identical layout to the renew-lease decoder; the two cases differ only in which
          // handler they call.
          class Args implements XdrAble {
            public String name;
            public int leaseTime;

            public void xdrEncode(XdrEncodingStream xdr)
                 throws OncRpcException, IOException {}
            public void xdrDecode(XdrDecodingStream xdr)
                 throws OncRpcException, IOException {
              name = xdr.xdrDecodeString();
              leaseTime = xdr.xdrDecodeInt();
            }
          }
          final Args args = new Args();
          call.retrieveCall(args);
          TECS_LeaseCommandReturnValue result = TECS_GET_NEW_LEASE_1( args.name,args.leaseTime );
          call.reply(result);
          break;
        }
        case TECS_control.TECS_CLOSE_1:
        {
          // The single string is decoded into an XdrString and unwrapped with stringValue; the
          // handler's void result is answered with an empty XdrVoid reply.
          XdrString args = new XdrString();
          call.retrieveCall(args);
          TECS_CLOSE_1( args.stringValue() );
          call.reply( XdrVoid.XDR_VOID );
          break;
        }
        case TECS_control.TECS_REGISTER_AND_GET_1:
        {
          // Same layout as the TECS_REGISTER_1 decoder; only the handler and reply type differ.
          class Args implements XdrAble {
            public String name;
            public String key;
            public TECS_StringArray elements;

            public void xdrEncode(XdrEncodingStream xdr)
                 throws OncRpcException, IOException {}
            public void xdrDecode(XdrDecodingStream xdr)
                 throws OncRpcException, IOException {
              name = xdr.xdrDecodeString();
              key = xdr.xdrDecodeString();
              elements = new TECS_StringArray(xdr);
            }
          }
          final Args args = new Args();
          call.retrieveCall(args);
          TECS_InfoValuePairStatusArray result = TECS_REGISTER_AND_GET_1( args.name,args.key,args.elements );
          call.reply(result);
          break;
        }
        case TECS_control.TECS_GET_INFO_1:
        {
          TECS_StringArray args = new TECS_StringArray();
          call.retrieveCall(args);
          TECS_InfoStatusArray result = TECS_GET_INFO_1( args );
          call.reply(result);
          break;
        }
        // Procedure numbers not listed above are refused within version 1 the same way an unknown
        // version is.
        default:
          call.failProcedureUnavailable();
      }
    }
    else call.failProcedureUnavailable();
  }

  /**
   * Handlers a subclass must implement; each receives already decoded arguments and returns the
   * object that dispatchOncRpcCall encodes as the reply.
   */
  public abstract TECS_InfoStatusArray TECS_GET_INFO_1( TECS_StringArray arg1 );

  public abstract TECS_ValueStatusArray TECS_GET_VALUES_1( TECS_StringArray arg1 );

  public abstract TECS_IdStatusArray TECS_SET_VALUES_1( TECS_IdValuePairArray arg1 );

  public abstract TECS_InfoValuePairStatusArray TECS_ADD_ELEMENTS_1( TECS_IdValuePairArray arg1 );

  public abstract TECS_IdStatusArray TECS_DELETE_ELEMENTS_1( TECS_StringArray arg1 );

  public abstract TECS_StringArray TECS_GET_RUN_COMMANDS_1(  );

  public abstract TECS_RunCommandReturnValue TECS_RUN_COMMAND_1( String arg1, TECS_ValueArray arg2 );

  public abstract TECS_IdStatusArray TECS_REGISTER_1( String arg1, String arg2, TECS_StringArray arg3 );

  /**
   * Returns a plain int, which the dispatcher wraps in XdrInt before replying.
   */
  public abstract int TECS_UNREGISTER_1( String arg1, TECS_StringArray arg2 );

  public abstract TECS_LeaseCommandReturnValue TECS_RENEW_LEASE_1( String arg1, int arg2 );

  public abstract TECS_LeaseCommandReturnValue TECS_GET_NEW_LEASE_1( String arg1, int arg2 );

  /**
   * Returns no data; the dispatcher answers with XdrVoid once this returns.
   */
  public abstract void TECS_CLOSE_1( String arg1 );

  public abstract TECS_InfoValuePairStatusArray TECS_REGISTER_AND_GET_1( String arg1, String arg2, TECS_StringArray arg3 );
}
// End of TECS_controlServerStub.java
