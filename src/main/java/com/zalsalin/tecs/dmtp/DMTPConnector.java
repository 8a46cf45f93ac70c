/*
 * Connector for the USB path: each instance brings up the shared WindowsUsbDevice and builds DMTP
 * objects on request. Only the control-sender and status-receiver factories return objects; the
 * control-receiver and status-sender factories return null. None of the factories read the
 * bundles, host ids, timeouts, counts or status code sets passed to them.
 */
package com.zalsalin.tecs.dmtp;

import com.zalsalin.dmtp.DeviceStatusListener;
import com.zalsalin.dmtp.WindowsUsbDevice;
import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.tecs.Connector;
import com.zalsalin.tecs.ControlReceiver;
import com.zalsalin.tecs.ControlSender;
import com.zalsalin.tecs.StatusReceiver;
import com.zalsalin.tecs.StatusSender;
import com.zalsalin.tecs.TecsClientCommands;
import com.zalsalin.tecs.TecsHostCommands;
import com.zalsalin.util.Duration;

import java.util.ResourceBundle;

public class DMTPConnector implements Connector{

	public static final String ADDRESS_STRING="USB";

	/**
	 * init and then open(null) run on every construction, so a second connector repeats both on
	 * the same singleton.
	 */
	public DMTPConnector(){
		WindowsUsbDevice.getInstance().init();
		WindowsUsbDevice.getInstance().open(null);
	}


    public void addDeviceStatusListener(DeviceStatusListener listener) {
        WindowsUsbDevice.getInstance().addListener(listener);
    }

    public void removeDeviceStatusListener(DeviceStatusListener listener) {
        WindowsUsbDevice.getInstance().removeListener(listener);
    }


    @Override
	public String getAddressString(ResourceBundle clientConnectionInfo) {
		return ADDRESS_STRING;
	}

	@Override
	public ControlReceiver getControlReceiver(ResourceBundle connectionInfo,
			TecsHostCommands mTecsHostCommands) {
		// Not implemented for DMTP
		return null;
	}

	@Override
	public ControlSender getControlSender(ResourceBundle hostInfo,
			String hostid, StatusCodeSet statusCodeSet,
			Duration timeoutDuration) {
		// Each call builds a new sender, and each sender adds its own receiver and listener to the
		// device.
		return new DMTPControlSender();
	}

	@Override
	public ResourceBundle getResourceBundle(String address) {
		return new DMTPResourceBundle();
	}

	@Override
	public StatusReceiver getStatusReceiver(ResourceBundle connectionInfo,
			String hostId, TecsClientCommands client) {
		// Only the client argument is passed on; the bundle and host id are not read.
		return new DMTPStatusReceiver(client);
	}

	@Override
	public StatusSender getStatusSender(ResourceBundle connectionInfo,
			String hostId, Duration timeoutDuration, int numMessagesAllowed) {
		// Not implemented for DMTP
		return null;
	}

}
