/*
 * Runs a manual, endless send test against the USB device singleton. The constructor registers
 * this object as the status listener and a TECSControlMessageReceiver as the receiver, then
 * initializes the library and opens the device. After that, main calls sendControlMessages over
 * and over. Send results come back through the DeviceMessageSender callbacks, and responses
 * through the TECSControlListener callbacks, which only log. sendTECSTest is a separate path that
 * sends a readable file as a TECSTestMessage.
 */
package com.zalsalin.tecs.dmtp;

import com.zalsalin.dmtp.DeviceMessage;
import com.zalsalin.dmtp.DeviceMessageSender;
import com.zalsalin.dmtp.DeviceStatusListener;
import com.zalsalin.dmtp.WindowsUsbDevice;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TestControlMessages implements DeviceMessageSender, DeviceStatusListener, TECSControlListener
{

    /**
     * Static, so main can also log startup and fatal errors through it.
     */
    private static final Log log = LogFactory.getLog(TestControlMessages.class);
    /**
     * Built as a field initializer, so it already exists when the constructor body hands it to
     * addReceiver; it reports decoded responses back to this object's on* methods.
     */
    public TECSControlMessageReceiver m_receiverControl = new TECSControlMessageReceiver(this);

    public TestControlMessages()
    {
        WindowsUsbDevice usbDevice = WindowsUsbDevice.getInstance();
        // Both are registered before init and open, so this object is attached by the time the
        // device opens.
        usbDevice.addListener(this);
        usbDevice.addReceiver(m_receiverControl);
        // Zero means success; any other value aborts construction before open is reached, and main
        // logs the exception and exits.
        int iInit = usbDevice.init();
        if (iInit != 0)
        {
            throw new IllegalStateException("Unable to initialize Usb library");
        }
        usbDevice.open(null);
    }

    /**
     * Sends each control command once, in fixed order: ids 1 to 9, then 11, 12 and 13; id 10 is
     * not sent. Only GetInfo and GetValues pass false to sendTest. An IOException from any send
     * is logged and ends this pass early, and the next pass from main starts again at GetInfo.
     */
    public void sendControlMessages()
    {
        try
        {

            log.debug("Sending GetInfo");
            // The factory builds each message from its command id and the result is cast to
            // ControlMessage; a ClassCastException is not caught here, so it ends main's loop.
            ControlMessage msg = (ControlMessage) TECSMessageFactory.createMessageFromCommandType(GetInfoMessage.COMMAND);
            // Passing this as the sender routes each outcome to sendOk, sendPartOk or sendError.
            msg.sendTest(this, false);
            log.debug("Sending GetValues");
            msg = (ControlMessage) TECSMessageFactory.createMessageFromCommandType(GetValuesMessage.COMMAND);
            msg.sendTest(this, false);
            log.debug("Sending SetValues");
            msg = (ControlMessage) TECSMessageFactory.createMessageFromCommandType(SetValuesMessage.COMMAND);
            msg.sendTest(this, true);
            log.debug("Sending AddElements");
            msg = (ControlMessage) TECSMessageFactory.createMessageFromCommandType(AddElementsMessage.COMMAND);
            msg.sendTest(this, true);
            log.debug("Sending DeleteElements");
            msg = (ControlMessage) TECSMessageFactory.createMessageFromCommandType(DeleteElementsMessage.COMMAND);
            msg.sendTest(this, true);
            log.debug("Sending GetRunCommands");
            msg = (ControlMessage) TECSMessageFactory.createMessageFromCommandType(GetRunCommandsMessage.COMMAND);
            msg.sendTest(this, true);
            log.debug("Sending RunCommand message");
            msg = (ControlMessage) TECSMessageFactory.createMessageFromCommandType(RunCommandMessage.COMMAND);
            msg.sendTest(this, true);
            log.debug("Sending Register listener");
            msg = (ControlMessage) TECSMessageFactory.createMessageFromCommandType(RegisterListenerMessage.COMMAND);
            msg.sendTest(this, true);
            log.debug("Sending UnRegister listener");
            msg = (ControlMessage) TECSMessageFactory.createMessageFromCommandType(UnRegisterListenerMessage.COMMAND);
            msg.sendTest(this, true);
            log.debug("Sending New Lease");
            msg = (ControlMessage) TECSMessageFactory.createMessageFromCommandType(NewLeaseMessage.COMMAND);
            msg.sendTest(this, true);
            log.debug("Sending CloseConnection");
            msg = (ControlMessage) TECSMessageFactory.createMessageFromCommandType(CloseConnectionMessage.COMMAND);
            msg.sendTest(this, true);
            log.debug("Sending Register listener and get lease");
            msg = (ControlMessage) TECSMessageFactory.createMessageFromCommandType(RegisterListenerAndGetLeaseMessage.COMMAND);
            msg.sendTest(this, true);

        } catch (IOException ioE)
        {
            log.error("Sending the control messages failed", ioE);
        }
    }

    /**
     * Both connection callbacks only log; the device id is ignored.
     */
    public void deviceDisconnected(short deviceID)
    {
        log.debug("disconnected");
    }

    public void deviceConnected(short deviceID)
    {
        log.debug("Connected");
    }

    /**
     * Logs only, so a failed send does not stop the current pass or the loop.
     */
    public void sendError(DeviceMessage message)
    {
        log.debug("Send Failed, Receipt not received or not valid.");
    }

    /**
     * Successful sends and partial progress are not logged.
     */
    public void sendOk(DeviceMessage message)
    {

    }

    public void sendPartOk(DeviceMessage message, int iPart, int iParts)
    {

    }

    public void onTestMessage(TECSTestMessage msg)
    {

    }

    public boolean sendTECSTest(String sFilename)
    {
        boolean bResult = false;
        try
        {
            TECSTestMessage msg = (TECSTestMessage) TECSMessageFactory.createMessageFromCommandType(TECSTestMessage.COMMAND);
            msg.setFileToSend(sFilename);
            // The readability check runs after the file name is set but before any send, so an
            // unreadable file never reaches the device.
            File file = new File(sFilename);
            if (!file.canRead())
            {
                throw new IOException("Unable to read file " + file.getPath());
            }
            bResult = msg.send(this, true);
        } catch (IOException ioE)
        {

        }
        return bResult;
    }

    /**
     * Like each response callback below, this only logs at debug level and does not inspect the
     * message.
     */
    public void onGetInfo(GetInfoMessage msg)
    {
        log.debug("Recvd GET INFO RESPONSE");
    }

    public void onGetValues(GetValuesMessage msg)
    {
        log.debug("Recvd GET VALUES RESPONSE");
    }

    public void onSetValues(SetValuesMessage msg)
    {
        log.debug("Recvd SET VALUES RESPONSE");
    }

    public void onAddElements(AddElementsMessage msg)
    {
        log.debug("Recvd ADD ELEMENTS RESPONSE");
    }

    public void onDeleteElements(DeleteElementsMessage msg)
    {
        log.debug("Recvd DELETE ELEMENTS RESPONSE");
    }

    public void onGetRunCommands(GetRunCommandsMessage msg)
    {
        log.debug("Recvd GET RUN COMMANDS RESPONSE");
    }

    public void onRunCommand(RunCommandMessage msg)
    {
        log.debug("Recvd RUN COMMAND RESPONSE");
    }

    public void onRegisterListener(RegisterListenerMessage msg)
    {
        log.debug("Recvd REGISTER LISTENER RESPONSE");
    }

    public void onUnRegisterListener(UnRegisterListenerMessage msg)
    {
        log.debug("Recvd UNREGISTER LISTENER RESPONSE");
    }

    public void onCloseConnection(CloseConnectionMessage msg)
    {
        log.debug("Recvd CLOSE CONNECTION RESPONSE");
    }

    public void onRegisterAndGetLease(RegisterListenerAndGetLeaseMessage msg)
    {
        log.debug("Recvd  REG AND GET LEASE RESPONSE");
    }

    public void onNewLease(NewLeaseMessage msg)
    {
        log.debug("Recvd  New LEASE RESPONSE");
    }

    /**
     * sendControlMessages never sends a renew-lease message; this logs only if one arrives.
     */
    public void onRenewLease(RenewLeaseMessage msg)
    {
        log.debug("Recvd  Renew LEASE RESPONSE");
    }

    /**
     * Any exception from construction or a pass ends the program after one error log; an
     * IOException does not, because sendControlMessages catches it itself.
     */
    public static void main(String[] args)
    {
        try
        {

            TestControlMessages test = new TestControlMessages();

            log.debug("Press CTRL-C to halt test");
            // Passes repeat with no pause until the process is killed.
            while (true)
            {
                test.sendControlMessages();
            }
        } catch (Exception e)
        {
            log.error(e);

        }


    }
}
