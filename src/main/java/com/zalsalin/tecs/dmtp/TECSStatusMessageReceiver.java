/*
 * Hands status messages from the device link to a TECSStatusListener. acceptsType filters messages
 * by service name. onMessageReceived turns the raw message into a TECSMessage and routes it by
 * command id to the matching listener callback.
 */
package com.zalsalin.tecs.dmtp;

import com.zalsalin.dmtp.DeviceMessage;
import com.zalsalin.dmtp.DeviceMessageReceiver;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class TECSStatusMessageReceiver implements DeviceMessageReceiver
{
    private static final Log log = LogFactory.getLog (TECSControlMessageReceiver.class);
    /**
     * Set once by the constructor; every dispatched message goes to this listener.
     */
    TECSStatusListener m_msgListener = null;

    public TECSStatusMessageReceiver( TECSStatusListener listener )
    {
        m_msgListener = listener;
    }

    public boolean acceptsType (DeviceMessage msg)
    {
        // The comparison ignores case, so a service name that differs from SERVICE_NAME only in
        // letter case is still accepted.
        return msg.getService().equalsIgnoreCase( TECSMessage.SERVICE_NAME );
    }

    public boolean onMessageReceived (DeviceMessage msg)
    {
        // Starts true, so a message for which createMessage returns null is still reported as
        // handled.
        boolean bResult = true;
        TECSMessage tecsMessage = TECSMessage.createMessage( msg );

        if ( tecsMessage != null )
        {
            log.debug( "TECS message received: " + tecsMessage.getCommandID() );

            switch( tecsMessage.getCommandID() )
            {
                case UpdateInfoMessage.COMMAND:
                    m_msgListener.onUpdateInfo( (UpdateInfoMessage) tecsMessage );
                    break;

                case UpdateValuesMessage.COMMAND:
                    m_msgListener.onUpdateValues( (UpdateValuesMessage) tecsMessage );
                    break;

                case ElementsAddedMessage.COMMAND:
                    m_msgListener.onElementsAdded( (ElementsAddedMessage) tecsMessage );
                    break;

                case ElementsDeletedMessage.COMMAND:
                    m_msgListener.onElementsDeleted( ( ElementsDeletedMessage ) tecsMessage );
                    break;

                case ExitMessage.COMMAND:
                    m_msgListener.onExit( ( ExitMessage ) tecsMessage );
                    break;

                // Any command id outside the five status types is logged and reported as not
                // handled by returning false.
                default:
                    log.debug("Message not handled by this receiver.");
                    bResult = false;
                    break;
             }
         }

         return bResult;
    }
}
