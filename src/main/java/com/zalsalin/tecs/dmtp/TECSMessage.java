package com.zalsalin.tecs.dmtp;

import com.zalsalin.dmtp.DeviceMessage;

import java.nio.ByteBuffer;

/**
 * A TECS DMTP message. Contains a type and command ID, that
 * determine which specific message is represented, and an
 * XDR encoded array of bytes that are the contents of the
 * particular message.
 */
abstract class TECSMessage extends DeviceMessage {


    /**
     * Set on every TECS message and compared case-insensitively by
     * TECSControlMessageReceiver.acceptsType.
     */
    public static final String SERVICE_NAME = "TECS";

    /**
     * The header is two 2-byte fields, so the XDR body starts at byte 4. For example, a 10-byte
     * payload leaves 6 bytes of XDR.
     */
    public static int TYPE_LEN = 2;
    public static int COMMAND_LEN = 2;

    public static final int TECS_MAX_MESSAGE_LEN = 50000;

    /**
     * The contents of the message, which are an XDR encoded byte array
     */
    protected byte[] m_xdr = new byte[0];
    protected int m_xdrLength = 0;

    /**
     * Constructor.
     */
    TECSMessage() {
	super();
	setService(SERVICE_NAME);
    }

    /**
     * Parse a new message from a DeviceMessage
     * @param msg
     * @return new TECSMessage
     */
    static TECSMessage createMessage(DeviceMessage msg) {
	// The first big-endian short chooses the message class and the second is skipped. Returns null
	// when there is no data or the factory knows no class for that short.
	TECSMessage tecsMessage = null;
	byte[] bytes = msg.getData();
	if (null != bytes) {
	    // Data shorter than the two header fields raises IllegalArgumentException instead of
	    // returning null.
	    if (TYPE_LEN + COMMAND_LEN > bytes.length)
		throw new IllegalArgumentException(
			"Invalid Upgrade Message Content - type not found");
	    ByteBuffer buffer = ByteBuffer.wrap(bytes);

	    // The command is the primary indicator of the message type
	    tecsMessage =
		TECSMessageFactory.createMessageFromCommandType(
			                   buffer.getShort());
	    if (null != tecsMessage) {
		// Skips the second header field so the XDR copy starts at byte 4.
		buffer.getShort();
		// Save the XDR
		tecsMessage.m_xdr = new byte[buffer.remaining()];
		buffer.get(tecsMessage.m_xdr);
		// The full raw payload, header included, is kept as the message data, while m_xdr holds
		// only the body.
		tecsMessage.setData(msg.getData());
	    }
	}
	return tecsMessage;
    }

    abstract short getType();

    abstract short getCommandID();

    /**
     * Get XDR buffer
     * @return XDR buffer
     */
    byte[] getXdr() {
	return m_xdr;
    }

    /**
     * Set XDR buffer
     * @param xdr
     * @param length
     */
    void setXdr(byte[] xdr, int length) {
	// Stores the array as given, not a copy. The length is kept separately, and getXdr still
	// returns the whole array.
	m_xdr = xdr;
	m_xdrLength = length;
    }

}
