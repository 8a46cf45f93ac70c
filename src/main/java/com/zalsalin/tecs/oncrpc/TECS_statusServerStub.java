package com.zalsalin.tecs.oncrpc;

import java.io.IOException;
import java.net.InetAddress;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;
import org.acplt.oncrpc.XdrString;
import org.acplt.oncrpc.XdrVoid;
import org.acplt.oncrpc.server.OncRpcCallInformation;
import org.acplt.oncrpc.server.OncRpcDispatchable;
import org.acplt.oncrpc.server.OncRpcServerStub;
import org.acplt.oncrpc.server.OncRpcServerTransport;
import org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;
import org.acplt.oncrpc.server.OncRpcTcpServerTransport;
import org.acplt.oncrpc.server.OncRpcUdpServerTransport;

/**
 * Server side of program 399951, version 1. Subclasses implement the five procedures below; each
 * call gets a void reply only after its handler returns, so a caller sees no reply until then.
 */
public abstract class TECS_statusServerStub extends OncRpcServerStub implements OncRpcDispatchable {

  /**
   * Constructs an instance of this class implementing a RPC service
   * that listens to a dynamic TCP/UDP port.
   *
   */
  public TECS_statusServerStub () throws OncRpcException, IOException {
    // Port 0 leaves the choice of port to the transports.
    this(0);
  }

  /**
   * Constructs an instance of this class implementing a RPC service
   * that listens to specified port.
   *
   * @param port port number this RPC service should listen on.
   */
  public TECS_statusServerStub (int port) throws OncRpcException, IOException {
    // A null bind address names no interface; the choice is left to the transports.
    this(null, port);
  }

  /**
   * Constructs an instance of this class implementing a RPC service
   * that listens on a specific network interface and a specific port.
   *
   * @param bindAddr Address of the network interface to listen on
   *                 (e.g. <code>InetAddress.getLocalHost()</code>).
   * @param port     Port number this RPC service should listen on.
   */
  public TECS_statusServerStub (InetAddress bindAddr, int port) throws OncRpcException, IOException {
    // Only this registration names the program number; dispatchOncRpcCall never checks the program
    // argument, so this array decides which program reaches it.
    info = new OncRpcServerTransportRegistrationInfo [] {
      new OncRpcServerTransportRegistrationInfo(TECS_status.Status, TECS_status.TECS_CLIENT_VERSION_1)
    };
    // UDP and TCP listen on the same port number with the same registration info; 32768 is the
    // buffer size given to each transport.
    transports = new OncRpcServerTransport [] {
      new OncRpcUdpServerTransport (this, bindAddr, port, info, 32768),
      new OncRpcTcpServerTransport (this, bindAddr, port, info, 32768)
    };
  }


  // DISPATCHING METHOD

