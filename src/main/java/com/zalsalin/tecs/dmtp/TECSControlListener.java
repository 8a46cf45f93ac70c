/*
 * Callbacks for the control commands that TECSControlMessageReceiver dispatches, each called with
 * the message already cast to its own class. TECSControlMessageQueue implements them all by
 * queuing the message.
 */
package com.zalsalin.tecs.dmtp;

interface TECSControlListener {

    public void onGetInfo(GetInfoMessage msg);

    public void onGetValues(GetValuesMessage msg);

    public void onSetValues(SetValuesMessage msg);

    public void onAddElements(AddElementsMessage msg);

    public void onDeleteElements(DeleteElementsMessage msg);

    public void onGetRunCommands(GetRunCommandsMessage msg);

    public void onRunCommand(RunCommandMessage msg);

    public void onRegisterListener(RegisterListenerMessage msg);

    public void onUnRegisterListener(UnRegisterListenerMessage msg);

    public void onCloseConnection(CloseConnectionMessage msg);

    public void onRegisterAndGetLease(
	    RegisterListenerAndGetLeaseMessage msg);

    public void onNewLease(NewLeaseMessage msg);

    public void onRenewLease(RenewLeaseMessage msg);

}
