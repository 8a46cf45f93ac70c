/*
 * Stand-in for the USB device library and the TECS device behind it, for tests and tries: there is
 * no real device. Only the members that com.zalsalin.tecs.dmtp calls are here.
 */
package com.zalsalin.dmtp;

/**
 * One message over the USB link: the name of the service it belongs to and its bytes.
 */
public class DeviceMessage {

	private String service;

	private byte[] data;

	private boolean receiptRequired;

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Asks the device to confirm that it got the message; the sender then hears sendOk.
	 */
	public void setReceiptRequired(boolean receiptRequired) {
		this.receiptRequired = receiptRequired;
	}

	/**
	 * Hands a copy of this message to the opened device. The sender, when there is one, hears
	 * sendError if that failed and sendOk if it worked and a receipt was asked for.
	 * 
	 * @return true when the device took the message
	 */
	public boolean send(DeviceMessageSender sender) {
		boolean sent = WindowsUsbDevice.getInstance().write(this);
		if (sender != null && !sent) {
			sender.sendError(this);
		} else if (sender != null && receiptRequired) {
			sender.sendOk(this);
		}
		return sent;
	}
}