  /**
   * Method dispatching ONC/RPC calls to the methods implemented by
   * this class.<p>
   *
   * <em>Do never call or override this method!</em>
   */
  public void dispatchOncRpcCall (OncRpcCallInformation call, int program, int version, int procedure) throws OncRpcException, IOException {
    // Any version other than 1 is answered with "procedure unavailable", not a version-mismatch
    // error.
    if ( version == TECS_status.TECS_CLIENT_VERSION_1 ) {
      switch ( procedure ) {
        case TECS_status.TECS_UPDATE_VALUES_1: {
          // Holds the arguments of one call; xdrEncode stays empty because the server only decodes
          // arguments.
          class UpdateValuesArgs implements XdrAble {
            public String id;
            public TECS_IdValuePairArray values;
            public void xdrEncode (XdrEncodingStream xdr) throws OncRpcException, IOException {}
            /**
             * Order must match the client's encoding: the id string first, then the array.
             */
            public void xdrDecode (XdrDecodingStream xdr) throws OncRpcException, IOException {
              id = xdr.xdrDecodeString();
              values = new TECS_IdValuePairArray(xdr);
            }
          }
          UpdateValuesArgs args$ = new UpdateValuesArgs();
          // If decoding throws, the handler is never called.
          call.retrieveCall(args$);
          TECS_UPDATE_VALUES_1(args$.id, args$.values);
          // The reply is sent only after the handler returns; if the handler throws, no void reply
          // is sent from here.
          call.reply(XdrVoid.XDR_VOID);
          break;
        }
        case TECS_status.TECS_UPDATE_INFO_1: {
          class UpdateInfoArgs implements XdrAble {
            public String id;
            public TECS_IdInfoPairArray infos;
            public void xdrEncode (XdrEncodingStream xdr) throws OncRpcException, IOException {}
            public void xdrDecode (XdrDecodingStream xdr) throws OncRpcException, IOException {
              id = xdr.xdrDecodeString();
              infos = new TECS_IdInfoPairArray(xdr);
            }
          }
          UpdateInfoArgs args$ = new UpdateInfoArgs();
          call.retrieveCall(args$);
          TECS_UPDATE_INFO_1(args$.id, args$.infos);
          call.reply(XdrVoid.XDR_VOID);
          break;
        }
        case TECS_status.TECS_ELEMENTS_ADDED_1: {
          class ElementsAddedArgs implements XdrAble {
            public String id;
            public TECS_IdInfoValueArray elements;
            public void xdrEncode (XdrEncodingStream xdr) throws OncRpcException, IOException {}
            public void xdrDecode (XdrDecodingStream xdr) throws OncRpcException, IOException {
              id = xdr.xdrDecodeString();
              elements = new TECS_IdInfoValueArray(xdr);
            }
          }
          ElementsAddedArgs args$ = new ElementsAddedArgs();
          call.retrieveCall(args$);
          TECS_ELEMENTS_ADDED_1(args$.id, args$.elements);
          call.reply(XdrVoid.XDR_VOID);
          break;
        }
        case TECS_status.TECS_ELEMENTS_DELETED_1: {
          class ElementsDeletedArgs implements XdrAble {
            public String id;
            public TECS_StringArray elements;
            public void xdrEncode (XdrEncodingStream xdr) throws OncRpcException, IOException {}
            public void xdrDecode (XdrDecodingStream xdr) throws OncRpcException, IOException {
              id = xdr.xdrDecodeString();
              elements = new TECS_StringArray(xdr);
            }
          }
          ElementsDeletedArgs args$ = new ElementsDeletedArgs();
          call.retrieveCall(args$);
          TECS_ELEMENTS_DELETED_1(args$.id, args$.elements);
          call.reply(XdrVoid.XDR_VOID);
          break;
        }
        case TECS_status.TECS_EXIT_1: {
          // Procedure 5 takes a single string, so the library's XdrString is used instead of a
          // local holder class.
          XdrString args$ = new XdrString();
          call.retrieveCall(args$);
          TECS_EXIT_1(args$.stringValue());
          call.reply(XdrVoid.XDR_VOID);
          break;
        }
        default:
          // Unknown procedure numbers under version 1 are rejected without reading the arguments.
          call.failProcedureUnavailable();
      }
    }
    else { call.failProcedureUnavailable(); }
  }


  // ABSTRACT METHODS WHICH THE USER HAS TO IMPLEMENT
  /**
   * RPC service procedure <code>TECS_UPDATE_VALUES_1()</code> which the
   * user has to implement.<p>
   *
   * This method is invoked by the ONC/RPC dispatching method:
   * <code>dispatchOncRpcCall()</code>.
   *
   */
  public abstract void TECS_UPDATE_VALUES_1 (String id, TECS_IdValuePairArray values);

  /**
   * RPC service procedure <code>TECS_UPDATE_INFO_1()</code> which the
   * user has to implement.<p>
   *
   * This method is invoked by the ONC/RPC dispatching method:
   * <code>dispatchOncRpcCall()</code>.
   *
   */
  public abstract void TECS_UPDATE_INFO_1 (String id, TECS_IdInfoPairArray infos);

  /**
   * RPC service procedure <code>TECS_ELEMENTS_ADDED_1()</code> which the
   * user has to implement.<p>
   *
   * This method is invoked by the ONC/RPC dispatching method:
   * <code>dispatchOncRpcCall()</code>.
   *
   */
  public abstract void TECS_ELEMENTS_ADDED_1 (String id, TECS_IdInfoValueArray elements);

  /**
   * RPC service procedure <code>TECS_ELEMENTS_DELETED_1()</code> which the
   * user has to implement.<p>
   *
   * This method is invoked by the ONC/RPC dispatching method:
   * <code>dispatchOncRpcCall()</code>.
   *
   */
  public abstract void TECS_ELEMENTS_DELETED_1 (String id, TECS_StringArray elements);

  /**
   * RPC service procedure <code>TECS_EXIT_1()</code> which the
   * user has to implement.<p>
   *
   * This method is invoked by the ONC/RPC dispatching method:
   * <code>dispatchOncRpcCall()</code>.
   *
   */
  public abstract void TECS_EXIT_1 (String reason);
}
// End of TECS_statusServerStub.java
