/*
 * Callbacks for the five host-sent message kinds that TECSStatusMessageReceiver dispatches, one
 * method for each command.
 */
package com.zalsalin.tecs.dmtp;

interface TECSStatusListener
{
    public void onUpdateInfo( UpdateInfoMessage msg );

    public void onUpdateValues( UpdateValuesMessage msg );

    public void onElementsAdded( ElementsAddedMessage msg );

    public void onElementsDeleted( ElementsDeletedMessage msg );

    public void onExit( ExitMessage msg );
}
